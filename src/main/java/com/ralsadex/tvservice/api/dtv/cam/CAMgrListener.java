/*
 * One callback per CAM event, each carrying a CAMEvent.
 */
package com.ralsadex.tvservice.api.dtv.cam;

/**
 * Receives the {@link CAMEvent}s of a {@link CAMgr}
 */
public interface CAMgrListener {

    void onCAMEvent(CAMEvent evt);
}
