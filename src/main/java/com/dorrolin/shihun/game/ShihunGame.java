package com.dorrolin.shihun.game;

/**
 * The game's launcher: the channel's platform that it plays on, and the start of the application.
 */
public class ShihunGame extends GameApp {
	@Override
	protected GameAppInitType initializeSDK() {
		JniProxy.initialize(this, new LdazPlatform(this));
		initializeApplication();
		return GameAppInitType.CHANNEL_SDK;
	}

	@Override
	protected Class<?> getUpdateResourceClass() {
		return R.class;
	}
}
