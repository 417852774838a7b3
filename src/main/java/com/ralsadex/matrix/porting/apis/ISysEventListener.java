package com.ralsadex.matrix.porting.apis;

/**
 * Matrix will implement this interface. And itv start/pause/resume/stop will be called in this 4 methods.
 *
 */
public interface ISysEventListener {
    /**
     * Matrix will implement this method. And itv start will be called in this method.
     * @param itvName: ITV name,where the itv started.
     */
    public void onITVStart(String itvName);

    /**
     * Matrix will implement this method. And itv pause will be called in this method.
     * @param itvName: ITV name,where the itv paused..
     */
    public void onITVPause(String itvName);

    /**
     * Matrix will implement this method. And itv resume will be called in this method.
     * @param itvName: ITV name,where the itv resumed.
     */
    public void onITVResume(String itvName);

    /**
     * Matrix will implement this method. And itv sotp will be called in this method.
     * @param itvName: ITV name,where the itv stopped.
     */
    public void onITVStop(String itvName);
}
