/*
 * Value object passed to IScanListener. The four fields are set only in the constructor and have
 * no setters.
 */
package com.ralsadex.tvservice.api.dtv.scan;

import com.ralsadex.tvservice.api.dtv.tuning.TuningParameters;

/**
 * One scan event: its type from {@link ScanEventContract}, the transponder it is about (null at
 * scan start and end), the programs found (on that transponder at frequency end, all of them at
 * scan end) and, at NIT done, the number of transponders the NIT lists.
 */
public class ScanEvent {

    private int event;

    /**
     * Meaningful only for the NIT done event; for other events it holds whatever the constructor
     * was given.
     */
    private int tpCount;

    private TuningParameters tuningParameters;

    /**
     * getPrograms returns this same array, not a copy, so a receiver's changes to it show in the
     * event.
     */
    private Program[] programs;

    public ScanEvent(int event, int tpCount, TuningParameters tuningParameters, Program[] programs) {
        this.event = event;
        this.tpCount = tpCount;
        this.tuningParameters = tuningParameters;
        this.programs = programs;
    }

    public int getEvent() {
        return event;
    }

    public int getTpCount() {
        return tpCount;
    }

    public TuningParameters getTuningParameters() {
        return tuningParameters;
    }

    public Program[] getPrograms() {
        return programs;
    }
}
