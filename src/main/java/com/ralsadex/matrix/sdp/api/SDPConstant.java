/*
 * Holds the shared action name, login key strings and SDP status codes used by the SDP service and
 * its clients.
 */
package com.ralsadex.matrix.sdp.api;

public class SDPConstant {

    /**
     * Action name string; it only matches where the exact same text is used.
     */
    public static final String ACTION = "com.ralsadex.matrix.action.mds_get_sdp";

    //登陆参数String
    public static final String LOGIN_KEY_SMC_ID = "smc_id";
    /**
     * Each login key constant's value is the exact key text, so sender and receiver must agree on
     * it character for character.
     */
    public static final String LOGIN_KEY_TV_ID = "tv_id";
    public static final String LOGIN_KEY_MAC = "mac";
    public static final String LOGIN_KEY_TV_PROVIDER = "tv_provider";
    public static final String LOGIN_KEY_CPE_TYPE = "cpe_type";
    public static final String LOGIN_KEY_ACCESS_TYPE = "access_type";
    public static final String LOGIN_KEY_RESOLUTION = "resolution";
    public static final String LOGIN_KEY_VIDEO_TYPE = "video_type";
    public static final String LOGIN_KEY_MIDDLEWARE_VERSION = "middleware_version";
    public static final String LOGIN_KEY_SOFTWARE_VERSION = "software_version";
    public static final String LOGIN_KEY_TV_MODEL = "tv_model";
    public static final String LOGIN_KEY_TV_CODE = "tv_code";
    public static final String LOGIN_KEY_BROWSER_VERSION = "browser_version";
    public static final String LOGIN_KEY_PASSWORD = "password";
    public static final String LOGIN_KEY_BINDWIDTH = "bindwidth";
    public static final String LOGIN_KEY_INCRYP = "incryp";
    public static final String LOGIN_KEY_ALWAYS_ACTIVATE = "always_activate";
    public static final String LOGIN_KEY_SDP_VERSION = "sdp_version";

    /**
     * Unlike the keys above, this value does not follow the snake_case form of the constant name,
     * so code should use the constant rather than retyping the string.
     */
    public static final String LOGIN_KEY_XMPP_URL = "jidObtain";

    //SDP的状态值
    public static final int SDP_LOGIN_SUCCESS = 0;
    /**
     * Together with SDP_LOGIN_SUCCESS at 0, the four status codes take the distinct values 0 to 3,
     * so a plain int, such as the one getLoginStatus returns, can be compared against them.
     */
    public static final int SDP_LOGIN_FAILED = 1;
    public static final int SDP_LOGOUT_SUCCESS = 2;
    public static final int SDP_LOGOUT_FAILED = 3;
}
