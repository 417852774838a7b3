/*
 * Immutable holder built once per event by ScanEngine and handed to every listener, so all
 * listeners receive the same instance and the same programs array.
 */
package com.ralsadex.matrix.scan.api;

import com.ralsadex.matrix.tuning.api.TuningParameters;

/**
 * One scan event: its code from {@link ScanEventContract}, the transponder it is about (null at
 * scan start and end), the programs found (on that transponder at frequency end, all of them at
 * scan end) and, at NIT done, the number of transponders the NIT lists.
 */
public class ScanEvent {

    private final int event;

    private final TuningParameters tuningParameters;

    private final Program[] programs;

    private final int tpCount;

    public ScanEvent(int event, TuningParameters tuningParameters, Program[] programs, int tpCount) {
        this.event = event;
        this.tuningParameters = tuningParameters;
        // The array is kept as given, so a listener that changes its elements changes what later
        // listeners see.
        this.programs = programs;
        this.tpCount = tpCount;
    }

    public int getEvent() {
        return event;
    }

    public TuningParameters getTuningParameters() {
        return tuningParameters;
    }

    public Program[] getPrograms() {
        return programs;
    }

    public int getTpCount() {
        return tpCount;
    }
}
