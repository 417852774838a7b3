/*
 * Holds the identifiers and stream settings for one program of a transport stream, together with
 * the tuning parameters used to reach it, and carries them across process boundaries as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must use one field order: onid, tsid,
 * service id, audio codec, PID and stream type, video codec, PID and stream type, PCR PID, a
 * locked byte, the tuning parameters, and the PMT PID. equals treats a side whose stream fields
 * are all zero as matching any stream info for the same service and tuning. printPlayerInfo logs
 * the fields, and adds the carrier details when the tuning is cable.
 */
package com.ralsadex.matrix.play.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralsadex.matrix.tuning.api.CableTuningParameters;
import com.ralsadex.matrix.tuning.api.TuningParameters;

public class BasePlayerParam implements Parcelable {

    protected int audioPID;
    protected int videoPID;
    protected int pcrPID;
    /**
     * Stream types start at 0, and the unset int fields are also 0. equals reads all-zero stream
     * fields as "stream info not known".
     */
    protected int audioStreamType = 0;
    protected int videoStreamType = 0;
    protected int audioCodec;
    protected int videoCodec;
    protected int serviceId;
    protected int onid = 0;//ONID
    protected int tsid = 0;
    protected boolean isLocked;
    protected int pmtPID;

    /**
     * These codec values are instance fields rather than static ones, so reading them needs an
     * object.
     */
    public final int AUDIO_CODEC_MPEG = 0x03;
    public final int AUDIO_CODEC_MP3 = 0x04;
    public final int AUDIO_CODEC_AAC = 0x0F;
    public final int AUDIO_CODEC_AAC_PLUS = 0x11;
    public final int AUDIO_CODEC_AC3 = 0x81;
    public final int AUDIO_CODEC_AC3_PLUS = 0x06;

    public final int VIDEO_CODEC_MPEG1 = 0;
    public final int VIDEO_CODEC_MPEG2 = 1;
    public final int VIDEO_CODEC_H264 = 2;
    public final int VIDEO_CODEC_AVS = 3;
    public final int VIDEO_CODEC_WMV = 4;
    public final int VIDEO_CODEC_MPEG4 = 5;
    public final int VIDEO_CODEC_VC1 = 6;
    /**
     * May be null. equals and the parcel round trip both accept a null value.
     */
    protected TuningParameters tuningParameters;


    public TuningParameters getTuningParameters() {
        return tuningParameters;
    }

    public void setTuningParameters(TuningParameters tuningParameters) {
        this.tuningParameters = tuningParameters;
    }

    public int getServiceId() {
        return serviceId;
    }
    public int getOnid() {return onid;}
    public int getTsid() {return tsid;}

    public void setServiceId(int serviceID) {
        this.serviceId = serviceID;
    }
    public void setOnId(int onID) {this.onid = onID; }
    public void setTsId(int tsId) {this.tsid = tsId; }

    public int getPMTPID() {
        return pmtPID;
    }

    public void setPMTPID(int pmtPID) {
        this.pmtPID = pmtPID;
    }

    public int getAudioPID() {
        return audioPID;
    }

    public void setAudioPID(int audioPID) {
        this.audioPID = audioPID;
    }

    public int getVideoPID() {
        return videoPID;
    }

    public void setVideoPID(int videoPID) {
        this.videoPID = videoPID;
    }

    public int getPcrPID() {
        return pcrPID;
    }

    public void setPcrPID(int pcrPID) {
        this.pcrPID = pcrPID;
    }

    public void setAudioStreamType(int streamType) { this.audioStreamType = streamType; }

    public int getAudioStreamType() { return this.audioStreamType; }

    public void setVideoStreamType(int streamType) { this.videoStreamType = streamType; }

    public int getVideoStreamType() { return this.videoStreamType; }

    public int getAudioCodec() {
        return audioCodec;
    }

    public void setAudioCodec(int audioCodec) {
        this.audioCodec = audioCodec;
    }

