package fendebex.framework.enumtype;

/**
 * Only these two share kinds exist.
 */
public enum ShareType {
	kShareTypeFacebookForText,//--->Facebook邀请
	kShareTypeFacebookForLink,//--->Messenger分享链接
}
