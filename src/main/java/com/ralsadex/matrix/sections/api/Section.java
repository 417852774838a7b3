/*
 * Wraps one raw table section received on a given PID and reads its header fields straight from
 * the byte array. The table id and section length can be read from any section. Table id
 * extension, version and section numbers are read only when the syntax indicator bit is set;
 * otherwise they throw IndexOutOfBoundsException. Sections cross process boundaries as a Parcel
 * holding the PID and then the bytes. They are ordered by section number and matched by PID, table
 * id, extension, section number and version.
 */
package com.ralsadex.matrix.sections.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class Section implements Parcelable, Comparable<Section> {
    private byte[] _data;
    private int _pid;
    public static final Creator<Section> CREATOR = new Creator<Section>() {
        public Section createFromParcel(Parcel source) {
            int pid = source.readInt();
            byte[] data = source.createByteArray();
            return new Section(pid, data);
        }

        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    /**
     * Rejects a negative PID, null data or fewer than 4 bytes. The array is kept as given, not
     * copied.
     */
    public Section(int pid, byte[] data) {
        if (pid < 0 || data == null) {
            throw new IllegalArgumentException("error data");
        }
        if (data.length < 4) {
            throw new IllegalArgumentException(String.format("error data length, pid(%d), len(%d)", pid, data.length));
        }
        this._data = data;
        this._pid = pid;
    }

    public byte[] getData() {
        return this._data;
    }

    public int get_pid() {
        return this._pid;
    }

    public int get_table_id() {
        return this._data[0] & 0xff;
    }

    public boolean get_section_syntax_indicator() {
        return (this._data[1] & 0x80) != 0;
    }

    public int get_section_length() {
        // Bytes are signed, so the masks strip the sign extension. With data[1]=0xB2 and
        // data[2]=0x34, the result is 0x200|0x34 = 0x234, which is 564.
        int section_length = ((this._data[1] << 8) & 0xf00) | (this._data[2] & 0xff);
        Log.i("section", "the section length is " + section_length);
        return section_length != -1 ? section_length : -1;
    }

    public int get_table_id_extension() throws IndexOutOfBoundsException {
        if (!get_section_syntax_indicator()) {
            printfData();
            throw new IndexOutOfBoundsException("section_syntax_indicator = 0");
        }
        // The 0xff00 mask removes the sign bits of data[3]. With data[3]=0x12 and data[4]=0x34,
        // the result is 0x1234, which is 4660.
        return ((this._data[3] << 8) & 0xff00) | (this._data[4] & 0xff);
    }

    public void printfData() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < getData().length; i++) {
            sb.append(String.format("0x%02X", getData()[i]));
            sb.append(" ");
            // A line break follows each byte whose index is a nonzero multiple of 15.
            if (!(i == 0 || i % 15 != 0 || i == 0)) {
                sb.append("\r\n");
            }
        }
        Log.i("Section", "section data = " + sb.toString());
    }

    public short get_version_number() throws IndexOutOfBoundsException {
        if (get_section_syntax_indicator()) {
            // The version sits in bits 5 to 1 of byte 5. For example, 0xC3 & 0x3e = 0x02, and
            // shifting right once gives 1.
            return (short) ((this._data[5] & 0x3e) >> 1);
        }
        throw new IndexOutOfBoundsException("section_syntax_indicator = 0");
    }

    public int get_section_number() throws IndexOutOfBoundsException {
        if (get_section_syntax_indicator()) {
            return this._data[6] & 0xff;
        }
        throw new IndexOutOfBoundsException("section_syntax_indicator = 0");
    }

    public int get_last_section_number() throws IndexOutOfBoundsException {
        if (get_section_syntax_indicator()) {
            return this._data[7] & 0xff;
        }
        throw new IndexOutOfBoundsException("section_syntax_indicator = 0");
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._pid);
        dest.writeByteArray(this._data);
    }

    public int compareTo(Section another) {
        // Only the section number is compared, and this throws IndexOutOfBoundsException when
        // either section lacks the syntax indicator.
        if (get_section_number() > another.get_section_number()) {
            return 1;
        }
        if (get_section_number() < another.get_section_number()) {
            return -1;
        }
        return 0;
    }

    public boolean equals(Object o) {
        Section section = (Section) o;
        try {
            if (section.get_pid() == get_pid() && section.get_table_id() == get_table_id() && section.get_table_id_extension() == get_table_id_extension() && section.get_section_number() == get_section_number() && section.get_version_number() == get_version_number()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            // Reached when a syntax-indicator field read throws. The sections then match on PID
            // and table id, provided the other section lacks the indicator.
            if (section.get_pid() == get_pid() && section.get_table_id() == get_table_id() && !section.get_section_syntax_indicator()) {
                return true;
            }
            return false;
        }
    }

    /** Equal sections always share their PID and table id. */
    public int hashCode() {
        // PID 0x11 with table id 0x42 gives 0x1142.
        return (this._pid << 8) | get_table_id();
    }
}
