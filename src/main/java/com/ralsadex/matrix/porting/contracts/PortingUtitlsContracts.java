/*
 * Holds fixed file paths, two each for a boot animation zip and for a matrix.prop file, numbered 1
 * and 2 by constant name.
 */
package com.ralsadex.matrix.porting.contracts;

public class PortingUtitlsContracts {

	public static final String PRIOR_1_BOOT_ANIMATION_PATH = "/persist/local/bootanimation.zip";
	public static final String PRIOR_2_BOOT_ANIMATION_PATH = "/data/thirdparty/bootanimation.zip";


	public static final String PRIOR_1_PROP_PATH = "/system/matrix/otherfiles/matrix.prop";
	public static final String PRIOR_2_PROP_PATH = "/persist/matrix.prop";

}
