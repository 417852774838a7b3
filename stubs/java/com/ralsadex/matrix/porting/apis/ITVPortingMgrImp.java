/*
 * Stand-in for the platform's porting implementation (a host), the class that ITVPortingMgr loads
 * by name from /system/framework/MatrixITVPortingImp_<ver>.jar, or, with no such jar, from the
 * app's own class loader. Each controller keeps in memory what it is set and answers it back;
 * input sources switch through the navigator, the DTV input has a signal while the tuner stand-in
 * holds a lock, and the system controller tells its listeners when the ITV starts, pauses,
 * resumes and stops. Sizes come from the context's display. No setting.
 */
package com.ralsadex.matrix.porting.apis;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import android.content.Context;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ralsadex.matrix.device.TunerDevice;

public class ITVPortingMgrImp extends ITVPortingMgr {
    private final Video video = new Video();
    private final Audio audio = new Audio();
    private final InputSource inputSource = new InputSource();
    private final Nav navigator = new Nav();
    private final Utils utils = new Utils();
    private final Sys sys = new Sys();
    private final Factory factory = new Factory();

    public ITVPortingMgrImp() {
    }

    @Override
    public VideoCtrl getVideoCtrl() {
        return video;
    }

    @Override
    public AudioCtrl getAudioCtrl() {
        return audio;
    }

    @Override
    public InputSourceCtrl getInputSourceCtrl() {
        return inputSource;
    }

    @Override
    public Navigator getNavigator() {
        return navigator;
    }

    @Override
    public UtilsCtrl getUtilsCtrl() {
        return utils;
    }

    @Override
    public SysCtrl getSysCtrl() {
        return sys;
    }

    @Override
    public FactoryCtrl getFactoryCtrl() {
        return factory;
    }

    private static class Video implements VideoCtrl {
        private int aspect = ITVContract.ASPECT_RADIO_AUTO;
        private int threeD = ITVContract.VIDEO_3D_DISABLE;
        private int effect = ITVContract.PIC_MODE_NORMAL;
        private int backLight = 50, brightness = 50, contrast = 50, chroma = 50, sharpness = 50;
        private int tint = 50, colTemp = ITVContract.COLOR_TEMP_NORMAL, natureLight, dcc;
        private int view = ITVContract.PIC_VIEW_NORMAL;

        public int getAspectRadio() { return aspect; }
        public boolean setAspectRadio(int aspMode) { aspect = aspMode; return true; }
        public boolean saveAspectRadio() { return true; }
        public boolean showAspectRadioBar() { return true; }
        public boolean isSupport3D() { return true; }
        public int get3DMode() { return threeD; }
        public boolean set3DMode(int threeDMode) { threeD = threeDMode; return true; }
        public boolean save3DMode() { return true; }
        public boolean show3DBar() { return true; }
        public boolean showVideoEffectBar() { return true; }
        public boolean showVideoSettingMenu() { return true; }

        public Rect getVideoResolution() {
            Context c = ITVPortingMgr.getContext();
            if (c == null) {
                return null;
            }
            DisplayMetrics dm = c.getResources().getDisplayMetrics();
            return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        }

        public int getPictureEffect() { return effect; }
        public void setPictureEffect(int picEffect) { effect = picEffect; }
        public int getPictureBackLight() { return backLight; }
        public void setPictureBackLight(int iBacklight) { backLight = iBacklight; }
        public int getPictureBrigthness() { return brightness; }
        public void setPictureBrigthness(int iBrightness) { brightness = iBrightness; }
        public int getPictureContrast() { return contrast; }
        public void setPictureContrast(int iContrast) { contrast = iContrast; }
        public int getPictureChroma() { return chroma; }
        public void setPictureChroma(int iColor) { chroma = iColor; }
        public int getPictureSharpness() { return sharpness; }
        public void setPictureSharpness(int iSharpness) { sharpness = iSharpness; }
        public int getPictureTint() { return tint; }
        public void setPictureTint(int iTint) { tint = iTint; }
        public int getPictureColTemp() { return colTemp; }
        public void setPictureColTemp(int iColTemp) { colTemp = iColTemp; }
        public int getPictureNatureLight() { return natureLight; }
        public void setPictureNatureLight(int iNatureLight) { natureLight = iNatureLight; }
        public int getPictureDCC() { return dcc; }
        public void setPictureDCC(int iDCC) { dcc = iDCC; }
        public int getPictureView() { return view; }
        public void setPictureView(int iPicViewMode) { view = iPicViewMode; }
        public int getProjectId() { return 0; }
    }

