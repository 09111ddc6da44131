/*
 * One int per popup outcome or popup kind, numbered without gaps from 1001 to 1027. Receivers tell
 * popups apart only by these values, so a new id must not reuse any of them.
 */
package com.obsatix.twgtea.Constant;

/**
 * Popup ids handed to PopupCallback.popUpCallback. They are compile-time constants (used as case
 * labels) and differ from each other, from the literal popup ids 112 and 201 and from
 * Constant.POPUP_TWITTER.
 */
public class APIConstant {
	/**
	 * Constant.POPUP_TWITTER is 1101, so new ids fit between 1028 and 1100.
	 */
	public static final int POPUP_OK = 1001;
	public static final int POPUP_YES = 1002;
	public static final int POPUP_NO = 1003;
	public static final int POPUP_SHARE = 1004;
	public static final int POPUP_SHARE_FACEBOOK = 1005;
	public static final int POPUP_SHARE_TWITTER = 1006;
	public static final int POPUP_SHARE_EMAIL = 1007;
	public static final int POPUP_SIGNUP = 1008;
	public static final int POPUP_SHOW_SIGNUP1 = 1009;
	public static final int POPUP_ASKINGTO_LOGIN = 1010;
	public static final int POPUP_SUCCESS_ACCOUNTCREATE = 1011;
	public static final int POPUP_SHOPPINGLIST = 1012;
	public static final int POPUP_SHOW_SHOPPINGLIST = 1013;
	public static final int POPUP_FAVOURITE_REMOVE = 1014;
	public static final int POPUP_ORDER_LIST = 1015;
	public static final int POPUP_SORT = 1016;
	public static final int POPUP_STORE = 1017;
	/**
	 * The country ids 1018 to 1022 and the title ids 1023 to 1027 follow the same order of names:
	 * plain, billing, then shipping 1 to 3.
	 */
	public static final int POPUP_COUNTRY = 1018;
	public static final int POPUP_BILLING_COUNTRY = 1019;
	public static final int POPUP_SHIPPING_COUNTRY = 1020;
	public static final int POPUP_SHIPPING2_COUNTRY = 1021;
	public static final int POPUP_SHIPPING3_COUNTRY = 1022;
	public static final int POPUP_TITLE = 1023;
	public static final int POPUP_TITLE_BILLING = 1024;
	public static final int POPUP_TITLE_SHIPPING_1 = 1025;
	public static final int POPUP_TITLE_SHIPPING_2 = 1026;
	public static final int POPUP_TITLE_SHIPPING_3 = 1027;
}
