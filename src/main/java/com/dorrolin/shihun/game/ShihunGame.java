package com.dorrolin.shihun.game;

/**
 * The game's launcher: the platform it plays on, and the start of the application.
 */
public class ShihunGame extends GameApp {
	@Override
	protected GameAppInitType initializeSDK() {
		JniProxy.initialize(this, new DefaultPlatform(this));
		initializeApplication();
		return GameAppInitType.DEFAULT_PLATFORM;
	}

	@Override
	protected Class<?> getUpdateResourceClass() {
		return R.class;
	}
}
