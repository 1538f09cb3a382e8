/*
 * Runs the system ping command for an entity's address and count, reads its output, and stores the
 * rounded average round-trip time and a success flag back into the same entity, which is returned.
 */
package com.dorrolin.shihun.game;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingUtil {
    private static final String TAG = "PingNetUtil";

    /**
     * Takes the "min/avg/max/mdev" line, skips the label plus " = " (19 chars), splits on "/" and
     * rounds the second field. "rtt min/avg/max/mdev = 10.1/20.6/30.2/4.0 ms" gives 21. No match
     * or a parse error gives -1.
     */
    private static int getAvgRttTime(String msg) {
        String[] res = msg.split("\n");
        int avgtime = -1;
        for (String str : res) {
            if (str.contains("min/avg/max/mdev")) {
                try {
                    String timestr = str.substring(str.indexOf("min/avg/max/mdev") + 19);
                    String[] data = timestr.split("/");
                    avgtime = Math.round(Float.valueOf(data[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return avgtime;
    }


    public static PingNetEntity ping(PingNetEntity entity) {
        BufferedReader bufferedReader = null;
        String cmd = "ping -c " + entity.getPingCount() + " " + entity.getIp();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            if (process == null) {
                Log.e(TAG, "ping fail:process is null.");
                entity.setPingTime(String.valueOf(-1));
                entity.setResult(false);
                return entity;
            }

            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                Log.i(TAG, line);
                // Every line overwrites the ping time, so the stored value is -1 unless the
                // summary line is the last one read.
                entity.setPingTime(String.valueOf(getAvgRttTime(line)));
            }
            // Only exit code 0 counts as success. After an IOException or interruption, just a log
            // is written, and the entity keeps whatever was set so far.
            if (process.waitFor() == 0) {
                Log.i(TAG, "exec cmd success:" + cmd);
                entity.setResult(true);
            } else {
                Log.e(TAG, "exec cmd fail.");
                entity.setPingTime(String.valueOf(-1));
                entity.setResult(false);
            }
            Log.i(TAG, "exec finished.");
        } catch (IOException e) {
            Log.e(TAG, String.valueOf(e));
        } catch (InterruptedException e) {
            Log.e(TAG, String.valueOf(e));
        } finally {
            Log.i(TAG, "ping exit.");
            if (process != null) {
                process.destroy();
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();

                } catch (IOException e) {
                    Log.e(TAG, String.valueOf(e));
                }
            }
        }
        return entity;
    }
}
