/*
 * Declares calls that switch the TV to a source, settings, media, store or scan screen, or switch
 * tuner and middleware mode, reached through ITVPortingMgr.getNavigator(); each returns a boolean.
 */
package com.ralsadex.matrix.porting.apis;

public interface Navigator {

    public boolean goSourcePlay(int source);

    public boolean goSystemSetting();

    public boolean goNetSetting();

    public boolean goLocalMedia();

    public boolean goNetMedia();

    public boolean goLocalMusic();

    public boolean goNetMusic();

    public boolean goFileBorwser();

    public boolean goSanDUI();

    public boolean goAppStore();

    public boolean goDtmbScan(int scanType);

    public boolean goOKLIst();

    public boolean setScanTunerModeDVBC();

    public boolean setScanTunerModeDTMB();

    public boolean changeTCLDtvMwToDTMB();

    public boolean changeTCLDtvMwToDVBC();
}
