/*
 * Loads and saves update settings as java.util.Properties files, and holds currentActivity, the
 * activity that update dialogs attach to. The path overload of loadConfig returns null when the
 * file can't be opened or parsed.
 */
package com.dorrolin.shihun.update;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

public class Utils {
    public static Properties loadConfig(String file) {
        try {
            return loadConfig(new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The properties that the stream holds, or null when it can't be read; the stream is closed. */
    public static Properties loadConfig(InputStream stream) {
        Properties properties = new Properties();
        try (InputStream s = stream) {
            properties.load(s);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return properties;
    }

    /**
     * Replaces the whole file with the given properties. Properties.store writes a comment line
     * and a timestamp line before the entries; any failure returns false.
     */
    public static boolean saveConfig(String file, Properties properties) {
        try {
            File Config = new File(file);
            if (!Config.exists()) {
                Config.createNewFile();
            }
            FileOutputStream s = new FileOutputStream(Config);
            properties.store(s, "");
            s.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * Starts out null and must be set before UpdateProgressReciever shows any dialog.
     */
    public static Activity currentActivity = null;
}
