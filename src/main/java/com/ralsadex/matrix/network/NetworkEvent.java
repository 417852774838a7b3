/*
 * Immutable pair of a message type and an error code, handed from workers to listeners. Message
 * types above zero mark success and negative ones mark failure, and error code 0 means no error;
 * only package code can construct one.
 */
package com.ralsadex.matrix.network;

/**
 * Message types and error codes.
 */
public class NetworkEvent {

    public static final int MSG_CONNECT_SUCCESS = 1;
    public static final int MSG_CONNECT_FAILED = -1;
    public static final int MSG_DISCONNECT_SUCCESS = 2;
    public static final int MSG_PARAM_ERROR = -2;

    public static final int ERR_NO_ERROR = 0;
    public static final int ERR_COMMON_ERR = -1;
    public static final int ERR_PARAM_ERR = -2;

    private int mMsg = -1;
    private int mErrCode = 0;

    NetworkEvent(int msgType, int errorCode) {
        mMsg = msgType;
        mErrCode = errorCode;
    }

    public int getMsgType() {
        return mMsg;
    }

    public int getErrorCode() {
        return mErrCode;
    }
}
