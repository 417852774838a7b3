/*
 * Splits a buffer that may hold several RTSP messages. Each pass matches the text at the current
 * position against the start-line keys in infos. The matching method object parses from that byte
 * offset, and the position then advances by the bytes it consumed. The method objects are created
 * once and reused: parse resets them all first, and a status line is kept as the response.
 */
package com.ralsadex.matrix.protocol.rtsp.message.method;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class RtspMethodGroup{
	public static final String RTSP_VERSION = "RTSP/1.0";
	public static final String ANNOUNCE = "ANNOUNCE";
	public static final String OPTIONS = "OPTIONS";
	public static final String GET_PARAMETER = "GET_PARAMETER";
	public static final String SET_PARAMETER = "SET_PARAMETER";
	public static final String REDIRECT = "REDIRECT";
	
	public static final String RTSP_DIVIDE = RtspMethod.RTSP_DIVIDE;
	private static final String TAG = RtspMethodGroup.class.getSimpleName();
	
	private byte[] data = null;
	private int offset = 0; 
	private int length = 0;
	
	private Status response = null;
	/**
	 * Keys are the text a message starts with: method names for requests and the version string
	 * for status lines.
	 */
	private Map<String,RtspMethod> infos = null;
	
	public RtspMethodGroup(){
		infos = new HashMap<String,RtspMethod>();
		infos.put(RTSP_VERSION, new Status());
		infos.put(ANNOUNCE, new Announce());
		infos.put(OPTIONS, new Options());
		infos.put(GET_PARAMETER, new GetParameter());
		infos.put(SET_PARAMETER, new SetParameter());
		infos.put(REDIRECT, new Redirect());
	}
	
	public void reset(){
		response = null;
		for(RtspMethod m : infos.values()){
			m.reset();
		}
	}
	
	public void setData(byte[] data, int off, int len){
		this.data = data;
		this.offset = off;
		this.length = len;
	}
	
	public int parse(){
		// off indexes the decoded string, while offMessage and lengthLeft count bytes in data; the
		// two agree only while the text decodes one byte per character.
		int off = 0, offMessage = offset, lengthLeft = 0, re = 0;
		boolean match = false;
		
		reset();
		
		String str = new String(data, offset, length);
		Log.v(TAG, "parse data = " + str + ", length = " + length + ",str.length = " + str.length());
		lengthLeft = length;
		// Stops once four bytes or fewer remain, so a trailing divider on its own ends the loop.
		// Example: length 60 with one 56-byte message leaves 4, and parse returns 0.
		while(lengthLeft > RTSP_DIVIDE.length()){
			match = false;
			for(String k : infos.keySet()){
				// Case-insensitive prefix match at off; the HashMap order decides which key is
				// tried first.
				if(str.regionMatches(true, off, k, 0, k.length())){
					RtspMethod m = infos.get(k);
					m.setData(data, offMessage);
					re = m.parse();
					off += m.getDataStrLength();
					
					match = true;
					
					if(k.equals(RTSP_VERSION)){
						response = (Status)m;
					}
					// One message per pass: the next one is matched once offMessage has moved on.
					break;
				}
			}
			
			if(!match){
				Log.w(TAG, "not parse some data");
				// Text that matches no key ends parsing with 0, the same result as success.
				re = 0;
				break;
			}
			
			// A result of 0 would leave lengthLeft unchanged, so it is treated as an error
			// together with negative results.
			if(re <= 0){
				Log.e(TAG, "data wrong");
				re = -1;
				break;
			}
			
			offMessage += re;
			lengthLeft -= re;
			re = 0;
		}
		
		// 0 after a full or unmatched parse, -1 when a message failed to parse.
		return re;
	}

	public RtspMethod getRtspMethod(String key){
		return infos.get(key);
	}
	
	public boolean hasResponse(){
		return response != null;
	}
	
	public Status getResponse(){
		return response;
	}
}
