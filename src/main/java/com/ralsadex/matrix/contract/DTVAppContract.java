/*
 * Shared string constants for a DTV application: short screen names, action and permission strings
 * built from them, extra and parameter keys, setting keys and system property names. Actions and
 * permissions are made by joining a fixed prefix to a NAME_* value, so those pairs stay in step.
 * Nothing here holds state or runs logic; every member is a static final String.
 */
package com.ralsadex.matrix.contract;

/**
 * Every member is a compile-time constant String, the concatenated ones included, so javac copies
 * their values into the classes that use them; after changing a value, those classes must be
 * rebuilt to see it.
 */
public class DTVAppContract {

    /**
     * Activity name.
     */
	public static final String NAME_SCAN = "dtv_scan";
	/**
	 * NAME_AUTO_SCAN and NAME_ALL_SCAN lack the dtv_ prefix the other short names carry, so their
	 * actions end in auto_scan and all_scan.
	 */
	public static final String NAME_AUTO_SCAN = "auto_scan";
	public static final String NAME_ALL_SCAN = "all_scan";
    /**
     * Unlike the other names this holds a fully qualified activity class name, and it is not used
     * to build ACTION_MANUL_SCAN, which spells out its own literal.
     */
    public static final String NAME_MANUL_SCAN = "com.ralsadex.matrix.scanui.ScanEditActivity";
	public static final String NAME_PLAY = "dtv_play";
	public static final String NAME_BROWSER = "dtv_browser";
	public static final String NAME_EPG = "dtv_epg";
	public static final String NAME_EPG_WEEK = "dtv_epg_week";
    public static final String NAME_SYSSET = "dtv_sysset";
    /**
     * Feeds both ACTION_BAT and PERMISSION_BAT, giving com.ralsadex.matrix.action.dtv_bat and
     * com.ralsadex.matrix.permission.dtv_bat.
     */
    public static final String NAME_BAT = "dtv_bat";
    
    /**
     * Action id. 
     */
    public static final String ACTION_SCAN = "com.ralsadex.matrix.action." + NAME_SCAN;
    /**
     * Each action is the prefix plus a NAME_* value, e.g. ACTION_SCAN is
     * com.ralsadex.matrix.action.dtv_scan. Renaming a NAME_* constant therefore also changes its
     * action, and its permission where one exists.
     */
    public static final String ACTION_AUTO_SCAN = "com.ralsadex.matrix.action." + NAME_AUTO_SCAN;
    public static final String ACTION_ALL_SCAN = "com.ralsadex.matrix.action." + NAME_ALL_SCAN;
     /**
      * Written out in full rather than derived from NAME_MANUL_SCAN, so it ends in manul_scan and
      * stays the same if that name changes.
      */
     public static final String ACTION_MANUL_SCAN = "com.ralsadex.matrix.action.manul_scan";
    /**
     * Resolves to com.ralsadex.matrix.action.dtv_play; the matching permission below is
     * com.ralsadex.matrix.permission.dtv_play.
     */
    public static final String ACTION_PLAY = "com.ralsadex.matrix.action." + NAME_PLAY;
    public static final String ACTION_BROWSER = "com.ralsadex.matrix.action." + NAME_BROWSER;
    public static final String ACTION_EPG = "com.ralsadex.matrix.action." + NAME_EPG;
    public static final String ACTION_EPG_WEEK = "com.ralsadex.matrix.action." + NAME_EPG_WEEK;
    public static final String ACTION_SYSSET = "com.ralsadex.matrix.action." + NAME_SYSSET;
    public static final String ACTION_BAT = "com.ralsadex.matrix.action." + NAME_BAT;
    
    /**
     * Permission.
     */
    public static final String PERMISSION_SCAN = "com.ralsadex.matrix.permission." + NAME_SCAN;
    /**
     * Built the same way under com.ralsadex.matrix.permission. EPG_WEEK and the auto, all and manual
     * scans have no permission constant of their own.
     */
    public static final String PERMISSION_PLAY = "com.ralsadex.matrix.permission." + NAME_PLAY;
    public static final String PERMISSION_BROWSER = "com.ralsadex.matrix.permission." + NAME_BROWSER;
    public static final String PERMISSION_EPG = "com.ralsadex.matrix.permission." + NAME_EPG;
    public static final String PERMISSION_SYSSET = "com.ralsadex.matrix.permission." + NAME_SYSSET;
    /**
     * Six permission constants in all, against ten action constants.
     */
    public static final String PERMISSION_BAT = "com.ralsadex.matrix.permission." + NAME_BAT;

