package com.ralsadex.matrix.porting.apis;

/**
 * Interface for Matrix notify IVT is start,pause,resume,stop interfaces. ITV could use those APIs to invoke Porting to
 * adjust the environment. For example, if ITV pause, Porting will open DTV, ATV and etc.
 * 
 */
public interface SysCtrl {

    /**
     * Interface for Matrix or user send broadcast to launch itv service.
     * 
     * @param itvName
     *            If itv name matched current ITV,won't start ITV; if itv name mismatch current,kill all executing ITV
     *            and then start ITV; if itv name is empty, kill all executing ITV if exist.
     */
    public boolean startITV(String itvName);

    /**
     * synchronized start itv.
     */
    public boolean startITVSync(String itvName);

    /**
     * Interface for Matrix send broadcast to stop itv service.
     */
    public boolean stopITV();

    /**
     * when the itv is running in front or in background, and user switch the input source,porting need to call this
     * interface befor the switch action.When Matrix receive onPause, Matrix will do some thing.
     */
    public boolean pauseITV();

    /**
     * when the itv is pausing and user switch from other input source to itv, porting need to call this interface
     * before the switch action.When Matrix receive onresume,Matrix will do some thing.
     */
    public boolean resumeITV();

    /**
     * Synchronized resume itv,when the itv is pausing and user switch from other source to itv, need to call this
     * interface before the real switch action.
     */
    public boolean resumeITVSync();

    /**
     * Matrix or other system apk use this interface to notify apks when ITV start/resume/pause/stop.
     */
    public boolean addSysEventListener(ISysEventListener listener);

    /**
     * Matrix or other system apk use this interface to cancel register listener.
     */
    public boolean removeSysEventListener(ISysEventListener listener);

    /**
     * Checks whether PVR's time shift storage size is enough to download seamless Upgrade images.
     */
    public boolean isDownloadUpgrade();
}
