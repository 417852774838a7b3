/*
 * Receives RTP over UDP multicast and tells the injector where the payload lies. connect joins the
 * group on a new MulticastSocket. getPackages receives one datagram into the caller's buffer,
 * checks its RTP header with parseRtp and returns the payload length, storing the payload start
 * for getOffset. parseRtp also filters packets by sequence number, keeping the last accepted
 * number between calls; getPackages expects a prior connect.
 */
package com.ralsadex.matrix.mp.inject;

import android.util.Log;

import com.ralsadex.matrix.protocol.utils.BitOperation;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class MulticastTransport implements DataTransport{
	private static final String TAG = MulticastTransport.class.getSimpleName();
	private static final int RECEIVE_TIMEOUT_MS = 1000;
	private static final int RTP_VERSION = 2;
	
	private String ip = null;
	private int port = 0;
	private MulticastSocket socket = null;
	/**
	 * Payload start in the last datagram, or -1 or -2 after a rejected one.
	 */
	private int offset = 0;
	/**
	 * -1 means no packet seen yet.
	 */
	private int sequence = -1;
	/**
	 * Number of out-of-order packets dropped in a row.
	 */
	private int misCompareTimes = 0;
	
	public MulticastTransport(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	@Override
	public int connect() {
		Log.i(TAG, "connect");
		if (socket != null) {
			disConnect();
		}
		try {
			socket = new MulticastSocket(port);
			socket.joinGroup(InetAddress.getByName(ip));
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		
		return 0;
	}

	@Override
	public int disConnect() {
		Log.i(TAG, "dis connect");
		try {
			if (socket != null) {
				socket.leaveGroup(InetAddress.getByName(ip));
				socket.close();
				socket = null;
			}
		} catch (Exception e) {
			Log.w(TAG, "disConnect " + e.getLocalizedMessage());
		}
		return 0;
	}

	@Override
	public int getPackages(byte[] buffer, int length, int timeout) throws DataFormatErrorException, DataTimeoutException, DataReceiveErrorException {
		int len = 0;
		try {
			DatagramPacket datagram = new DatagramPacket(buffer, length);
			// Each receive waits at most one second; the timeout argument is not used.
			socket.setSoTimeout(RECEIVE_TIMEOUT_MS);
			socket.receive(datagram);
			len = datagram.getLength();
			// parseRtp returns the payload offset, -1 for a malformed header, or -2 for a packet
			// dropped by the sequence filter, which is reported as zero bytes.
			offset = parseRtp(buffer, len);
			if (offset == -1) {
				throw new DataReceiveErrorException();
			} else if (offset == -2) {
				return 0;
			}
			// The padding parseRtp checked is not stream data.
			if ((buffer[0] & 0x20) != 0) {
				len -= buffer[len - 1] & 0xff;
			}
		} catch (SocketException e) {
			Log.w(TAG, "SocketException " + e.getLocalizedMessage());
			return 0;
		} catch (SocketTimeoutException e) {
			throw new DataTimeoutException();
		} catch (IOException e) {
			Log.w(TAG, "IOException " + e.getLocalizedMessage());
			return 0;
		}
		// Example: a 1340-byte datagram with a 12-byte header and no padding returns 1328.
		return (len - offset);
	}

	@Override
	public int getOffset() {
		return offset;
	}
	
	private int parseRtp(byte[] data, int len) {
		boolean pad = false;
		boolean extension = false;
		int csrcCount = 0;

		int seq = BitOperation.getWord(data, 0x2);

		// After 0xFFFF, the next number is accepted unchecked, which covers the wrap to 0.
		if (sequence != -1 && sequence != 0xFFFF) {
			// A packet 1-4 ahead of the last is accepted, so after 100 both 103 and 104 pass,
			// while 100 and 110 do not; up to four misses in a row are dropped, and the fifth
			// resets the sequence to its number.
			if ((seq > sequence) && ((seq - sequence) < 5)) {
				sequence = seq;
				misCompareTimes = 0;
			} else {
				if (misCompareTimes <= 3) {
					misCompareTimes++;
					Log.i(TAG, "parseRtp error seq = " + seq + ", Sequence = " + sequence);
					return -2;
				} else {
					sequence = seq;
					misCompareTimes = 0;
					Log.i(TAG, "set Sequence = " + sequence);
				}
			}
		} else {
			sequence = seq;
		}

		if (len < 12) {
			Log.e(TAG, "parseRtp error len = " + len);
			return -1;
		}

		// The top two bits hold the version, 0x20 is padding, 0x10 is extension, and the low four
		// bits are the CSRC count.
		int version = (data[0] >> 0x6) & 0x3;
		if (version != RTP_VERSION  ) {
			Log.e(TAG, "parseRtp error data[0] = " + data[0] + " version = " + version);
			return -1;
		}
		if ((data[0] & 0x20) != 0) {
			pad = true;
		}
		if ((data[0] & 0x10) != 0) {
			extension = true;
		}
		csrcCount = data[0] & 0xf;

		if (pad) {
			int paddingLength = data[len - 1] & 0xff;
			// The padding count sits in the last byte and must leave room for the fixed 12-byte
			// header.
			if (paddingLength + 12 > len) {
				Log.e(TAG, "parseRtp error padding length = " + paddingLength + ", len = " + len);
				return -1;
			}
			len -= paddingLength;
		}

		// Each CSRC takes 4 bytes; for example, a count of 2 puts the payload at 20.
		int payloadOffset = 12 + 4 * csrcCount;
		if (len < payloadOffset) {
			Log.e(TAG, "parseRtp error payloadOffset = " + payloadOffset + ", len = " + len);
			return -1;
		}
		if (extension) {
			if (len < payloadOffset + 4) {
				Log.e(TAG, "parseRtp error 1 payloadOffset = " + payloadOffset + ", len = " + len);
				return -1;
			}
			// The extension header is 4 bytes, with bytes 2-3 giving a length in 32-bit words; for
			// example, a length of 3 adds 4+12 bytes.
			int extensionLength = (data[payloadOffset + 2] & 0xff) << 8 | (data[payloadOffset + 3] & 0xff) << 0;
			extensionLength = 4 * extensionLength;

			if (len < payloadOffset + 4 + extensionLength) {
				Log.e(TAG, "parseRtp error 2 payloadOffset = " + payloadOffset + ", len = " + len + ", exLen = " + extensionLength);
				return -1;
			}
			payloadOffset += 4 + extensionLength;
		}
		return payloadOffset;
	}
}
