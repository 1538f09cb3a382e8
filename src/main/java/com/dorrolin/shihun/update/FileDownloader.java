/*
 * Downloads one remote file to a local path: it first picks the address and transport, then
 * streams the body into place. DownloadOneFile rewrites the URL for the network in use, sends http
 * addresses to DownloadOneFileIMPWithHttp and all others to DownloadOneFileIMP. Both of those run
 * the same steps: probe the remote size, decide whether to resume from the bytes already on disk,
 * optionally swap the host for an address from DNSCover while sending the real name as Host, add a
 * Range header when resuming, and write through a RandomAccessFile at the resume offset. Progress
 * goes to the native nativeProgressCallBack, and when that returns false, to UpdateEngineActivity.
 * An exception that reaches the outer handler deletes the file at dst and returns false.
 */
package com.dorrolin.shihun.update;

import android.util.Log;
import android.widget.Toast;

import com.dorrolin.shihun.game.FlurryManager;
import com.dorrolin.shihun.game.GameApp;
import com.dorrolin.shihun.game.NativeCrashManager;
import com.dorrolin.shihun.game.SystemUIUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class FileDownloader {
    /**
     * Returns true only when the chosen implementation finished reading the body, and false if the
     * rewritten URL is malformed. The CheckIsNeiWan branch only downgrades the CDN prefix. The
     * other branch, when bOpenCdn is set, downgrades it and then moves the request to the origin
     * host.
     */
    static boolean DownloadOneFile(String src, String dst, boolean bResumeBroken, boolean useZCDNCover, boolean bDotShowProgressNow, boolean bOpenCdn) {
        try {
            String urlToDownload = src;
            if(SystemUIUtil.CheckIsNeiWan()) {
            	urlToDownload = TransCdnHttpsToHttp(urlToDownload);	
            } else {
	            if(bOpenCdn) {
	            	urlToDownload = TransToCDNSourceUrl(TransCdnHttpsToHttp(urlToDownload));
	            }
            }
            
            URL url = new URL(urlToDownload);
            // The protocol is tested after rewriting, so a URL that was downgraded from the https
            // CDN prefix takes the plain HTTP path. Anything not exactly "http" goes to the
            // implementation that casts to HttpsURLConnection.
            if (url.getProtocol().equals("http")) {
                return DownloadOneFileIMPWithHttp(urlToDownload, dst, bResumeBroken,useZCDNCover,bDotShowProgressNow,bOpenCdn);
            } else {
                return DownloadOneFileIMP(urlToDownload, dst, bResumeBroken,useZCDNCover,bDotShowProgressNow,bOpenCdn);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Precondition: dst is a "/"-separated path whose last segment is the file name. Returns true
     * once the whole body is written, and false on a 4xx/5xx status or an exception.
     */
    static boolean DownloadOneFileIMP(String src, String dst, boolean bResumeBroken, boolean useZCDNCover, boolean bDotShowProgressNow, boolean bOpenCdn) {
        Log.d("filedownload", "src: " + src + " dst:" + dst);
        long lStartSize = 0;
        long lOverallSize = 0;
        InputStream in = null;
        try {

            // Rebuilds the parent directory with a trailing slash, e.g. "data/res/a.pak" gives
            // segs [data, res, a.pak] and dir "data/res/".
            String[] segs = dst.split("/");
            String dir = "";
            for (int i = 0; i < segs.length - 1; i++) {
                dir += segs[i] + '/';
            }
            File testDir = new File(dir);
            // Resuming is only considered when the directory already existed; a freshly created
            // directory holds no partial file, so lStartSize stays 0.
            if (!testDir.exists()) {
                testDir.mkdirs();
            } else if (bResumeBroken) {
                File dstFile = new File(dst);
                if (dstFile.exists()) {
                    lStartSize = dstFile.length();
                }
            }
            
            //若之前下载到了不完整文件,导致本地文件size已大于远端文件size,则需清除本地已下载文件从零开始重新下载
            lOverallSize = GetDownloadFileSize(src);
            // Also covers an unknown size: the probe gives -1 when no length is sent and 0 when it
            // fails, so any partial file is discarded. Since the test is <=, 5000 bytes on disk
            // with a remote length of 5000 also restarts from zero.
            if(lOverallSize <= lStartSize) {
                NativeCrashManager.SDXLLog("DownloadOneFileIMP src = " + src + ", dst = " + dst + "already downloaded. File is invalid, need to re-download.");
                lStartSize = 0;
            }

            // host is the name from the original URL. It stays in the Host header and in the
            // certificate check even when hostip replaces it in the address.
            String host = com.dorrolin.shihun.game.Utils.GetHostS(src);

            String hostip = "";
            if(useZCDNCover) {
                hostip = com.dorrolin.shihun.game.Utils.DNSCover(host);
            }
            String downloadUrl = src;
            // An empty result from DNSCover means no override, so the original name is requested.
            if (!hostip.equals("")) {
                downloadUrl = src.replace(host, hostip);
            }

            if (downloadUrl.equals("")) {
                return false;
            }
            URL url = new URL(downloadUrl);
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    // The certificate is checked against the requested host, also when the
                    // connection goes to the address that the DNS override gave for it.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
                }
            });

            connection.setRequestProperty("Host", host);
            connection.setConnectTimeout(90 * 1000);
            connection.setReadTimeout(90 * 1000);

            connection.setRequestProperty("User-Agent", "");
            connection.setRequestProperty("Accept", "*/*");
            // Range asks only for the bytes after those on disk; a 206 reply keeps lStartSize, so
            // writing continues at that offset.
            if (lStartSize != 0) {
                NativeCrashManager.SDXLLog("start size = " + lStartSize);
                connection.addRequestProperty("Range", "bytes=" + lStartSize + "-");
                
            }
            connection.connect();

            int status = connection.getResponseCode();
            String response = connection.getResponseMessage();
            NativeCrashManager.SDXLLog("DownloadOneFileIMP src = " + src + ",dst = " + dst + ",status = " + String.valueOf(status) + ", response =" + response);
            // Integer division groups statuses by hundreds, e.g. 404/100 = 4 and 503/100 = 5; 2xx
            // and 3xx go on to read the body.
            if (status / 100 == 4 || status / 100 == 5) {
                Log.e("filedownload", "status: " + status + " " + response);
                return false;
            }
            // A server that ignores the range sends the whole file, which is then written anew.
            if (status == 200) {
                lStartSize = 0;
            }
            in = connection.getInputStream();
            String dstname = segs[segs.length - 1];
            File dstFile = new File(dir, dstname);
            // A download from zero needs an empty file, because a RandomAccessFile opened "rw"
            // does not truncate. Any existing file is removed and recreated so no stale bytes
            // remain past the new end.
            if (lStartSize == 0) {
                try {
                    NativeCrashManager.SDXLLog("create dstFile");
                    if (dstFile.exists()) {
                        UpdateEngineActivity.RemoveDir(dir + "/" + dstname);
                    }
                    dstFile.createNewFile();
                } catch (Exception ex) {
                    NativeCrashManager.SDXLLog("createNewFile failed!");
                    if (!dstFile.exists()) {
                        NativeCrashManager.SDXLLog("FileUtils.touch ");
                        closeQuietly(openOutputStream(dstFile, false));
                        if (!dstFile.setLastModified(System.currentTimeMillis())) {
                            throw new IOException("Unable to set the last modification time for " + dstFile);
                        }
                    }
                    ex.printStackTrace();
                }
            }

            RandomAccessFile out = new RandomAccessFile(dstFile, "rw");  // 指定文件可读可写
            out.seek(lStartSize);//从末尾开始追加
            // The first callback reports the bytes already on disk, so the native total starts at
            // the resume offset before chunks are added.
            nativeProgressCallBack((int)lStartSize);
            byte[] buf = new byte[40 * 1024];
            int readSize = 0;
            // read returns -1 at end of stream; a 0 would also end the loop.
            while ((readSize = in.read(buf)) > 0) {
                out.write(buf, 0, readSize);
                // Per-chunk progress, native and on screen, is reported only when bResumeBroken is
                // set.
                if(bResumeBroken) {
	                lStartSize += readSize;
	                boolean bShFlgF = nativeProgressCallBack(readSize);
	                if(!bShFlgF) {
	                	// The percentage is computed in long, e.g. 512000 of 2048000 bytes gives
	                	// 100 * 512000 / 2048000 = 25, and the text reads "500 kb/2000 kb".
	                	UpdateEngineActivity.NotifyStep((int) (100 * lStartSize / lOverallSize));
	                	//显示进度信息到界面
	                	UpdateEngineActivity.NotifyDownLoadSize(String.format(Locale.ENGLISH,"%d kb/%d kb",lStartSize/1024,lOverallSize/1024));
	                	}				
              }	
            }
            out.close();
            return true;
        } catch (Exception e) {
            Class<? extends Exception> eType = e.getClass();
            // Only an exception whose class is exactly IOException and whose message holds the
            // out-of-space text gets the toast and the logged event; subclasses don't match.
            if (IOException.class == eType
                    && e.toString().indexOf("No space left on device") != -1) {

                // Built-in text, used when the update resource can't be looked up.
                String no_space_tip = "存储空间不足！";
                try {                           
                    no_space_tip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.no_space_tip"));
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                Toast.makeText(GameApp.getApp(), no_space_tip, Toast.LENGTH_SHORT).show();
                
                FlurryManager.LogEventException("EVENT_NO_SPACE_LEFT_ON_DEVICE", e);
            }
			 
            // The file at dst is renamed with the current time appended and then deleted, so a
            // later resumed call finds no partial file and starts from zero.
            File downloadedFile = new File(dst);
            //重命名
            if (downloadedFile.exists()) {
                File renamedFile = new File(downloadedFile.getAbsolutePath() + System.currentTimeMillis());
                downloadedFile.renameTo(renamedFile);
                renamedFile.delete();
            }
            NativeCrashManager.SDXLLog("DownloadOneFileIMP src = " + src + ",dst = " + dst + ",exception = " + e.toString());
            e.printStackTrace();
            return false;

        } finally { //在try 或者 return的语句时，一定调用finally语句。
            // Runs on every exit path, including the early false returns, and closes the body
            // stream if it was opened.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same steps as DownloadOneFileIMP over an HttpURLConnection. The size probe is
     * GetDownloadFileSizeWithHttp, and with no certificate check, the host override only changes
     * the target address and the Host header.
     */
    static boolean DownloadOneFileIMPWithHttp(String src, String dst, boolean bResumeBroken, boolean useZCDNCover, boolean bDotShowProgressNow, boolean bOpenCdn) {
        Log.d("filedownload", "src: " + src + " dst:" + dst);
        long lStartSize = 0;
        long lOverallSize = 0;
        InputStream in = null;
        try {

            String[] segs = dst.split("/");
            String dir = "";
            for (int i = 0; i < segs.length - 1; i++) {
                dir += segs[i] + '/';
            }
            File testDir = new File(dir);
            if (!testDir.exists()) {
                testDir.mkdirs();
            } else if (bResumeBroken) {
                File dstFile = new File(dst);
                if (dstFile.exists()) {
                    lStartSize = dstFile.length();
                }
            }

            //若之前下载到了不完整文件,导致本地文件size已大于远端文件size,则需清除本地已下载文件从零开始重新下载
            lOverallSize = GetDownloadFileSizeWithHttp(src);
            if(lOverallSize <= lStartSize) {
                NativeCrashManager.SDXLLog("DownloadOneFileIMP src = " + src + ", dst = " + dst + "already downloaded. File is invalid, need to re-download.");
                lStartSize = 0;
            }

            String host = com.dorrolin.shihun.game.Utils.GetHostS(src);

            String hostip = "";
            if(useZCDNCover) {
                hostip = com.dorrolin.shihun.game.Utils.DNSCover(host);
            }
            String downloadUrl = src;
            if (!hostip.equals("")) {
                downloadUrl = src.replace(host, hostip);
            }

            if (downloadUrl.equals("")) {
                return false;
            }
            URL url = new URL(downloadUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Host", host);
            connection.setConnectTimeout(90 * 1000);
            connection.setReadTimeout(90 * 1000);
            connection.setRequestProperty("User-Agent", "");
            connection.setRequestProperty("Accept", "*/*");
            if (lStartSize != 0) {
                NativeCrashManager.SDXLLog("start size = " + lStartSize);
                connection.addRequestProperty("Range", "bytes=" + lStartSize + "-");

            }
            connection.connect();

            int status = connection.getResponseCode();
            String response = connection.getResponseMessage();
            NativeCrashManager.SDXLLog("DownloadOneFileIMP src = " + src + ",dst = " + dst + ",status = " + String.valueOf(status) + ", response =" + response);
            if (status / 100 == 4 || status / 100 == 5) {
                Log.e("filedownload", "status: " + status + " " + response);
                return false;
            }
            // A server that ignores the range sends the whole file, which is then written anew.
            if (status == 200) {
                lStartSize = 0;
            }
            in = connection.getInputStream();
            String dstname = segs[segs.length - 1];
            File dstFile = new File(dir, dstname);
            if (lStartSize == 0) {
                try {
                    NativeCrashManager.SDXLLog("create dstFile");
                    if (dstFile.exists()) {
                        UpdateEngineActivity.RemoveDir(dir + "/" + dstname);
                    }
                    dstFile.createNewFile();
                } catch (Exception ex) {
                    NativeCrashManager.SDXLLog("createNewFile failed!");
                    if (!dstFile.exists()) {
                        NativeCrashManager.SDXLLog("FileUtils.touch ");
                        closeQuietly(openOutputStream(dstFile, false));
                        if (!dstFile.setLastModified(System.currentTimeMillis())) {
                            throw new IOException("Unable to set the last modification time for " + dstFile);
                        }
                    }
                    ex.printStackTrace();
                }
            }

            RandomAccessFile out = new RandomAccessFile(dstFile, "rw");  // 指定文件可读可写
            out.seek(lStartSize);//从末尾开始追加
            nativeProgressCallBack((int)lStartSize);
            byte[] buf = new byte[40 * 1024];
            int readSize = 0;
            while ((readSize = in.read(buf)) > 0) {
                out.write(buf, 0, readSize);
                if(bResumeBroken) {
                    lStartSize += readSize;
                    boolean bShFlgF = nativeProgressCallBack(readSize);
                    if(!bShFlgF) {
                        UpdateEngineActivity.NotifyStep((int) (100 * lStartSize / lOverallSize));
                        //显示进度信息到界面
                        UpdateEngineActivity.NotifyDownLoadSize(String.format(Locale.ENGLISH,"%d kb/%d kb",lStartSize/1024,lOverallSize/1024));
                    }
                }
            }
            out.close();
            return true;
        } catch (Exception e) {
            Class<? extends Exception> eType = e.getClass();
            if (IOException.class == eType
                    && e.toString().indexOf("No space left on device") != -1) {

                String no_space_tip = "存储空间不足！";
                try {
                    no_space_tip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.no_space_tip"));
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                Toast.makeText(GameApp.getApp(), no_space_tip, Toast.LENGTH_SHORT).show();

                FlurryManager.LogEventException("EVENT_NO_SPACE_LEFT_ON_DEVICE", e);
            }

            File downloadedFile = new File(dst);
            //重命名
            if (downloadedFile.exists()) {
                File renamedFile = new File(downloadedFile.getAbsolutePath() + System.currentTimeMillis());
                downloadedFile.renameTo(renamedFile);
                renamedFile.delete();
            }
            NativeCrashManager.SDXLLog("DownloadOneFileIMP src = " + src + ",dst = " + dst + ",exception = " + e.toString());
            e.printStackTrace();
            return false;

        } finally { //在try 或者 return的语句时，一定调用finally语句。
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives byte counts: first the resume offset, then each chunk size. The downloaders refresh
     * the update screen only when it returns false.
     */
    static public native boolean nativeProgressCallBack(int iProgressAddValue);

    /**
     * getContentLength connects to the unmodified URL with a default GET, with no DNS override and
     * no Range, and reads the length from the headers. It returns -1 when the length is unknown or
     * beyond int range; any exception, such as an http URL failing the cast, gives 0.
     */
    static long GetDownloadFileSize(String downloadUrl) {
        long lOverallSize = 0;
        try {
            //建立一个新的URL对象
            URL url = new URL(downloadUrl);
            //返回一个URLConnection对象，它表示到URL所引用的远程对象的连接
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            lOverallSize = conn.getContentLength();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lOverallSize;
    }

    /**
     * HTTP counterpart of GetDownloadFileSize, with the same -1 and 0 results.
     */
    static long GetDownloadFileSizeWithHttp(String downloadUrl) {
        long lOverallSize = 0;
        try {
            //建立一个新的URL对象
            URL url = new URL(downloadUrl);
            //返回一个URLConnection对象，它表示到URL所引用的远程对象的连接
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            lOverallSize = conn.getContentLength();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lOverallSize;
    }
    
    /**
     * replaceFirst treats the prefix as a regular expression and replaces only its first match;
     * URLs without it come back unchanged.
     */
    static String TransCdnHttpsToHttp(String src) {       
        String orlUrlStr = "https://downloads.example/shihun/cdn";
        String tstOrlUrlStr = "http://downloads.example/shihun/cdn";
        String rstSrc = src.replaceFirst(orlUrlStr,tstOrlUrlStr);
        return rstSrc;
    }
    
    static String TransToCDNSourceUrl(String src) {
        String[] url_segs = src.split("/");
        String url = "";
        for (int i = 0; i < url_segs.length; i++) {
            String seg = url_segs[i];
            if (!seg.equals("")) {
                if (i == 0) {
                  url = seg + "//origin.example";
                } else {
                  url = url + "/" + seg;
                }
            }
        }

        return url;
    }
    
    /**
     * Opens a {@link FileOutputStream} for the specified file, checking and
     * creating the parent directory if it does not exist.
     * <p>
     * At the end of the method either the stream will be successfully opened,
     * or an exception will have been thrown.
     * <p>
     * The parent directory will be created if possible.
     * If the file exists but is a directory then an IOException will be thrown.
     *
     * @param file  the file to open for output, must not be {@code null}
     * @param append if {@code true}, then bytes will be added to the
     * end of the file rather than overwriting
     * @return a new {@link FileOutputStream} for the specified file
     * @throws IOException if the file object is a directory
     * @throws IOException if the file cannot be written to
     * @throws IOException if a parent directory needs creating but that fails
     */
    public static FileOutputStream openOutputStream(File file, boolean append) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }
            if (file.canWrite() == false) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            File parent = file.getParentFile();
            if (parent != null) {
                // mkdirs also returns false when the directory already exists, so isDirectory
                // separates that case from a real failure.
                if (!parent.mkdirs() && !parent.isDirectory()) {
                    throw new IOException("Directory '" + parent + "' could not be created");
                }
            }
        }
        return new FileOutputStream(file, append);
    }
    /**
     * Null is ignored and an IOException from close is swallowed; other exceptions still
     * propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }
    public static void closeQuietly(OutputStream output) {
        closeQuietly((Closeable) output);
    }
}
