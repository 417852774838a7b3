/*
 * Pairs the event number with the parameter that was playing, which DVBPlayer reads at firing
 * time. The parameter is null for events fired while nothing is set.
 */
package com.ralsadex.matrix.play.api;

/**
 * One event of the {@link DVBPlayer}: a DVBPlayerContract EVENT_ value and the parameter being
 * played when it happened.
 */
public class DVBPlayerEvent {

    private int event;

    private BasePlayerParam playParam;

    public DVBPlayerEvent(int event, BasePlayerParam playParam) {
        this.event = event;
        this.playParam = playParam;
    }

    public int getEvent() {
        return event;
    }

    public BasePlayerParam getPlayParam() {
        return playParam;
    }
}