    public int getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(int videoCodec) {
        this.videoCodec = videoCodec;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    protected final String TAG = "BasePlayerParam";

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any field added or moved
     * must change both places the same way, or every later value is read shifted.
     */
    public static Creator<BasePlayerParam> CREATOR = new Creator<BasePlayerParam>() {

        public BasePlayerParam createFromParcel(Parcel parcel) {
            BasePlayerParam player = new BasePlayerParam();
            player.setOnId(parcel.readInt());
            player.setTsId(parcel.readInt());
            player.setServiceId(parcel.readInt());
            player.setAudioCodec(parcel.readInt());
            player.setAudioPID(parcel.readInt());
            player.setAudioStreamType(parcel.readInt());
            player.setVideoCodec(parcel.readInt());
            player.setVideoPID(parcel.readInt());
            player.setVideoStreamType(parcel.readInt());
            player.setPcrPID(parcel.readInt());
            // Only a byte of 1 gives true. writeToParcel writes only 0 or 1.
            boolean isLocked = parcel.readByte() == 1;
            player.setLocked(isLocked);

            // The TuningParameters class loader is used to find the written subclass, such as
            // CableTuningParameters. A null written by writeParcelable is read back as null.
            player.setTuningParameters((TuningParameters) parcel.readParcelable(TuningParameters.class.getClassLoader()));
            player.setPMTPID(parcel.readInt());
            return player;
        }

        // Returns an array of nulls, which Parcel fills in for typed array reads.
        public BasePlayerParam[] newArray(int size) {
            return new BasePlayerParam[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 states that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here is the read order that CREATOR depends on.
        parcel.writeInt(onid);
        parcel.writeInt(tsid);
        parcel.writeInt(serviceId);
        parcel.writeInt(audioCodec);
        parcel.writeInt(audioPID);
        parcel.writeInt(audioStreamType);
        parcel.writeInt(videoCodec);
        parcel.writeInt(videoPID);
        parcel.writeInt(videoStreamType);
        parcel.writeInt(pcrPID);
        parcel.writeByte((byte) (isLocked ? 1 : 0));

        parcel.writeParcelable(tuningParameters,flags);

        parcel.writeInt(pmtPID);
    }

    /**
     * Same tuning parameters and service id, and either identical stream info
     * or all-zero stream info on one of the two sides.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Comparing classes means a CursorPlayerParam never equals a plain BasePlayerParam, even
        // when every field matches.
        if (getClass() != o.getClass()) return false;

        BasePlayerParam that = (BasePlayerParam) o;

        // Tuning parameters match when both are unset or equal.
        if(tuningParameters == null ? that.tuningParameters != null : !tuningParameters.equals(that.tuningParameters)) return false;

        // The service id must match in all three branches. onid, tsid, pcrPID, pmtPID and isLocked
        // are never compared. Example: this is service 5 with aPID 0x100, and that is service 5
        // with all stream fields 0. The first branch fails on aPID, the second fails because this
        // side is not all zero, and the third returns true.
        if(serviceId == that.getServiceId() && audioPID == that.getAudioPID() && audioStreamType == that.getAudioStreamType() &&
                audioCodec == that.getAudioCodec() && videoCodec == that.getVideoCodec() &&
                videoPID == that.getVideoPID() && videoStreamType == that.getVideoStreamType())
            return true;
        else if (serviceId == that.getServiceId() && audioPID == 0 && audioStreamType == 0 &&
                audioCodec == 0 && videoCodec == 0 && videoPID == 0 && videoStreamType == 0)
            return true;
        else if (serviceId == that.getServiceId() && that.getAudioPID() == 0 && that.getAudioStreamType() == 0 &&
                that.getAudioCodec() == 0 && that.getVideoCodec() == 0 && that.getVideoPID() == 0 && that.getVideoStreamType() == 0)
            return true;

        return false;
    }

    /**
     * The cable line is logged only when the tuning is a CableTuningParameters, so a null tuning
     * skips it. Codecs, onid, tsid and the lock flag are not logged.
     */
    void printPlayerInfo() {
        if(tuningParameters instanceof CableTuningParameters){
            CableTuningParameters cableTuningParameters = (CableTuningParameters)tuningParameters;

            Log.i(TAG,"tp info: " + "fre=" + cableTuningParameters.getFrequenceInHz() + ",symb=" + cableTuningParameters.getSymbolRateInSymbolPerSecond()
                    + ",modu=" + cableTuningParameters.getQamModulationMode());
        }


        Log.i(TAG,"service info: "
                + "service id = "               + serviceId
                + ",aPID = "                                + audioPID
                + ",vPID = "                                + videoPID
                + ",pcrPID = "                              + pcrPID
                + ",aStreamType = "                         + audioStreamType
                + ",vStreamType = "                         + videoStreamType
                + ",pmtPID=" + pmtPID);
    }
}
