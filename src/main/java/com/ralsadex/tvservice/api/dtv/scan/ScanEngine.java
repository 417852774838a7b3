package com.ralsadex.tvservice.api.dtv.scan;

import android.os.Parcelable;

import com.ralsadex.tvservice.api.dtv.tuning.TuningParameters;

/**
 * Scan engine contract. Per the notes below, cancel() comes before clearResult() or saveResult(),
 * and getScanType() reports the current scan type.
 */
public abstract class ScanEngine {
    /**
     * Add scan listener
     *
     * @param listener
     * @throws IllegalArgumentException
     */
    public abstract void addScanListener(IScanListener listener) throws IllegalArgumentException;

    /**
     * Remove scan listener
     *
     * @param listener
     * @throws IllegalArgumentException
     */
    public abstract void removeScanListener(IScanListener listener) throws IllegalArgumentException;

    /**
     * start search program
     *
     * @param scanType
     * @param tps
     * @param param
     * @return
     * @throws IllegalArgumentException
     */
    public abstract boolean startScan(int scanType, TuningParameters[] tps, Parcelable param) throws IllegalArgumentException;

    /**
     * cancel search
     *
     * @throws IllegalArgumentException
     */
    public abstract void cancel() throws IllegalArgumentException;

    /**
     * clear all the search result  Cancel first, then clear result
     */
    public abstract void clearResult();

    /**
     * save search result  Cancel first, then save result
     */
    public abstract void saveResult();

    /**
     * get the current search type
     *
     * @return
     */
    public abstract int getScanType();

    /**
     * get the searched service count
     *
     * @param type
     * @return
     */
    public abstract int getServiceCount(int type);
}
