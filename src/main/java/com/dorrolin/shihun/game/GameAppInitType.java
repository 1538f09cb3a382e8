package com.dorrolin.shihun.game;

/**
 * What initializeSDK set up.
 */
public enum GameAppInitType {
	DEFAULT_PLATFORM,
	CHANNEL_SDK
}