    /**
     * Boolean, internal only, do not use!!!
     */
    public static final String EXTRA_PORTAL_ENTER_EPGUI = "PORTAL_ENTER_EPGUI";
    /**
     * Like EXTRA_PORTAL_ENTER_EPGUI, its string is the constant name without the EXTRA_ prefix.
     */
    public static final String EXTRA_PORTAL_ENTER_LAST_TO_PLAYUI="PORTAL_ENTER_LAST_TO_PLAYUI";
    /**
     * Value is one of PARAMETERS_SCAN_TYPE_* constants.
     */
    public static final String PARAMETERS_SCAN_KEY_SCANTYPE = "SCAN_TYPE";
    /**
     * Scan type, AUTO.
     */
    public static final String PARAMETERS_SCAN_TYPE_AUTO = "SCAN_TYPE_AUTO";
    /**
     * Scan type, MANUAL.
     */
    public static final String PARAMETERS_SCAN_TYPE_MANUAL = "SCAN_TYPE_MANUAL";
    /**
     * Scan type, LIST.
     */
    public static final String PARAMETERS_SCAN_TYPE_LIST = "SCAN_TYPE_LIST";
    
    /**
     * String, service you are watching.
     */
    public static final String PARAMETERS_PLAY_KEY_PLAYING_SERVICE = "PLAYING_SERVICE";
    
    /**
     * Stirng, URL you want to open.
     */
    public static final String PARAMETERS_BROWSER_KEY_ENTRANCE_URL = "ENTRANCE_URL";
    
    public static final String PARAMETERS_BAT_BUNDLE_KEY = "bundle_key";
    /**
     * All the BAT value strings begin with bundle_value_, both the named ones and the numbered
     * CLASSIFICATION ones, and no two are equal, so a single string comparison tells any two
     * apart.
     */
    public static final String PARAMETERS_BAT_BUNDLE_VALUE_CCTV = "bundle_value_cctv";
    public static final String PARAMETERS_BAT_BUNDLE_VALUE_LOCAL = "bundle_value_local";
    /**
     * The stored text ends in otherporv, while the constant name says OTHERPROV; a string match
     * sees only the value, so the two spellings must not be mixed.
     */
    public static final String PARAMETERS_BAT_BUNDLE_VALUE_OTHERPROV = "bundle_value_otherporv";
    public static final String PARAMETERS_BAT_BUNDLE_VALUE_HD = "bundle_value_hd";
    public static final String PARAMETERS_BAT_BUNDLE_VALUE_PROFESSION = "bundle_value_profession";
    public static final String PARAMETERS_BAT_BUNDLE_VALUE_ALL = "bundle_value_all";

    /**
     * Nine numbered values, bundle_value_0 through bundle_value_8; the digit in each constant name
     * equals the digit in its string.
     */
    public static final String PARAMETERS_BAT_CLASSIFICATION_0 = "bundle_value_0";
    public static final String PARAMETERS_BAT_CLASSIFICATION_1 = "bundle_value_1";
    public static final String PARAMETERS_BAT_CLASSIFICATION_2 = "bundle_value_2";
    public static final String PARAMETERS_BAT_CLASSIFICATION_3 = "bundle_value_3";
    public static final String PARAMETERS_BAT_CLASSIFICATION_4 = "bundle_value_4";
    public static final String PARAMETERS_BAT_CLASSIFICATION_5 = "bundle_value_5";
    public static final String PARAMETERS_BAT_CLASSIFICATION_6 = "bundle_value_6";
    public static final String PARAMETERS_BAT_CLASSIFICATION_7 = "bundle_value_7";
    public static final String PARAMETERS_BAT_CLASSIFICATION_8 = "bundle_value_8";

