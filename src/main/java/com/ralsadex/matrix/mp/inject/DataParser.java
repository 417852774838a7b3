/*
 * Scans an MPEG transport stream in 188-byte packets to find the PAT, then the PMT it points to,
 * and copies the video and audio PIDs and stream types into a shared TS_Info. parseBuffer takes
 * raw chunks, keeps a partial packet across calls, and hands each aligned packet to parse188.
 * parse188 filters packets by the PID currently sought, rebuilds the section across packets and,
 * once it is whole, passes it to getPatMsg or getPmtMsg. All state is static, so only one stream
 * can be parsed at a time, and reset must run before a new one. Once TABLE_READY is reached, every
 * non-empty call returns the same TS_Info.
 */
package com.ralsadex.matrix.mp.inject;

import android.util.Log;

import com.ralsadex.matrix.mp.imp.NativePlayer;

public class DataParser {
	private static final String TAG = DataParser.class.getSimpleName();
	private static final int PACKAGE_LEN = 188;
	private static final int MAX_SECTION_LEN = 4096;
	private static final int TABLE_PAT = 1;
	private static final int TABLE_PMT = TABLE_PAT + 1;
	private static final int TABLE_READY = TABLE_PMT + 1;
	private static final int PAT_TABLE_ID = 0;
	private static final int PMT_TABLE_ID = 0x2;
	
	/**
	 * 0x1f lies outside the 4-bit counter range and means no packet has been seen yet, so the
	 * first packet only records its counter.
	 */
	private static int continuity_counter = 0x1f;
	/**
	 * Bytes still wanted: first 3 for the section header, then the section_length read from that
	 * header.
	 */
	private static int needRead = 0;
	private static boolean complete_header = false;
	private static int tableDataOff = 0;
	/**
	 * In the fragment path this counts bytes held in partialPacket; otherwise it counts bytes of
	 * the current chunk not yet parsed.
	 */
	private static int available = 0;
	/**
	 * PID being collected: 0 for the PAT, then pmtPid once the PAT has been parsed.
	 */
	private static int currentPid = 0;
	private static int pmtPid = 0;
	private static int currentTable = TABLE_PAT;
	private static byte[] partialPacket = new byte[PACKAGE_LEN];
	private static byte[] tableData = new byte[MAX_SECTION_LEN];
	private static NativePlayer.TS_Info ts = new NativePlayer.TS_Info();
	
	public static void reset() {
		continuity_counter = 0x1f;
		needRead = 0;
		complete_header = false;
		tableDataOff = 0;
		available = 0;
		currentPid = 0;
		pmtPid = 0;
		currentTable = TABLE_PAT;
		
		ts = new NativePlayer.TS_Info();
		ts.package_len = PACKAGE_LEN;
		ts.audio_pid = 0;
		ts.audio_type = 0;
		ts.video_pid = 0;
		ts.video_type = 0;
		ts.service_id = 0;
	}
	
	public static NativePlayer.TS_Info parseBuffer(byte[] data, int off, int len) {
		int offset = off;
		if (len <= 0) {
			Log.e(TAG, " data len is error " + len);
			return null;
		}
		
		// A fragment left by the previous call is completed first; the 0x47 test requires the
		// stashed bytes to begin with a sync byte.
		if ((available > 0) && (partialPacket[0] == 0x47)) {
			// Example: 100 bytes are stashed and 50 arrive; 50 < 88, so they are appended,
			// available becomes 150 and nothing is parsed yet.
			if (len < (PACKAGE_LEN - available)) {
				System.arraycopy(data, offset, partialPacket, available, len);
				available += len;
				Log.e(TAG, "available is error " + available);
				return null;
			}
			System.arraycopy(data, offset, partialPacket, available, PACKAGE_LEN - available);
			offset += (PACKAGE_LEN - available);
			// Example: 100 stashed and 1316 arriving gives 1228 bytes left in this chunk, starting
			// 88 bytes past off.
			available = len + available - PACKAGE_LEN;
			parse188(partialPacket, 0);
			if (currentTable == TABLE_READY) {
				return ts;
			}
		} else {
			// With no fragment, skip to the first sync byte; from there packets are assumed to sit
			// back to back.
			while( (offset < off + len) && (data[offset] != 0x47)) {
				offset++;
			}
			available = len - (offset - off);
		}
		
		// Stops as soon as the PMT is parsed, so the remaining bytes are not consumed.
		while ((available >= PACKAGE_LEN) && (currentTable != TABLE_READY)){
			parse188(data, offset);
			offset += PACKAGE_LEN;
			available -= PACKAGE_LEN;
		}
		
		if ((available > 0) && (currentTable != TABLE_READY)) {
			System.arraycopy(data, offset, partialPacket, 0, available);
		}
		
		return currentTable == TABLE_READY ? ts : null;
	}
	
	private static boolean getPatMsg() {
		if ( (tableData[0] & 0xff) != PAT_TABLE_ID) {
			return false;
		}

		// Skips the 8-byte section header and reads 4-byte entries of program_number plus PID,
		// leaving out the last 4 bytes of the section; entries with program number 0 are passed
		// over, and the first nonzero one gives pmtPid.
		int base_off = 8;
		int flag = 0;
		while ( (flag == 0) && (base_off < (tableDataOff - 4))) {
			int program_number = ((tableData[base_off++] & 0xff) << 8) | (tableData[base_off++] & 0xff);
			if (program_number != 0) {
				pmtPid = ((tableData[base_off++] & 0x1f) << 8) | (tableData[base_off++] & 0xff);
				flag = 1;
				break;
			}
			base_off += 2;
		}
		
		return pmtPid > 0;
	}
	
