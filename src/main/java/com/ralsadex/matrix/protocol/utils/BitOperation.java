/*
 * Static big-endian readers for unsigned 8- and 16-bit values and a 32-bit value, plus a hex dump
 * to the Android log. None of them checks bounds, so reading past the array end throws
 * ArrayIndexOutOfBoundsException.
 */
package com.ralsadex.matrix.protocol.utils;

import android.util.Log;

public class BitOperation {
	/*****************************************************************************/
	/* 大端，大端模式，是指数据的高字节保存在内存的低地址中，而数据的低字节保存在内存的高地址中 */
	/*****************************************************************************/

	// 目前只支持大端模式
	public static int getByte(byte[] data, int index) {
		return data[index] & 0xFF;
	}

	public static int getWord(byte[] data, int index) {
		// For example, the bytes {0x12, 0x34} give 0x1234, which is 4660.
		return ((data[index] & 0xFF) << 8) | (data[index + 1] & 0xFF);
	}

	/**
	 * 由低地址到高地址逐个取-字节地址增高。
	 */

	public static int getDWord(byte[] data, int index) {
		// The result is signed: bytes with the top bit set, such as 0x80 00 00 00, give
		// Integer.MIN_VALUE.
		int d = ((data[index] & 0xFF) << 24) | ((data[index + 1] & 0xFF) << 16)
				| ((data[index + 2] & 0xFF) << 8) | (data[index + 3] & 0xFF);

		return d;
	}

	public static void printHexByteArray(String tag, byte[] data, int offset,
			int length) {
		String str = "";
		for (int i = 0; i < length; i++) {
			// Starts a new line every 16 bytes, so any non-empty dump begins with a newline.
			if (i % 16 == 0)
				str += "\n";
			// Pads one-digit values to two characters, so 0x0A prints as 0a.
			if ((data[i + offset] & 0xFF) <= 0x0F) {
				str += "0"
						+ Integer.toHexString(data[i + offset] & 0xFF) + " ";
			} else {
				str += Integer.toHexString(data[i + offset] & 0xFF) + " ";
			}
		}
		Log.i(tag, "data(" + length + ") : " + str);
	}

}
