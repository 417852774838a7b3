/*
 * A single callback with no arguments, used by DtvMgr.prepare.
 */
package com.ralsadex.tvservice.api.dtv.mgr;

/**
 * Told by {@link DtvMgr#prepare(DtvPrepareLisntener)} when the dtvs are ready.
 */
public interface DtvPrepareLisntener {

    void onPrepare();
}
