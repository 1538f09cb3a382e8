package fendebex.framework.enumtype;

/**
 * The code handed to SDKActionListener; a finished init is its only value.
 */
public enum SDKActionResultCode {
	kSDKActionInitSuccess,//--->SDK初始化成功
}
