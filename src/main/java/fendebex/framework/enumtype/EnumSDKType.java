package fendebex.framework.enumtype;

public enum EnumSDKType {
	/**
	 * The only value.
	 */
	kSDKType_ldaz,
}
