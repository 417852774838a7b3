/*
 * A single callback with no arguments, used by DtvMgr.release.
 */
package com.ralsadex.tvservice.api.dtv.mgr;

/**
 * Told by {@link DtvMgr#release(DtvReleaseLisntener)} when the dtv resources are released.
 */
public interface DtvReleaseLisntener {

    void onRelease();
}
