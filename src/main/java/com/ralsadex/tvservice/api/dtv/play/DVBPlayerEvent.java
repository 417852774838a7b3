/*
 * Value object passed to DVBPlayerListener. All three fields are set only in the constructor, and
 * the getters return them unchanged.
 */
package com.ralsadex.tvservice.api.dtv.play;

/**
 * One event of a {@link DVBPlayer}: a DVBPlayerContract event id, its reason id and the parameter
 * it concerns (null when the event is about no one service).
 */
public class DVBPlayerEvent {

    private int type;

    private int reason;

    /**
     * Null for events that concern no single service; callers must check before using it.
     */
    private BasePlayerParam playerParam;

    public DVBPlayerEvent(int type, int reason, BasePlayerParam playerParam) {
        this.type = type;
        this.reason = reason;
        this.playerParam = playerParam;
    }

    public int getType() {
        return type;
    }

    public int getReason() {
        return reason;
    }

    public BasePlayerParam getPlayerParam() {
        return playerParam;
    }
}
