package com.zalneto.androidClient.facebook;

/**
 * RpsGameUtils.java
 * Utility class that contains initial values for the game states
 */
public class RpsGameUtils {

    /**
     * Sentinel for no choice made; the three gestures use 0 to 2.
     */
    public static final int INVALID_CHOICE = -1;

    public static final int ROCK = 0;
    public static final int PAPER = 1;
    public static final int SCISSORS = 2;
    public static final int SHOOT = 100;

    public enum RpsState {
        INIT, PLAYING, RESULT
    }
}
