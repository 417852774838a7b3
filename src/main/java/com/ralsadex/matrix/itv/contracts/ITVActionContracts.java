package com.ralsadex.matrix.itv.contracts;

/**
 * Action strings used by the ITV system
 */
public class ITVActionContracts {

	/**
	 * Action to enter the DTV Activity
	 */
	public static final String ACTION_ACTIVITY_ITV_ENTRANCE = "com.ralsadex.matrix.action.pre_enter_dtv";

	/**
	 * Action to enter the DTV Setting Activity
	 */
	public static final String ACTION_ACTIVITY_ITV_SETTING = "com.ralsadex.matrix.action.enter_itv_setting";

	/**
	 * Action to enter into the shop status
	 */
	public static final String ACTION_ORDERBROADCAST_SHOP = "com.ralsadex.matrix.action.shop";

	/**
	 * Action to resume the factory default
	 */
	public static final String ACTION_ORDERBROADCAST_FACTORY_DEFAULT = "com.ralsadex.matrix.action.factory_default";

	/**
	 * Action of system repaired
	 */
	public static final String ACTION_ORDERBROADCAST_SYSTEM_REPAIRED = "com.ralsadex.matrix.action.sys_repaired";

	/**
	 * Action of start input source
	 */
	public static final String ACTION_ORDERBROADCAST_SHORTCUT_INPUT_SOURCE = "com.ralsadex.matrix.action.input_source_key";

	/**
	 * Action string for the 3D shortcut key. Intent actions match only on the exact string, so
	 * sender and receiver must use the same value. Changing the text here breaks delivery to any
	 * receiver that still uses the old one.
	 */
	public static final String ACTION_ORDERBROADCAST_SHORTCUT_3D = "com.ralsadex.matrix.action.3d_key";

	/**
	 * SIMMDS service action
	 */
	public static final String ACTION_SIMMDS_INTERFACE_SERVICE = "com.ralsadex.matrix.action.simmds_interface_service";

	/**
	 * DTVInterfaceSevice service action
	 */
	public static final String ACTION_DTV_SERVICE = "com.ralsadex.matrix.action.dtv_interface_service";

	/**
	 * MDS service action
	 */
	public static final String ACTION_SMDS_SERVICE = "com.ralsadex.matrix.action.mds_interface_service";
 
 
}
