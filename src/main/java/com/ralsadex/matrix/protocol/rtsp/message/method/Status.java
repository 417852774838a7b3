/*
 * Parses an RTSP status message. It finds a three-digit code from 100 to 599 that follows a
 * non-digit and precedes whitespace, keeps the rest of that line as the reason, then parses the
 * headers the same way the base class does. key is set only by reset, so it stays null until reset
 * runs.
 */
package com.ralsadex.matrix.protocol.rtsp.message.method;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Status extends RtspMethod{
	
	private int statusCode = 0;
	private String reason = null;
	
	private final String TAG = Status.class.getSimpleName();
	
	public Status(){
		
	}
	
	@Override
	public void reset(){
		super.reset();
		key = RtspMethodGroup.RTSP_VERSION;
		statusCode = 0;
		reason = null;
	}
	
	public int getStatusCode(){
		return statusCode;
	}
	
	public String getReason(){
		return reason;
	}
	
	@Override
	protected int parse(){
		Log.i(TAG, "parse");
		int off = 0, re = 0;
		
		if(strData == null || strData.length() <= 0){
			Log.e(TAG, "error rtsp version data.");
			return -1;
		}
		
		//get status code and reason
		Pattern pattern = Pattern.compile("[^\\d]([1-5][\\d]{2})\\s+([^\\r\\n]*)");
		Matcher match = pattern.matcher(strData);
		if(match.find()){
			statusCode = Integer.parseInt(match.group(1));
			reason = match.group(2);
			
			Log.i(TAG, "status code = " + statusCode + ", reason = " + reason);
		}else{
			Log.e(TAG, "error response first line:" + strData);
			return -1;
		}
		
		//get headers
		headerGroup.reset();
		headerGroup.setData(strData);
		re = headerGroup.parse();
		Log.i(TAG, "response msg parse re = " + re);
		// Unlike the base parse, a header failure here does not reset, so statusCode, reason and
		// strData keep their values.
		if(re !=  0){
			return -1;
		}else{
			off += strData.getBytes().length;
			Log.i(TAG, "off = " + off);
			return off;
		}
	}
}
