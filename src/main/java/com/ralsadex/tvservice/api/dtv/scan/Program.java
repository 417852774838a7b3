package com.ralsadex.tvservice.api.dtv.scan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One service found by a scan, filled from PAT, PMT and SDT data. A value of -1 marks a field not
 * yet found.
 */
public class Program implements Parcelable {

    public int tp_frequency = -1;
    public int tp_symbolRate = -1;
    public int tp_modulationMode = -1;

    //PAT
    public int service_id = -1;
    public int pmt_pid = -1;

    //object PMT
    public int pmt_audio_pid = -1;
    public int pmt_audio_type = -1;
    public int pmt_video_pid = -1;
    public int pmt_video_type = -1;
    public int pmt_PCR_PID = -1;

    //SDT
    public boolean sdt_free_CA_mode = false;
    public int sdt_service_type = -1;
    public String sdt_service_name = "";

    public Program() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the read order in createFromParcel exactly; a change on one
     * side shifts every later value. The boolean is written as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pmt_pid);
        dest.writeInt(pmt_audio_pid);
        dest.writeInt(pmt_audio_type);
        dest.writeInt(pmt_video_pid);
        dest.writeInt(pmt_video_type);
        dest.writeInt(pmt_PCR_PID);
        dest.writeInt(sdt_free_CA_mode ? 1 : 0);
        dest.writeInt(service_id);
        dest.writeInt(sdt_service_type);
        dest.writeString(sdt_service_name);
        dest.writeInt(tp_frequency);
        dest.writeInt(tp_symbolRate);
        dest.writeInt(tp_modulationMode);
    }

    public static Parcelable.Creator<Program> CREATOR = new Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel source) {
            Program prog = new Program();
            prog.pmt_pid = source.readInt();
            prog.pmt_audio_pid = source.readInt();
            prog.pmt_audio_type = source.readInt();
            prog.pmt_video_pid = source.readInt();
            prog.pmt_video_type = source.readInt();
            prog.pmt_PCR_PID = source.readInt();
            // Only 1 reads back as true; any other value gives false.
            prog.sdt_free_CA_mode = source.readInt() == 1;
            prog.service_id = source.readInt();
            prog.sdt_service_type = source.readInt();
            prog.sdt_service_name = source.readString();
            prog.tp_frequency = source.readInt();
            prog.tp_symbolRate = source.readInt();
            prog.tp_modulationMode = source.readInt();
            return prog;
        }

        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };
}
