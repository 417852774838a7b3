/*
 * Value object passed to CAMgrListener: the constructor stores the type, and getType hands it back
 * unchanged.
 */
package com.ralsadex.tvservice.api.dtv.cam;

/**
 * One event of a {@link CAMgr}. The type is one of the CAMContract.CAM_EVENT_* values; the other
 * arguments are the payload of the types that carry one, and are null otherwise.
 */
public class CAMEvent {
    /**
     * Set only in the constructor; there is no setter.
     */
    private int type;

    public CAMEvent(int type, Object arg1, Object arg2, Object arg3, Object arg4, int arg5) {
        this.type = type;
    }

    /**
     * @return one of the CAMContract.CAM_EVENT_* values
     */
    public int getType() {
        return type;
    }
}
