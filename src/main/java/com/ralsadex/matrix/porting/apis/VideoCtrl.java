/*
 * Declares video controls reached through ITVPortingMgr.getVideoCtrl(): aspect and 3D mode,
 * on-screen bars and menus, resolution, and picture quality levels. Aspect and 3D each have get,
 * set, save and show-bar calls, while picture levels have only getters and setters.
 */
package com.ralsadex.matrix.porting.apis;

import android.graphics.Rect;

/**
 * Porting Video control interface. This will include all hardware video controllers.
 * 
 */
public interface VideoCtrl {

    /**
     * ITVContract declares ASPECT_RADIO_AUTO, ASPECT_RADIO_16_9 and ASPECT_RADIO_4_3 as 0, 1 and
     * 2.
     */
    public int getAspectRadio();

    public boolean setAspectRadio(int aspMode);

    public boolean saveAspectRadio();

    public boolean showAspectRadioBar();

    public boolean isSupport3D();

    /**
     * ITVContract declares VIDEO_3D_DISABLE through VIDEO_3D_3D_TO_2D as 0 to 7.
     */
    public int get3DMode();

    public boolean set3DMode(int threeDMode);

    public boolean save3DMode();

    public boolean show3DBar();

    // PQ Settings.
    public boolean showVideoEffectBar();

    public boolean showVideoSettingMenu();

    public Rect getVideoResolution();

    // picture effect.
    public int getPictureEffect();

    public void setPictureEffect(int picEffect);

    // backlight
    public int getPictureBackLight();

    public void setPictureBackLight(int iBacklight);

    // brightness
    public int getPictureBrigthness();

    public void setPictureBrigthness(int iBrightness);

    // contrast ratio
    public int getPictureContrast();

    public void setPictureContrast(int iContrast);

    // color
    public int getPictureChroma();

    public void setPictureChroma(int iColor);

    // sharpness
    public int getPictureSharpness();

    public void setPictureSharpness(int iSharpness);

    // tint
    public int getPictureTint();

    public void setPictureTint(int iTint);

    // color temperature
    public int getPictureColTemp();

    /**
     * ITVContract declares COLOR_TEMP_NORMAL, COLOR_TEMP_COLD and COLOR_TEMP_WARM as 0, 1 and 2.
     */
    public void setPictureColTemp(int iColTemp);

    // nature light
    public int getPictureNatureLight();

    public void setPictureNatureLight(int iNatureLight);

    // dcc
    public int getPictureDCC();

    public void setPictureDCC(int iDCC);

    // picture view.
    public int getPictureView();

    /**
     * ITVContract declares PIC_VIEW_NORMAL and PIC_VIEW_FULL as 0 and 1.
     */
    public void setPictureView(int iPicViewMode);

    public int getProjectId();

}
