/*
 * Declares audio controls reached through ITVPortingMgr.getAudioCtrl(): channel, volume and mute
 * state, on-screen bars and menus, and sound settings. Channel and volume each have separate set
 * and save calls.
 */
package com.ralsadex.matrix.porting.apis;

public interface AudioCtrl {

    public int getAudioChannel();

    public boolean setAudioChannel(int audEffect);

    public boolean saveAudioChannel();

    public boolean showAudioChannelBar();

    public int getVolume();

    public boolean setVolume(int volume);

    public boolean saveVolume();

    public boolean showVolumeBar(boolean changeToMedia);

    public boolean isUserMute();

    public boolean setUserMute(boolean mute);

    public boolean setMuteBarStatus(boolean mute);

    public boolean isITVMute();

    public boolean setITVMute(boolean mute);

    // Audio Settings
    public boolean showSoundEffectBar();

    public boolean showAudioSettingMenu();

    public boolean showDigAudioSelectBar();

    public boolean showLangSelectBar();

    /**
     * ITVContract declares SOUND_EFFECT_MUSIC through SOUND_EFFECT_NORMAL as 0 to 3.
     */
    public int getSoundEffect();

    public void setSoundEffect(int audEffect);

    /**
     * ITVContract declares DIG_AUDIO_AUTO and DIG_AUDIO_PCM as 0 and 1.
     */
    public int getDigitalAudio();

    public void setDigitalAudio(int digAudio);

    public int getVoiceBalanceMin();

    public int getVoiceBalanceMax();

    public int getVoiceBalance();

    public void setVoiceBalance(int voiceBalance);

    public int getSmartVolumn();

    public void setSmartVolumn(int smartVolumn);

    /**
     * ITVContract declares VOICE_SCENE_HANG and VOICE_SCENE_DESK as 0 and 1.
     */
    public int getVoiceScene();

    public void setVoiceScene(int voiceScene);

}