    private static class Audio implements AudioCtrl {
        private static final int VOLUME_MAX = 100, BALANCE_MIN = -50, BALANCE_MAX = 50;
        private int channel = ITVContract.AUDIO_MODE_STEREO;
        private int volume = 30;
        private boolean userMute, itvMute;
        private int soundEffect = ITVContract.SOUND_EFFECT_NORMAL;
        private int digitalAudio = ITVContract.DIG_AUDIO_AUTO;
        private int balance, smartVolume;
        private int voiceScene = ITVContract.VOICE_SCENE_DESK;

        public int getAudioChannel() { return channel; }
        public boolean setAudioChannel(int audEffect) { channel = audEffect; return true; }
        public boolean saveAudioChannel() { return true; }
        public boolean showAudioChannelBar() { return true; }
        public int getVolume() { return volume; }

        public boolean setVolume(int volume) {
            if (volume < 0 || volume > VOLUME_MAX) {
                return false;
            }
            this.volume = volume;
            return true;
        }

        public boolean saveVolume() { return true; }
        public boolean showVolumeBar(boolean changeToMedia) { return true; }
        public boolean isUserMute() { return userMute; }
        public boolean setUserMute(boolean mute) { userMute = mute; return true; }
        public boolean setMuteBarStatus(boolean mute) { return true; }
        public boolean isITVMute() { return itvMute; }
        public boolean setITVMute(boolean mute) { itvMute = mute; return true; }
        public boolean showSoundEffectBar() { return true; }
        public boolean showAudioSettingMenu() { return true; }
        public boolean showDigAudioSelectBar() { return true; }
        public boolean showLangSelectBar() { return true; }
        public int getSoundEffect() { return soundEffect; }
        public void setSoundEffect(int audEffect) { soundEffect = audEffect; }
        public int getDigitalAudio() { return digitalAudio; }
        public void setDigitalAudio(int digAudio) { digitalAudio = digAudio; }
        public int getVoiceBalanceMin() { return BALANCE_MIN; }
        public int getVoiceBalanceMax() { return BALANCE_MAX; }
        public int getVoiceBalance() { return balance; }

        public void setVoiceBalance(int voiceBalance) {
            balance = Math.max(BALANCE_MIN, Math.min(BALANCE_MAX, voiceBalance));
        }

        public int getSmartVolumn() { return smartVolume; }
        public void setSmartVolumn(int smartVolumn) { smartVolume = smartVolumn; }
        public int getVoiceScene() { return voiceScene; }
        public void setVoiceScene(int voiceScene) { this.voiceScene = voiceScene; }
    }

    private static class InputSource implements InputSourceCtrl {
        private final List<Integer> sources = new ArrayList<Integer>();
        private int current = ITVContract.INPUT_SOURCE_DTV;
        private int previous = ITVContract.INPUT_SOURCE_DTV;

        InputSource() {
            for (int s = ITVContract.INPUT_SOURCE_ATV; s <= ITVContract.INPUT_SOURCE_ITV; s++) {
                sources.add(s);
            }
            sources.add(ITVContract.INPUT_SOURCE_SANDUI);
        }

        synchronized boolean select(int source) {
            if (!sources.contains(source)) {
                return false;
            }
            if (source != current) {
                previous = current;
                current = source;
            }
            return true;
        }

        public Set<Integer> getSupportList() { return new LinkedHashSet<Integer>(sources); }
        public List<Integer> getOrderSupportList() { return new ArrayList<Integer>(sources); }
        public synchronized int getCurrent() { return current; }
        public synchronized int getPrevious() { return previous; }
        public boolean showInputSourceBar() { return true; }

        public boolean getSrcInputSignal(int inputSrc) {
            // only the tuner is connected here
            return inputSrc == ITVContract.INPUT_SOURCE_DTV && TunerDevice.getLockedFrequency() != 0;
        }
    }

    private class Nav implements Navigator {
        private boolean dtmb = false;

        public boolean goSourcePlay(int source) { return inputSource.select(source); }
        public boolean goSystemSetting() { return true; }
        public boolean goNetSetting() { return true; }
        public boolean goLocalMedia() { return true; }
        public boolean goNetMedia() { return true; }
        public boolean goLocalMusic() { return true; }
        public boolean goNetMusic() { return true; }
        public boolean goFileBorwser() { return true; }
        public boolean goSanDUI() { return inputSource.select(ITVContract.INPUT_SOURCE_SANDUI); }
        public boolean goAppStore() { return true; }
        public boolean goDtmbScan(int scanType) { return utils.isSupportDtmb(); }
        public boolean goOKLIst() { return true; }
        public boolean setScanTunerModeDVBC() { dtmb = false; return true; }
        public boolean setScanTunerModeDTMB() { return dtmb = utils.isSupportDtmb(); }
        public boolean changeTCLDtvMwToDTMB() { return setScanTunerModeDTMB(); }
        public boolean changeTCLDtvMwToDVBC() { return setScanTunerModeDVBC(); }
    }

