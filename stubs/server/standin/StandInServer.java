// Stand-in for the servers outside the project: the account SDK's account, pay, push and
// float-window server, the game's update file server and its client-log server. One plain
// program on 127.0.0.1 (JDK httpserver). Every answer is computed from the request: accounts,
// guests, tokens and verification codes are kept in memory, the challenge login is checked with
// the SDK's own MD5 rule, and files are served from a folder. Tests and the start commands run it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class StandInServer {
    /** The port that the URL strings of the app name. */
    public static final int PORT = 18463;
    private static final String RUNNING = "standin.server";
    private static StandInServer instance;

    /** An account: the MD5 of its password is kept, as the SDK sends it when registering. */
    static class Account {
        final String userid;
        String username;
        String passwordMd5;
        String usertype;

        Account(String userid, String username, String passwordMd5, String usertype) {
            this.userid = userid;
            this.username = username;
            this.passwordMd5 = passwordMd5;
            this.usertype = usertype;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> challenges = new HashMap<>();
    private final Map<String, String> mailbox = new HashMap<>();
    private final Map<String, List<JSONObject>> requests = new HashMap<>();
    private final List<String> failing = new ArrayList<>();
    private final Random random = new Random();
    private int nextUserId = 100001;
    private int nextOrder = 1;
    private File files;
    private HttpServer http;

    private StandInServer() {
    }

    /** Starts the server on 127.0.0.1, or gives the one that runs, with no accounts yet. */
    public static synchronized StandInServer start() throws IOException {
        Object running = System.getProperties().get(RUNNING);
        // another class loader (a test sandbox of other settings) may have started its own since
        if (instance == null || running != instance.http) {
            if (running instanceof HttpServer) ((HttpServer) running).stop(0);
            instance = new StandInServer();
            instance.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            instance.http.createContext("/", instance::handle);
            instance.http.start();
            System.getProperties().put(RUNNING, instance.http);
        }
        instance.reset();
        return instance;
    }

    public synchronized void reset() {
        accounts.clear();
        byName.clear();
        tokens.clear();
        challenges.clear();
        mailbox.clear();
        requests.clear();
        failing.clear();
        files = null;
    }

    /** The folder whose files are served under /files/. */
    public synchronized void serveFiles(File folder) {
        files = folder;
    }

    /** The next request to this URL fails with a server error, as a dropped connection would. */
    public synchronized void failNext(String name) {
        failing.add(name);
    }

    /** The last verification code sent to a mail address, as the mail would show it. */
    public synchronized String mail(String username) {
        return mailbox.get(username);
    }

    /** The requests received at one URL, in order. */
    public synchronized List<JSONObject> requests(String name) {
        return new ArrayList<>(requests.getOrDefault(name, new ArrayList<>()));
    }

    /** Makes an account, as if it registered by mail with this password. */
    public synchronized String addAccount(String username, String password) {
        return newAccount(username, md5(password), "1").userid;
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            if (path.startsWith("files/")) {
                File file = files == null ? null : new File(files, path.substring("files/".length()));
                if (file == null || !file.isFile()) {
                    status = 404;
                    reply = new byte[0];
                } else {
                    reply = Files.readAllBytes(file.toPath());
                    // a resumed download asks for the rest of the file
                    String range = exchange.getRequestHeaders().getFirst("Range");
                    if (range != null && range.matches("bytes=\\d+-")) {
                        int from = Math.min(reply.length, Integer.parseInt(range.substring(6, range.length() - 1)));
                        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (reply.length - 1) + "/" + reply.length);
                        reply = Arrays.copyOfRange(reply, from, reply.length);
                        status = 206;
                    }
                }
            } else {
                synchronized (this) {
                    JSONObject request = parse(body, exchange.getRequestURI().getRawQuery());
                    requests.computeIfAbsent(path, k -> new ArrayList<>()).add(request);
                    JSONObject answer = failing.remove(path) ? null : answer(path, request);
                    if (answer == null) status = 503;
                    reply = (answer == null ? "" : answer.toString()).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            reply = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** A JSON body, a URL-encoded JSON body, a text body under "body", or the query's parameters. */
    private static JSONObject parse(String body, String query) throws JSONException {
        if (body.isEmpty()) {
            JSONObject params = new JSONObject();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            return params;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            try {
                return new JSONObject(URLDecoder.decode(body, StandardCharsets.UTF_8));
            } catch (JSONException | IllegalArgumentException notJson) {
                // a plain-text body, such as a client log line
                return new JSONObject().put("body", body);
            }
        }
    }

    private Account newAccount(String username, String passwordMd5, String usertype) {
        Account account = new Account(String.valueOf(nextUserId++), username, passwordMd5, usertype);
        accounts.put(account.userid, account);
        byName.put(username, account);
        return account;
    }

    private String issueToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.userid);
        return token;
    }

    private JSONObject login(int code, Account account) throws JSONException {
        return new JSONObject().put("ret", String.valueOf(code)).put("userid", account.userid)
                .put("token", issueToken(account)).put("usertype", account.usertype);
    }

    private static JSONObject code(int code) throws JSONException {
        return new JSONObject().put("ret", String.valueOf(code));
    }

    private String sendCode(String username) {
        String code = String.format("%06d", random.nextInt(1000000));
        mailbox.put(username, code);
        return code;
    }

    private Account ownerOf(String token) {
        String userid = tokens.get(token);
        return userid == null ? null : accounts.get(userid);
    }

    /** The server's own data for a URL: <name>.json in the served folder, as a test or a try puts it there. */
    private JSONObject data(String name) throws IOException, JSONException {
        File file = files == null ? null : new File(files, name + ".json");
        if (file == null || !file.isFile()) return null;
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private JSONObject answer(String path, JSONObject r) throws JSONException, IOException {
        switch (path) {
            case "login_templogin_url": {
                // the guest account of the device id, made on its first login
                String guestName = "guest:" + r.getString("username");
                Account guest = byName.get(guestName);
                if (guest == null) guest = newAccount(guestName, null, "4");
                return login(109, guest);
            }
            case "login_url_challenge":
            case "Binduser_ledo_getchallenge": {
                String user = r.getString("username");
                if (!byName.containsKey(user)) return code(-1501);
                String challenge = Long.toHexString(random.nextLong());
                challenges.put(user, challenge);
                return code(1600).put("challenge", challenge);
            }
            case "login_url": {
                Account account = byName.get(r.getString("username"));
                if (account == null) return code(-1501);
                String challenge = challenges.remove(account.username);
                if (challenge == null || !md5(account.passwordMd5 + challenge).equals(r.getString("password"))) return code(-1503);
                // a Ledo account logs in as an ordinary user
                return code(1500).put("userid", account.userid).put("token", issueToken(account)).put("usertype", "1");
            }
            case "VerifyToken_url": {
                Account account = accounts.get(r.getString("userid"));
                if (account != null) {
                    for (Map.Entry<String, String> token : tokens.entrySet()) {
                        if (token.getValue().equals(account.userid) && md5(token.getKey()).equals(r.getString("token"))) return code(1800);
                    }
                }
                if (account == null || "1".equals(account.usertype) || "5".equals(account.usertype)) return code(-1903);
                return code("4".equals(account.usertype) ? -1901 : -1905);
            }
            case "login_3rd_platfrom_url": {
                String platform = r.getString("platform");
                String name = platform + ":" + r.getString("openid");
                Account account = byName.get(name);
                if (account == null) account = newAccount(name, null, "google".equals(platform) ? "24" : "23");
                return login(1500, account);
            }
            case "Register_mail_verify_url":
            case "Register_phone_getregistercode_url": {
                String user = r.getString("username");
                if (byName.containsKey(user)) return code(path.startsWith("Register_mail") ? -1001 : -1203);
                sendCode(user);
                return code(path.startsWith("Register_mail") ? 1000 : 1200);
            }
            case "Register_phone_phonecheck_url":
                return code(r.getString("verifycode").equals(mailbox.get(r.getString("username"))) ? 1300 : -1301);
            case "Register_mail_url":
            case "Register_common_url":
            case "Register_phone_passportservice_url": {
                String user = r.getString("username");
                if (byName.containsKey(user)) return code(path.startsWith("Register_phone") ? -1203 : -1001);
                return login(1100, newAccount(user, r.getString("password"), "1"));
            }
            case "Retrieve_password_retrievepasswd_url": {
                String user = r.getString("username");
                if (!byName.containsKey(user)) return code(-1701);
                sendCode(user);
                return code(1700);
            }
            case "Retrieve_password_verifycodeautologin_url": {
                Account account = byName.get(r.getString("username"));
                if (account == null) return code(-1701);
                if (!r.getString("code").equals(mailbox.get(account.username))) return code(-1702);
                mailbox.remove(account.username);
                account.passwordMd5 = r.getString("newpasswd");
                return login(1701, account).put("usertype", "1");
            }
            case "Binduser_QQ_url": {
                // a guest bound to a Google or Facebook account becomes that account
                Account guest = byName.get("guest:" + r.getString("tempuser"));
                String name = r.getString("plat") + ":" + r.getString("openid");
                if (guest == null || byName.containsKey(name)) return code(-2201);
                byName.remove(guest.username);
                guest.username = name;
                guest.usertype = "google".equals(r.getString("plat")) ? "24" : "23";
                byName.put(name, guest);
                return code(2200).put("binduserid", guest.userid).put("token", issueToken(guest)).put("tempuserid", guest.userid);
            }
            case "Binduser_ledo_user": {
                Account guest = byName.get("guest:" + r.getString("tempuser"));
                Account account = byName.get(r.getString("binduser"));
                if (guest == null || account == null) return code(-2703);
                String challenge = challenges.remove(account.username);
                if (challenge == null || !md5(account.passwordMd5 + challenge).equals(r.getString("password"))) return code(-2705);
                return code(2700).put("binduserid", account.userid).put("token", issueToken(account)).put("usertype", account.usertype)
                        .put("tempuserid", guest.userid);
            }
            case "Binduser_mail_url": {
                String mail = r.getString("binduser");
                if (byName.containsKey(mail)) return code(-2101);
                if (!byName.containsKey("guest:" + r.getString("tempuser"))) return code(-2103);
                sendCode(mail);
                return code(2100);
            }
            case "Binduser_password_phone_url": {
                // the device's guest becomes the account of the new mail
                String user = r.getString("username");
                if (byName.containsKey(user)) return code(-2101);
                Account guest = byName.get("guest:" + r.getJSONObject("device").getString("idfa"));
                if (guest == null) return code(-2103);
                byName.remove(guest.username);
                guest.username = user;
                guest.passwordMd5 = r.getString("password");
                guest.usertype = "1";
                byName.put(user, guest);
                return code(2101).put("userid", guest.userid).put("token", issueToken(guest)).put("tempuserid", guest.userid);
            }
            case "Pay_url":
            case "Pay_blue_url": {
                // a missing or unknown token is not valid
                Account payer = ownerOf(r.optString("token"));
                if (payer == null || !payer.userid.equals(r.optString("uid"))) return code(-1903);
                JSONObject order = new JSONObject().put("ret", "0").put("platorder", "P" + (nextOrder++));
                if (path.equals("Pay_blue_url")) {
                    order.put("real_amount", r.optString("amount", "0")).put("currency", r.getString("currency")).put("gameorder", r.getString("gameorder"));
                }
                return order;
            }
            case "get_config":
            case "maintain":
            case "same_game_info":
                return data(path);
            case "event_log":
            case "msc_clientlog":
            case "update_log":
            case "GCM_push_register_id":
            case "GCM_push_click":
            case "get_google_id":
                return code(1);
            default:
                return null;
        }
    }
}
