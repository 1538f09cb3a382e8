package fendebex.framework.enumtype;

/**
 * The code handed to PayResultListener.
 */
public enum PayResultCode {
	kPaySuccess,//--->支付成功
	kPayFail,//--->支付失败
}
