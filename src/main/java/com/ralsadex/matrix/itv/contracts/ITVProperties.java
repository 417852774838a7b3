package com.ralsadex.matrix.itv.contracts;

/**
 * This class contains all the property keys used by ITV system
 * 
 */
public class ITVProperties {

	/**
	 * Property: APP title of ITV
	 */
	public static final String KEY_APP_TITLE_ITV = "matrix.app.title.ITV";

	/**
	 * Property: APP title of ITV English
	 */
	public static final String KEY_APP_TITLE_ITV_EN = "matrix.app.title.ITV.en";

	/**
	 * Property: APP icon of ITV
	 */
	public static final String KEY_APP_ICON_ITV = "matrix.app.icon.ITV";

	/**
	 * Property: DT Source Title
	 */
	public static final String KEY_SRC_TITLE_DTV = "matrix.src.titile.DTV";

	/**
	 * Property: English DT Source Title
	 */
	public static final String KEY_SRC_TITLE_DTV_EN = "matrix.src.title.DTV.en";

	/**
	 * Property: DTV Source ICON
	 */
	public static final String KEY_SRC_ICON_DTV = "matrix.src.icon.DTV";

	/**
	 * Keypad disable
	 */
	public static final String KEY_DISABLE_KEYPAD = "matrix.keypad.disable";

	/**
	 * System set submenu password
	 */
	public static final String KEY_SUBMENU_PWD = "matrix.sys.submenu.pwd";

	/**
	 * Property key read as the switch for showing the ITV setting. Like the other keys it is
	 * matched as exact text, including the spelling.
	 */
	public static final String KEY_NEED_ITV_SETTING = "matrix.set.itv.show";

	/**
	 * System Setting menu password
	 */
	public static final String KEY_SYS_SETTING_PWD = "matrix.sys.set.enter.pwd";
	
	/**
	 * System control max hardware volume
	 */
	public static final String KEY_MAX_VOLUME = "matrix.maxvalue";

	/**
	 * SDTV enable or not
	 */
	public static final String KEY_ENABLE_SDTV = "persist.matrix.sdtv.enable";

	/**
	 * Value of {@link #KEY_ENABLE_SDTV}. This will make the SDTV source string
	 * shown in source list and OSD
	 */
	public static final String VALUE_ENABLE_SDTV_SHOWALL = "showall";

	/**
	 * Value of {@link #KEY_ENABLE_SDTV}. This will make the SDTV source string
	 * NOT shown in source list
	 */
	public static final String VALUE_ENABLE_SDTV_HIDE = "hide";

	/**
	 * ITV type names. They are compared as exact, case-sensitive strings, so keep the upper-case
	 * spelling.
	 */
	public static final String ITV_TYPE_SDTV = "SDTV";

	public static final String ITV_TYPE_DTV = "DTV";

	public static final String ITV_TYPE_IPTV = "IPTV";

}