	private static boolean getPmtMsg() {
		if ( (tableData[0] & 0xff) != PMT_TABLE_ID) {
			return false;
		}
		
		// The stream loop starts after the 12-byte header plus the program info, whose length sits
		// in the low 12 bits of bytes 10-11.
		int stream_off = 12;
		stream_off += (((tableData[10] & 0xf) << 8 ) | (tableData[11] & 0xff));
		while (stream_off < tableDataOff - 4) {
			int stream_type = tableData[stream_off] & 0xff;
			// Each branch leaves stream_off on the last PID byte, so the two pre-increments below
			// read ES_info_length; the last match of each kind wins, unless both kinds are found,
			// which ends the loop.
			if ((0x1 == stream_type) || ( 0x2 == stream_type) || (0x1b == stream_type)) {
				ts.video_type = stream_type;
				ts.video_pid = ((tableData[++stream_off] & 0x1f) << 8) | (tableData[++stream_off] & 0xff);
			} else if ((0x3 == stream_type) || ( 0x4 == stream_type) || (0xf == stream_type) || (0x81 == stream_type)) {
				ts.audio_type = stream_type;
				ts.audio_pid = ((tableData[++stream_off] & 0x1f) << 8) | (tableData[++stream_off] & 0xff);
			} else {
				Log.e(TAG, "unknown stream type: " + stream_type);
				stream_off += 2;
			}
			
			int stream_info_len = ((tableData[++stream_off] & 0xf) << 8) | (tableData[++stream_off] & 0xff);
			if ((ts.audio_pid > 0) && (ts.video_pid > 0)) {
				break;
			}
			// Skips the descriptors and lands on the next entry's stream_type byte.
			stream_off += stream_info_len + 1;
		}
		
		return (ts.audio_pid > 0) || (ts.video_pid > 0);
	}
	
	private static void parse188(byte[] buffer, int bufOffSet) {
		int offset = bufOffSet;
		// 13-bit PID from bytes 1-2; packets with any other PID are ignored entirely, including
		// their continuity counter.
		int pid_val = ((buffer[offset + 1] & 0x1f) << 8) | (buffer[offset + 2] & 0xff);
		if (pid_val != currentPid) {
			return;
		}
		
		int adaptation_field_control = (buffer[offset + 3] >>> 0x4 ) & 0x3;
		if (continuity_counter == 0x1f) {
			continuity_counter = buffer[offset + 3] & 0xf;
		} else {
			// A gap in the 4-bit counter, for example 5 followed by 7, throws away any partly
			// collected section.
			int next = (continuity_counter + 1) & 0xf;
			continuity_counter = buffer[offset + 3] & 0xf;
			if (next != continuity_counter) {
				tableDataOff = 0;
			}
		}
		// Values 0 and 2 carry no payload; for 3, the adaptation-field length byte plus the 4-byte
		// header and that length byte itself are skipped.
		switch (adaptation_field_control) {
			case 0:
				return;
			case 1:
				offset += 4;
				break;
			case 2:
				return;
			case 3:
				offset += (5 + (buffer[offset + 4] & 0xff));
				break;
		}
		if (offset >= (bufOffSet + PACKAGE_LEN)) {
			return;
		}
		
		int payloadStart = 0;
		// When payload_unit_start_indicator is set, the first payload byte is a pointer field
		// telling how many bytes to skip before a new section starts.
		if ((buffer[bufOffSet + 1] & 0x40) > 0) {
			payloadStart = offset + (buffer[offset] & 0xff) + 1;//+1 is pointer field
		}
		
		if (payloadStart > 0) {
			offset = payloadStart;
			// Unless a header has already been read, collection restarts by asking for the new
			// section's 3-byte header.
			if (!complete_header) {
				tableDataOff = 0;
				needRead = 3;
			}
		}
		
		while (offset < (bufOffSet + PACKAGE_LEN)) {
			// Either the rest of the packet is copied because the section needs more, or exactly
			// needRead bytes are copied.
			if (needRead > (bufOffSet + PACKAGE_LEN - offset)) {
				// If the copy would overflow tableData, the reassembly state is reset and the copy
				// then starts at offset 0.
				if (tableData.length < (tableDataOff + (bufOffSet + PACKAGE_LEN - offset))) {
					continuity_counter = 0x1f;
					needRead = 3;
					complete_header = false;
					tableDataOff = 0;
				}
				System.arraycopy(buffer, offset, tableData, tableDataOff, (bufOffSet + PACKAGE_LEN - offset));
				tableDataOff += (bufOffSet + PACKAGE_LEN - offset);
				needRead -= (bufOffSet + PACKAGE_LEN - offset);
				break;
			} else {
				if (tableData.length < (tableDataOff + needRead)) {
					continuity_counter = 0x1f;
					needRead = 3;
					complete_header = false;
					tableDataOff = 0;
					break;
				}
				System.arraycopy(buffer, offset, tableData, tableDataOff, needRead);
				offset += needRead;
				tableDataOff += needRead;
				if (!complete_header) {
					complete_header = true;
					// section_length is the low 12 bits of bytes 1-2 and counts the bytes after
					// the header; for example, 13 means 16 bytes in all.
					needRead = ((tableData[1] & 0xf) << 8) | (tableData[2] & 0xff);
					if (needRead > (tableData.length - 3)) { //侧略过长table
						tableDataOff = 0;
						break;
					}
				} else {
					// Parsing moves PAT, then PMT, then READY; on failure the same table is
					// awaited again, and either way the buffer is cleared after one section per
					// packet.
					if (currentTable == TABLE_PAT) {
						if (getPatMsg()) {
							currentTable = TABLE_PMT;
							currentPid = pmtPid;
						}
					} else if (getPmtMsg()){
						currentTable = TABLE_READY;
					}
					tableDataOff = 0;
					complete_header = false;
					break;
				}
			}
		}
	}
}
