/*
 * Holds the parameters needed to play one digital TV service: the tuning parameters of its
 * transport, service, network and stream ids, the PMT, audio, video and PCR PIDs with their stream
 * types, codec values and a lock flag. Every field is set through plain setters with no range
 * checks. Callers such as CursorPlayerParam fill it in, and a DVBPlayer receives it in play().
 * equals() decides whether two parameter sets name the same service, and printPlayerInfo() logs
 * them.
 */
package com.ralsadex.tvservice.api.dtv.play;

import android.util.Log;

import com.ralsadex.tvservice.api.dtv.tuning.CableTuningParameters;
import com.ralsadex.tvservice.api.dtv.tuning.TuningParameters;

public class BasePlayerParam {

    //Audio Codec
    public final int AUDIO_CODEC_MPEG = 0x03;
    public final int AUDIO_CODEC_MP3 = 0x4;
    public final int AUDIO_CODEC_AAC = 0x0F;
    public final int AUDIO_CODEC_AAC_PLUS = 0x11;
    public final int AUDIO_CODEC_AC3 = 0x81;
    public final int AUDIO_CODEC_AC3_PLUS = 0x6;

    //Video Codec
    public final int VIDEO_CODEC_MPEG1 = 0x00;
    public final int VIDEO_CODEC_MPEG2 = 0x01;
    public final int VIDEO_CODEC_H264 = 0x02;
    public final int VIDEO_CODEC_AVS = 0x03;
    public final int VIDEO_CODEC_WMV = 0x04;
    public final int VIDEO_CODEC_MPEG4 = 0x05;
    public final int VIDEO_CODEC_VC1 = 0x06;


    /**
     * In equals(), two params' tuning parameters match when both are unset or equal.
     */
    protected TuningParameters tuningParameters;
    /**
     * Fields left unset keep Java's default of 0 (false for isLocked). equals() treats 0 in the
     * stream fields as not filled in.
     */
    protected int serviceId;
    protected int onid = 0;
    protected int tsid = 0;
    protected int pmtPID;
    protected int audioPID = 0;
    protected int videoPID = 0;
    protected int pcrPID = 0;
    protected int audioStreamType = 0;
    protected int videoStreamType = 0;
    protected int audioCodec;
    protected int videoCodec;
    protected boolean isLocked;

    protected final String TAG = "BasePlayerParam";

    public TuningParameters getTuningParameters() {
        return tuningParameters;
    }

    public void setTuningParameters(TuningParameters tp) {
        tuningParameters = tp;
    }

    public int getServiceId() {
        return serviceId;
    }

    public int getOnid() {
        return onid;
    }

    public int getTsid() {
        return tsid;
    }

    public void setServiceId(int id) {
        this.serviceId = id;
    }

    public void setOnId(int id) {
        this.onid = id;
    }

    public void setTsId(int id) {
        this.tsid = id;
    }

    public int getPMTPID() {
        return pmtPID;
    }

    public void setPMTPID(int pid) {
        this.pmtPID = pid;
    }

    public int getAudioPID() {
        return audioPID;
    }

    public void setAudioPID(int id) {
        this.audioPID = id;
    }

    public int getVideoPID() {
        return videoPID;
    }

    public void setVideoPID(int id) {
        this.videoPID = id;
    }

    public int getPcrPID() {
        return pcrPID;
    }

    public void setPcrPID(int id) {
        this.pcrPID = id;
    }

    public void setAudioStreamType(int type) {
        this.audioStreamType = type;
    }

    public int getAudioStreamType() {
        return audioStreamType;
    }

    public void setVideoStreamType(int type) {
        this.videoStreamType = type;
    }

    public int getVideoStreamType() {
        return videoStreamType;
    }

    public int getAudioCodec() {
        return audioCodec;
    }

    public void setAudioCodec(int type) {
        audioCodec = type;
    }

    public int getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(int type) {
        videoCodec = type;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    /**
     * Logs transport details only when the tuning parameters are cable ones. Otherwise, including
     * when they are null, only the service line is written. Codecs, onid, tsid and the lock flag
     * are not logged.
     */
    void printPlayerInfo() {
        if (tuningParameters instanceof CableTuningParameters) {
            CableTuningParameters tmp = (CableTuningParameters) tuningParameters;
            Log.i(TAG, "tp info: fre=" + tmp.getFrequenceInHz()
                    + ",symb=" + tmp.getSymbolRateInSymbolPerSecond()
                    + ",modu=" + tmp.getQamModulationMode());
        }
        Log.i(TAG, "service info: service id = " + serviceId + ",aPID = " + audioPID
                + ",vPID = " + videoPID + ",pcrPID = " + pcrPID + ",aStreamType = " + audioStreamType
                + ",vStreamType = " + videoStreamType + ",pmtPID=" + pmtPID);
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BasePlayerParam other = (BasePlayerParam) obj;
        // Tuning parameters must match first: both null, or equal by their own equals(). A
        // mismatch here rejects even when every stream field agrees.
        if (tuningParameters == null ? other.tuningParameters != null : !tuningParameters.equals(other.tuningParameters))
            return false;

        // The first test compares service id, audio and video PIDs, stream types and codecs; onid,
        // tsid, pmtPID, pcrPID and isLocked are never compared. If that test fails, a side whose
        // audio and video PIDs, stream types and codecs are all 0 matches on service id alone. For
        // example, {service 5, all zero} equals {service 5, aPID 0x101, vPID 0x100} in either
        // direction, but {service 5, aPID 0x101} does not equal {service 5, aPID 0x102}.
        if (serviceId == other.getServiceId()
                && audioPID == other.getAudioPID()
                && audioStreamType == other.getAudioStreamType()
                && audioCodec == other.getAudioCodec()
                && videoCodec == other.getVideoCodec()
                && videoPID == other.getVideoPID()
                && videoStreamType == other.getVideoStreamType())
            return true;
        else if (serviceId == other.getServiceId()
                && audioPID == 0
                && audioStreamType == 0
                && audioCodec == 0
                && videoCodec == 0
                && videoPID == 0
                && videoStreamType == 0)
            return true;
        else if (serviceId == other.getServiceId()
                && other.getAudioPID() == 0
                && other.getAudioStreamType() == 0
                && other.getAudioCodec() == 0
                && other.getVideoCodec() == 0
                && other.getVideoPID() == 0
                && other.getVideoStreamType() == 0)
            return true;
        else
            return false;
    }
}
