package fendebex.framework.enumtype;

/**
 * The code handed to ShareResultListener.
 */
public enum ShareResultCode {
	kShareSuccess,//--->分享成功
	kShareFail,//--->分享失败
}
