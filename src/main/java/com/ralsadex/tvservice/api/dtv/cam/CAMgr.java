package com.ralsadex.tvservice.api.dtv.cam;

/**
 * Control the cam, it's default be initialized in the tuner.
 */
public abstract class CAMgr {

	 /**
     * Type The type of CI CAM.
     */
    public static final int CAM_TYPE_CI = 1;

    /**
     * Type The type of CA CAM.
     */
    public static final int CAM_TYPE_CA = 2;

    /**
     * Add a CAM manger listener
     * @param listener The listener will be added.
     */
	public abstract void addListener(CAMgrListener listener);

	/**
     * Remove a CAM manger listener
     * @param listener The listener will be removed.
     */
	public abstract void removeListener(CAMgrListener listener);

	/**
     * @return the type
     * Type The type of CAM, for values are
     *      CAM_TYPE_CI
     *      CAM_TYPE_CA
     */
    public abstract int getType();

    /**
     * @return the name
     * Type The type of CAM, for values are
     *      CI:  CAM_CI_...
     *      CA:  CAM_CA_...
     */
    public abstract int getName();

	/**
     * Check if there is a cam is inserted
     */
	public abstract boolean isInserted();

	/**
     * Enter the CAM'main menu
     */
	public abstract boolean enterMainMeun();

	/**
     * Check emcm ca is working now;
     */
	public abstract boolean isCAActive();
}
