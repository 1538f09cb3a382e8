package fendebex.framework.enumtype;

/**
 * Only these two user functions exist.
 */
public enum UserFunctionType {
	kUserFuncTypeLogIn,//--->登录
	kUserFuncTypeGuestRegister,//--->游客绑定
}
