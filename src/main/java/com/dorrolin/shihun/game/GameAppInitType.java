package com.dorrolin.shihun.game;

/**
 * What initializeSDK set up.
 */
public enum GameAppInitType {
	CHANNEL_SDK
}
