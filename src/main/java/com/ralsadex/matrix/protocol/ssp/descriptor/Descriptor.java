package com.ralsadex.matrix.protocol.ssp.descriptor;

import android.util.Log;

/**
 * One SSP descriptor: a tag byte, a length byte, then the payload. The constructor keeps its own
 * copy of the bytes.
 */
public class Descriptor {
	private static final String TAG = "SspDescriptor";

	// SSP Descriptor tag
	// Asset id descriptor
	public static final int TAG_ASSET_ID = 0x01;
	// node group id descriptor
	public static final int TAG_NODE_GROUP_ID = 0x02;
	// ip descriptor
	public static final int TAG_IP = 0x03;
	// stream handle descriptor
	public static final int TAG_STREAM_HANDLE = 0x04;
	// application request data descriptor
	public static final int TAG_APPLICATION_REQUEST_DATA = 0x05;
	// application response data descriptor
	public static final int TAG_APPLICATION_RESPONSE_DATA = 0x06;

	// the length of Descriptor tag head
	protected static final int TAG_LEN = 0x02;

	protected byte[] data = null;
	protected int tag = 0;
	protected int length = 0;

	public byte[] getData() {
		return data;
	}

	public int getTag() {
		return tag;
	}

	public int getLength() {
		return length;
	}

	public Descriptor(byte[] data, int offset, int length) {
		// Written as offset > data.length - length so that offset + length cannot overflow. On
		// rejection data stays null and tag and length stay 0, which subclasses check.
		if (data == null || length < TAG_LEN || offset < 0
				|| offset > data.length - length) {
			Log.e(TAG, "error ssp descriptor!!");
			return;
		}

		this.data = new byte[length];
		System.arraycopy(data, offset, this.data, 0, length);
		this.length = length;
		tag = this.data[0] & 0xFF;
		// A length byte that disagrees with the given length is only logged; the given length is
		// kept.
		if ((this.data[1] & 0xFF) != length - TAG_LEN) {
			Log.e(TAG, "error ssp descriptor data!!" + length + "," + this.data[1]);
		}
	}
}
