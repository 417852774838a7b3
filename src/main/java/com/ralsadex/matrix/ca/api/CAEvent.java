/*
 * Holds an immutable CA event made of a code, an int parameter and a data object. It classifies
 * the code into a play status by the numeric band the code falls in. The constants define both the
 * event codes and the inclusive bands. getPlayStatus tests the OK bands first, then the failed
 * bands, and reports unknown for everything else.
 */
package com.ralsadex.matrix.ca.api;

public class CAEvent {
    /////////////////////////////////////////////////////////////////
    //visible play status
    public static final int CA_PALY_OK = 0;
    /**
     * The three results getPlayStatus can return.
     */
    public static final int CA_PLAY_FAILED = 1;
    public static final int CA_PALY_UNKNOWN = 2;

    // play ok state
    public static final int CA_PLAY_STATUS_OK1_START = 1;
    /**
     * OK bands are 1–100 and 500–1500, inclusive.
     */
    public static final int CA_PLAY_STATUS_OK1_END = 100;

    // play ok state
    public static final int CA_PLAY_STATUS_OK2_START = 500;
    public static final int CA_PLAY_STATUS_OK2_END = 1500;

    // play failed state
    public static final int CA_PLAY_STATUS_FAILED1_START = 101;
    /**
     * Failed bands are 101–300 and 1501–2500, inclusive.
     */
    public static final int CA_PLAY_STATUS_FAILED1_END = 300;

    // play failed state
    public static final int CA_PLAY_STATUS_FAILED2_START = 1501;
    public static final int CA_PLAY_STATUS_FAILED2_END = 2500;

    // play unknown state
    public static final int CA_PLAY_STATUS_UNKNOWN1_START = 301;
    /**
     * 500 is also OK2_START, and the OK test runs first, so an event of 500 counts as OK and this
     * band is effectively 301–499.
     */
    public static final int CA_PLAY_STATUS_UNKNOWN1_END = 500;

    // play unknown state
    public static final int CA_PLAY_STATUS_UNKNOWN2_START = 2501;
    /**
     * getPlayStatus never tests the unknown bands. Any code outside the OK and failed bands, such
     * as 0 or 5000, is reported unknown through the else branch.
     */
    public static final int CA_PLAY_STATUS_UNKNOWN2_END = 3500;

    // CA event type
    public static final int EVENT_DSM_OK = 1;
    public static final int EVENT_SERVICE_FREE = 2; // 收看的是免费频道
    public static final int EVENT_FREE_PREVIEWING = 3;  // 免费节目预览
    public static final int EVENT_SERVICE_OTHER = 101;
    public static final int EVENT_BAD_CARD = 102;   // 坏卡
    public static final int EVENT_EXPIRED_CARD = 103;   // 卡应用到期
    public static final int EVENT_INSERT_CARD = 104;    // 无智能卡,请插入有效运营商的智能卡
    public static final int EVENT_NO_OPERATOR = 105; // 非运营商管理智能卡,请插入有效运营商的智能卡
    public static final int EVENT_BLACK_OUT = 106;  // 当前区域暂不能观看此节目
    public static final int EVENT_OUT_WORKTIME = 107;   // 现在时段暂不能观看此节目
    public static final int EVENT_WATCH_LEVEL = 108;  // 家长等级不够。需要输入密码
    public static final int EVENT_NO_PAIRED = 109; // 卡机没有对应
    public static final int EVENT_NO_ENTITLE = 110; // 节目未订购 请到授权中心订购节目
    public static final int EVENT_DESCRAMBLE_FAIL = 111;
    public static final int EVENT_NO_MONEY = 112;
    public static final int EVENT_ERROR_REGION = 113;
    public static final int EVENT_ERROR_CARD = 114;
    public static final int EVENT_CARD_RESTART = 115;
    public static final int EVENT_CARD_FREEZE = 116;
    public static final int EVENT_CALLBACK = 117;
    public static final int EVENT_CARD_IN = 301;
    public static final int EVENT_CARD_OUT = 302;
    public static final int EVENT_CANCEL = 304;
    public static final int EVENT_CARD_UPDATING = 305;
    public static final int EVENT_CARD_VERSION_LOWER = 306;
    public static final int EVENT_VIEW_LOCK = 307;
    public static final int EVENT_STB_LOCKED = 308;
    public static final int EVENT_STB_FREEZE = 309;
    public static final int EVENT_CARD_NO_OPERATOR = 310;
    public static final int EVENT_NEW_MAIL = 312;
    /**
     * 1501 and 1502 sit in the second failed band, so both report CA_PLAY_FAILED.
     */
    public static final int EVENT_CURTAIN_NO_PREVIEW = 1501;   // 禁播，不准预览此节目
    public static final int EVENT_NEED_FEED = 1502;
    /**
     * 2501 onward lies in the second unknown band, so these notification codes report
     * CA_PALY_UNKNOWN.
     */
    public static final int EVENT_FINGER_PRINT = 2501;