    private static class Utils implements UtilsCtrl {
        private boolean launchModeByUser;
        private final Set<Integer> hotKeys = new LinkedHashSet<Integer>();
        private int launchMode = ITVContract.LAUNCH_MODE_TV;
        private int homeMode = ITVContract.LAUNCH_MODE_TV;

        public boolean enableHomeKey(boolean enable) { return true; }
        public boolean enableHomeKey(boolean enable, String pkgName) { return enableHomeKey(enable); }
        public boolean enableHotKey(boolean enable) { return true; }
        public Set<Integer> getHotKeyList() { return new LinkedHashSet<Integer>(hotKeys); }

        public boolean isWifiEnabled() {
            Context c = ITVPortingMgr.getContext();
            WifiManager wm = c == null ? null
                    : (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm != null && wm.isWifiEnabled();
        }

        public boolean setLaunchMode(int launchMode) { this.launchMode = launchMode; return true; }
        public int getLaunchMode() { return launchMode; }
        public boolean isLaunchModeSetByUser() { return launchModeByUser; }
        public void setLaunchModeSetByUser(boolean modeByUser) { launchModeByUser = modeByUser; }
        public boolean setHomeMode(int launchMode) { homeMode = launchMode; return true; }
        public int getHomeMode() { return homeMode; }
        public boolean rebootSystem() { return true; }
        public boolean standby() { return true; }
        public boolean showPQSettingMenu() { return true; }
        // the stand-in platform has a DVB-C tuner only
        public boolean isSupportDtmb() { return false; }
        public boolean enterExclusiveMode() { return true; }
        public boolean leaveExclusiveMode() { return true; }
        public boolean releaseMemory(int level, String[] pkgNmaes) { return true; }
        public boolean resumeSystem() { return true; }
        public String getDeviceSn() { return Build.SERIAL; }
    }

    private static class Sys implements SysCtrl {
        private final List<ISysEventListener> listeners = new ArrayList<ISysEventListener>();
        private String itv = null;
        private boolean paused = false;

        private synchronized List<ISysEventListener> listeners() {
            return new ArrayList<ISysEventListener>(listeners);
        }

        public synchronized boolean startITV(String itvName) {
            if (itvName != null && itvName.equals(itv)) {
                return false;
            }
            stopITV();
            if (itvName == null || itvName.isEmpty()) {
                return true;
            }
            itv = itvName;
            for (ISysEventListener l : listeners()) {
                l.onITVStart(itvName);
            }
            return true;
        }

        public boolean startITVSync(String itvName) { return startITV(itvName); }

        public synchronized boolean stopITV() {
            String name = itv;
            if (name == null) {
                return false;
            }
            itv = null;
            paused = false;
            for (ISysEventListener l : listeners()) {
                l.onITVStop(name);
            }
            return true;
        }

        public synchronized boolean pauseITV() {
            if (itv == null || paused) {
                return false;
            }
            paused = true;
            for (ISysEventListener l : listeners()) {
                l.onITVPause(itv);
            }
            return true;
        }

        public synchronized boolean resumeITV() {
            if (itv == null || !paused) {
                return false;
            }
            paused = false;
            for (ISysEventListener l : listeners()) {
                l.onITVResume(itv);
            }
            return true;
        }

        public boolean resumeITVSync() { return resumeITV(); }

        public synchronized boolean addSysEventListener(ISysEventListener listener) {
            return listener != null && !listeners.contains(listener) && listeners.add(listener);
        }

        public synchronized boolean removeSysEventListener(ISysEventListener listener) {
            return listeners.remove(listener);
        }

        // no PVR storage here
        public boolean isDownloadUpgrade() { return false; }
    }

    private static class Factory implements FactoryCtrl {
        private boolean pmodeHotKey = false;

        public boolean enterFactoryMenu(int type) { return true; }
        public void setPmodeHotKeyStatus(int mode) { pmodeHotKey = mode != 0; }
        public boolean getPmodeHotKeyStatus() { return pmodeHotKey; }
        public void intentFactoryMenu(int type) { }
    }
}
