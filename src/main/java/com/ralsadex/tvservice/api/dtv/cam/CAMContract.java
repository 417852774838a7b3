package com.ralsadex.tvservice.api.dtv.cam;

/**
 * Define CAM event types.
 * @hide
 */
public class CAMContract {
    /**
     * A card is inserted on the CAM.
     */
    public static final int CAM_EVENT_CARD_INSERT = 1;

    /**
     * An inserted card is removed from the CAM.
     */
    public static final int CAM_EVENT_CARD_REMOVED = 2;

    /**
     * The CAM has a question has ask end user.
     */
    public static final int CAM_EVENT_ENQUIRY = 3;

    /**
     * The CAM show main menu.
     */
    public static final int CAM_EVENT_MENU = 4;

    /**
     * The CAM'main menu exit.
     */
    public static final int CAM_EVENT_MENU_CLOSED = 5;

    /**
     * The CAM'host control tune action occurs, the please switch service.
     */
    public static final int CAM_EVENT_HC_TUNE = 6;

    /**
     * The CAM'host control pid replace action occurs, the tunner should trigger PMT table update,
     * then update pid and restart play
     */
    public static final int CAM_EVENT_HC_REPLACE = 7;

    /**
     * The CAM'host control pid clear replace action occurs, the tunner should clear the previous
     * replace action when  PMT update.
     */
    public static final int CAM_EVENT_HC_CLEAR_REPLACE =  8;

    /**
     * The CAM'name updates, the tunner shuld update the name panel.
     */
    public static final int CAM_EVENT_NAME_UPDATE = 9;
}