    /**
     * System Setting Keys.
     */
    public static final String SYS_KEY_SMCASO = "sys_smcaso";
    public static final String SYS_KEY_NETWORKNAME = "sys_networkname";
    public static final String SYS_KEY_MAIN_FREQUENCY = "sys_main_frequency";
    public static final String SYS_KEY_MAIN_SYMBOLRATE = "sys_main_symbol_rate";
    public static final String SYS_KEY_MAIN_MODULATION = "sys_main_modulation";
    /**
     * The BAKE keys mirror the three MAIN keys above (frequency, symbol rate, modulation), each
     * under its own string.
     */
    public static final String SYS_KEY_BAKE_FREQUENCY = "sys_bake_frequency";
    public static final String SYS_KEY_BAKE_SYMBOLRATE = "sys_bake_symbol_rate";
    public static final String SYS_KEY_BAKE_MODULATION = "sys_bake_modulation";
    public static final String SYS_KEY_NIT_VERSION = "sys_nit_version";
    /**
     * Most setting keys use a sys_ prefix, but the two MIS keys use mis_ and the AAA and network
     * environment keys use net_, so grouping keys by prefix would split them.
     */
    public static final String SYS_KEY_MIS_AREA_CODE = "mis_area_code";
    public static final String SYS_KEY_MIS_NORMAL_PID = "mis_normal_pid";
    //补充
    public static final String SYS_KEY_MENU_LANGUAGE = "sys_menu_language";
    /**
     * The stored text is sys_transpance, spelled differently from the constant name; lookups match
     * the value.
     */
    public static final String SYS_KEY_TRANSPARENCE = "sys_transpance";
    public static final String SYS_KEY_INFOBAR_SHOW_TIME = "sys_info_bar_show_time";
    public static final String SYS_KEY_VOLUME_SAVE_MODE = "sys_volume_save_mode";
    public static final String SYS_KEY_VOLUME = "sys_volume";
    public static final String SYS_KEY_AUDIO_CHANNEL_MODE = "sys_audio_channel_mode";
    public static final String SYS_KEY_AUDIO_CHANNEL = "sys_audio_channel";
    public static final String SYS_KEY_AAA_SERVER = "net_aaa_server";
    public static final String SYS_KEY_AAA_PORT = "net_aaa_port";
    public static final String SYS_KEY_NET_ENV = "net_env";
    public static final String SYS_KEY_VIDEO_SCALE = "sys_video_scale";
    public static final String SYS_KEY_FULL_VIEW = "sys_full_view";
    public static final String SYS_KEY_RUJIA_INFO = "sys_rujia_info";
    public static final String SYS_KEY_BOOT_DESCRIBE = "sys_boot_describe";
    public static final String SYS_KEY_BROADCAST_LABELED = "sys_broadcast_labeled";
    /**
     * Four ZERO keys hold a frequency, modulation, symbol rate and service id under separate
     * strings, declared with modulation before symbol rate, unlike the MAIN and BAKE triples.
     */
    public static final String SYS_KEY_ZERO_FREQUENCY = "sys_zero_frequency";
    public static final String SYS_KEY_ZERO_MODULATION = "sys_zero_modulation";
    public static final String SYS_KEY_ZERO_SYMBOL = "sys_zero_symbol";
    public static final String SYS_KEY_ZERO_SERVICEID = "sys_zero_serviceid";
    /**
     * PLAYING_PROGID and LAST_PROGID are separate keys, so two program ids can be stored at the
     * same time without overwriting each other.
     */
    public static final String SYS_KEY_PLAYING_PROGID = "sys_playing_progid";
    public static final String SYS_KEY_LAST_PROGID = "sys_last_progid";
    /**
     * Named without the KEY_ part, though its string follows the same sys_ pattern as the keys
     * around it.
     */
    public static final String SYS_AUTHO_MARK = "sys_autho_mark";
    /**
     * From here through DNSBAK the strings use a sys_key_ prefix rather than plain sys_.
     */
    public static final String SYS_KEY_NETPORTSET_WAY = "sys_key_netportset_way";
    public static final String SYS_KEY_IP_ADDR = "sys_key_ip_addr";
    public static final String SYS_KEY_GATEWAY_ADDR = "sys_key_gate_way_addr";
    public static final String SYS_KEY_NETMASK_ADDR = "sys_key_netmask_addr";
    public static final String SYS_KEY_DNS_ADDR = "sys_key_dns_addr";
    public static final String SYS_KEY_DNSBAK_ADDR = "sys_key_dnsbak_addr";
    public static final String SYS_KEY_IS_BOOTSTRAP = "sys_is_bootstrap";
    /**
     * These three also use sys_key_, while SYS_KEY_IS_BOOTSTRAP just above uses plain sys_.
     */
    public static final String SYS_KEY_CLASSIFICATION_NAME = "sys_key_classification_name";
    public static final String SYS_KEY_CA_CARD_ID = "sys_key_ca_card_id";
    public static final String SYS_KEY_IS_VER_CHANGED = "sys_key_is_ver_changed";
    
