/*
 * Base for one parsed RTSP message. setData cuts the text of a single message out of a byte
 * buffer, starting at a given offset and ending at the first blank line. parse then gives that
 * text to the shared header group and returns the number of bytes it used, so a caller can move on
 * to the next message. Subclasses set key and may override parse. setData must run before parse,
 * because parse reads strData.
 */
package com.ralsadex.matrix.protocol.rtsp.message.method;

import android.util.Log;

import com.ralsadex.matrix.protocol.rtsp.message.header.RtspHeaderGroup;

public abstract class RtspMethod{
	protected String key = null;
	protected byte[] data = null;
	protected int offset = 0;
	protected String strData = null;
	
	protected RtspHeaderGroup headerGroup = null;
	
	public static final String RTSP_DIVIDE = "\r\n\r\n";
	
	private final static String TAG = RtspMethod.class.getSimpleName();
	
	public RtspMethod(){
		headerGroup = new RtspHeaderGroup();
	}
	
	public RtspHeaderGroup getHeaderGroup(){
		return headerGroup;
	}
	
	public void setData(byte[] data, int off){
		this.data = data;
		this.offset = off;
		Log.i(TAG, "set data offset = " + off);
		// Decodes from off to the end of the array with the default charset, so any later messages
		// are included until the cut below.
		strData = new String(data, off, data.length - off);
		
		int n = strData.indexOf(RTSP_DIVIDE);
		// The test is n > 0, so a divider at index 0 keeps all the remaining text, as does a
		// missing divider. Example: "OPTIONS * RTSP/1.0\r\n\r\nX" has its divider at 18, so 22
		// characters are kept.
		if(n > 0){
			strData = strData.substring(0,n + RTSP_DIVIDE.length());
		}
	}
	
	public void reset(){
		data = null;
		offset = 0;
		strData = null;
		
		if(headerGroup != null){
			headerGroup.reset();
		}
	}
	
	public int getDataStrLength(){
		if(strData != null){
			Log.v(TAG, key + " data str length = " + strData.length());
			return strData.length();
		}else{
			return 0;
		}
	}
	
	protected int parse(){
		Log.i(TAG, key + " parse");
		int off = 0;
		
		if(strData.length() <= 0){
			Log.e(TAG, "error data.");
			return -1;
		}
		
		//get headers
		headerGroup.reset();
		headerGroup.setData(strData);
		int re = headerGroup.parse();
		Log.i(TAG, key + " response msg parse re = " + re);
		if(re != 0){
			reset();
			return -1;
		}else{
			// Uses the byte length so the result can advance a byte offset; for multi-byte text it
			// is larger than getDataStrLength. On failure, reset clears strData, so
			// getDataStrLength then gives 0.
			off += strData.getBytes().length;
			Log.i(TAG, key + " return off = " + off);
			return off;
		}
	}
	
}