    public static final int EVENT_SHOW_OSD = 2502;
    public static final int EVENT_HIDE_OSD = 2503;
    public static final int EVENT_IPPV_NOTIFY = 2504;
    public static final int EVENT_IPPV_CANCEL = 2505;
    public static final int EVENT_CHILD_INFO = 2506;
    public static final int EVENT_LOCK_SERVICE = 2507;
    public static final int EVENT_UNLOCK_SERVICE = 2508;
    public static final int EVENT_DETITLE_NOTIFY = 2509;
    public static final int EVENT_SHOW_DATA_RECEIVE_PROGRESS = 2510;
    public static final int EVENT_SHOW_CARD_UPDATE_PROGRESS = 2511;
    public static final int EVENT_ENTITLE_CHANGED = 2512;
    public static final int EVENT_SWITCH_CHANNEL = 2513;
    public static final int EVENT_AREA_LOCK_OK = 2514;
    public static final int EVENT_CARDTESTSTART_TYPE = 2515;
    public static final int EVENT_CARDTESTFAILD_TYPE = 2516;
    public static final int EVENT_CARDTESTSUCC_TYPE = 2517;
    public static final int EVENT_MESSAGE_CURTAIN_TYPE = 2518;

    // check event
    public static final int EVENT_CHECK_VIDEO_IS_OUTPUT = 3501;
    public static final int EVENT_CHECK_CA_CARD_ID = 3502;


    /////////////////////////////////////////////////////////////////
    private int _event = 0;
    private int _parm = 0;
    private Object _data = null;

    //////////////////////////////////////////////////////////////////////////////////
    public int getEvent() {
        return _event;
    }

    public int getParm() {
        return _parm;
    }

    public Object getData() {
        return _data;
    }

    //////////////////////////////////////////////////////////////////////////////////
    public int getPlayStatus() {
        // Example: EVENT_SERVICE_FREE (2) gives OK, EVENT_NO_ENTITLE (110) gives failed, and
        // EVENT_CARD_IN (301) matches neither test and gives unknown.
        if ((_event >= CA_PLAY_STATUS_OK1_START && _event <= CA_PLAY_STATUS_OK1_END) ||
            (_event >= CA_PLAY_STATUS_OK2_START && _event <= CA_PLAY_STATUS_OK2_END)) {

            return CA_PALY_OK;
        } else if ((_event >= CA_PLAY_STATUS_FAILED1_START &&
                    _event <= CA_PLAY_STATUS_FAILED1_END) ||
                   (CA_PLAY_STATUS_FAILED2_START <= _event && _event <= CA_PLAY_STATUS_FAILED2_END)) { // not allow play

            return CA_PLAY_FAILED;
        } else {
            return CA_PALY_UNKNOWN;  // unknown
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    public CAEvent(int event, int param, Object data) {
        _event = event;
        _data = data;
        _parm = param;
    }
}
