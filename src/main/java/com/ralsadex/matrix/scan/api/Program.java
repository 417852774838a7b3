package com.ralsadex.matrix.scan.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record read from PMT and SDT data. Every int defaults to -1, the flag to false and
 * the name to "" until set.
 */
public class Program implements Parcelable {
    public int tp_frequency = -1;
    public int tp_symbolRate = -1;
    public int tp_modulationMode = -1;

    public int service_id = -1;

    public int pmt_pid = -1;

    public int pmt_audio_pid = -1;
    public int pmt_audio_type = -1;

    public int pmt_video_pid = -1;
    public int pmt_video_type = -1;

    public int pmt_PCR_PID = -1;

    public boolean sdt_free_CA_mode = false;
    public int sdt_service_type = -1;

    public String sdt_service_name = "";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pmt_pid);

        dest.writeInt(this.pmt_audio_pid);
        dest.writeInt(this.pmt_audio_type);

        dest.writeInt(this.pmt_video_pid);
        dest.writeInt(this.pmt_video_type);

        dest.writeInt(this.pmt_PCR_PID);

        // Stored as 1 or 0. The reader treats only 1 as true.
        dest.writeInt(this.sdt_free_CA_mode ? 1 : 0);
        dest.writeInt(this.service_id);
        dest.writeInt(this.sdt_service_type);
        dest.writeString(this.sdt_service_name);
        dest.writeInt(this.tp_frequency);
        dest.writeInt(this.tp_symbolRate);
        dest.writeInt(this.tp_modulationMode);

    }

    public static Parcelable.Creator<Program> CREATOR = new Parcelable.Creator<Program>() {
        public Program createFromParcel(Parcel source) {
            Program program = new Program();
            program.pmt_pid = source.readInt();
            program.pmt_audio_pid = source.readInt();
            program.pmt_audio_type = source.readInt();
            program.pmt_video_pid = source.readInt();
            program.pmt_video_type = source.readInt();
            program.pmt_PCR_PID = source.readInt();
            program.sdt_free_CA_mode = source.readInt() == 1;
            program.service_id = source.readInt();
            program.sdt_service_type = source.readInt();
            // Yields null if the sender's sdt_service_name was null.
            program.sdt_service_name = source.readString();
            program.tp_frequency = source.readInt();
            program.tp_symbolRate = source.readInt();
            program.tp_modulationMode = source.readInt();
            return program;
        }

        public Program[] newArray(int size) {
            return new Program[size];
        }
    };
}