    /**
     * Keys for TR-069 remote management values. Each string is sys_tr069_ plus the constant's
     * suffix in the same case, except SYS_KEY_TR069_URL, which is stored as sys_tr069_url.
     */
    public static final String SYS_KEY_TR069_GroupID = "sys_tr069_GroupID";
    public static final String SYS_KEY_TR069_CMD = "sys_tr069_CMD";
    public static final String SYS_KEY_TR069_URL = "sys_tr069_url";
    public static final String SYS_KEY_TR069_Username = "sys_tr069_Username";
    public static final String SYS_KEY_TR069_Password = "sys_tr069_Password";
    public static final String SYS_KEY_TR069_ParameterKey = "sys_tr069_ParameterKey";
    public static final String SYS_KEY_TR069_ConnectionRequestUsername = "sys_tr069_ConnectionRequestUsername";
    public static final String SYS_KEY_TR069_ConnectionRequestPassword = "sys_tr069_ConnectionRequestPassword";
    public static final String SYS_KEY_TR069_TR069Port = "sys_tr069_TR069Port";
    public static final String SYS_KEY_TR069_UDPPort = "sys_tr069_UDPPort";
    public static final String SYS_KEY_TR069_FTPPort = "sys_tr069_FTPPort";
    public static final String SYS_KEY_TR069_PeriodicInformEnable = "sys_tr069_PeriodicInformEnable";
    public static final String SYS_KEY_TR069_PeriodicInformInterval = "sys_tr069_PeriodicInformInterval";
    public static final String SYS_KEY_TR069_Update = "sys_tr069_Update";
    /**
     * A further frequency, symbol rate and modulation set, kept under TR-069 keys apart from the
     * MAIN, BAKE and ZERO keys.
     */
    public static final String SYS_KEY_TR069_Frequency = "sys_tr069_Frequency";
    public static final String SYS_KEY_TR069_SymbolRate = "sys_tr069_SymbolRate";
    public static final String SYS_KEY_TR069_Modulation = "sys_tr069_Modulation";
    public static final String SYS_KEY_TR069_DomainName = "sys_tr069_DomainName";
    public static final String SYS_KEY_TR069_Number = "sys_tr069_Number";
    public static final String SYS_KEY_TR069_Password_MC = "sys_tr069_Password_MC";
    public static final String SYS_KEY_TR069_ProxyAddr = "sys_tr069_ProxyAddr";
    public static final String SYS_KEY_TR069_Type = "sys_tr069_Type";
    public static final String SYS_KEY_TR069_DiagnosticState = "sys_tr069_DiagnosticState";
    public static final String SYS_KEY_TR069_Host = "sys_tr069_Host";
    public static final String SYS_KEY_TR069_NumberOfRepetitions = "sys_tr069_NumberOfRepetitions";
    public static final String SYS_KEY_TR069_TimeOut = "sys_tr069_TimeOut";
    public static final String SYS_KEY_TR069_DataBlockSize = "sys_tr069_DataBlockSize";
    public static final String SYS_KEY_TR069_DSCP = "sys_tr069_DSCP";
    public static final String SYS_KEY_TR069_FaultAndEventInformFlag = "sys_tr069_FaultAndEventInformFlag";
    public static final String SYS_KEY_TR069_ErrorLogInformFlag = "sys_tr069_ErrorLogInformFlag";
    public static final String SYS_KEY_TR069_BehavioralDataInformMode = "sys_tr069_BehavioralDataInformMode";
    public static final String SYS_KEY_TR069_Event26InformFlag = "sys_tr069_Event26InformFlag";
    public static final String SYS_KEY_TR069_FirstUseDate = "sys_tr069_FirstUseDate";
    
    /**
     * These return to the plain sys_ prefix; SYS_KEY_AREA_CODE (sys_area_code) and
     * SYS_KEY_MIS_AREA_CODE (mis_area_code) are different keys.
     */
    public static final String SYS_KEY_AUTO_SCAN_FLAG = "sys_auto_scan";
    public static final String SYS_KEY_AREA_CODE = "sys_area_code";
    
    /**
     * DTV module control system properties
     */
    public static final String MATRIX_DTV_CA_TF = "tf";
    public static final String MATRIX_DTV_CA_SM = "sm";
    public static final String MATRIX_DTV_CA_AUTO = "auto";
    /**
     * Neither this nor the next property name starts with persist., so on Android values set at
     * runtime are not saved across a reboot, unlike persist.matrix.irselect.
     */
    public static final String MATRIX_DTV_CA = "matrix.DTV.ca";
    public static final String MATRIX_DTV_CA_SINGLE_LOCK_FREQUENCY = "matrix.ca.single.lock.frequency";
    
    /**
     * Common setting system properties.
     */
    public static final String MATRIX_RC_PROPERTYNAME = "persist.matrix.irselect";
    
    
    /**
     * class name of Scan observer
     */
    public static final String SYS_KEY_SCAN_OBSERVER_CLASS = "sys_scan_observer_class";
    public static final String SYS_KEY_BOOT_CHANNEL = "sys_boot_channel";
    /**
     * A different string from sys_main_frequency, so whatever is stored here never overwrites the
     * main frequency value.
     */
    public static final String SYS_KEY_MAIN_FREQUENCY_MANUAL_SET = "sys_main_frequency_manual_set";
    /**
     * Uses the com.ralsadex.matrix prefix like the actions, but under mds rather than action, so
     * it cannot equal any ACTION_* string.
     */
    public static final String BROADCAST_MULTISCREEN_INTERACT = "com.ralsadex.matrix.mds.multiscreen";
}
