package com.dorrolin.shihun.update;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class Utils {
    public static Properties loadConfig(String file) {
        Properties properties = new Properties();
        try {
            FileInputStream s = new FileInputStream(file);
            properties.load(s);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return properties;
    }

    public static boolean saveConfig(String file, Properties properties) {
        try {
            File Config = new File(file);
            if (!Config.exists()) {
                Config.createNewFile();
            }
            FileOutputStream s = new FileOutputStream(Config);
            properties.store(s, "");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    public static Activity currentActivity = null;
}
