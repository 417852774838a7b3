/*
 * Carries one table from SiCache's keep to each ISiListener. One object is built per kept table,
 * and that same object, with the same sections array, goes to every listener. Its fields are set
 * only in the constructor.
 */
package com.ralsadex.matrix.sicache.api;

import com.ralsadex.matrix.sections.api.Section;

/**
 * One SI cache event: the table id and table id extension of the table, its sections as they came
 * from the demux (plain Sections, so that they cross the binder alike), and the cache's tag.
 */
public class SiEvent {
    /** A load found its table complete. */
    public static final int TABLE_LOADED = 1;
    /** A monitor found a complete table of a version it had not seen. */
    public static final int TABLE_UPDATED = 2;

    private int type;
    private int tableId;
    /**
     * SiCache sets this to TunerDevice.ANY for tables without section syntax (TDT, TOT).
     */
    private int tableIdExt;
    private Section[] sections;
    private String tag;

    public SiEvent(int type, int tableId, int tableIdExt, Section[] sections, String tag) {
        this.type = type;
        this.tableId = tableId;
        this.tableIdExt = tableIdExt;
        this.sections = sections;
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public int getTableId() {
        return tableId;
    }

    public int getTableIdExt() {
        return tableIdExt;
    }

    public Section[] getSections() {
        return sections;
    }

    public String getTag() {
        return tag;
    }
}
