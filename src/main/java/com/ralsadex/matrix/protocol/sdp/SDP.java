/*
 * Parses SDP text by splitting it into CRLF lines and reading each as key=value. The v, o, s, t
 * and m values are stored in single fields, and every a value is added to a list. Both
 * constructors parse at once, so the getters reflect the data given at construction. A repeated
 * key other than a overwrites the earlier value: only the last m line is kept.
 */
package com.ralsadex.matrix.protocol.sdp;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SDP{
	public static final String SDP_V = "v";
	public static final String SDP_O = "o";
	public static final String SDP_S = "s";
	public static final String SDP_T = "t";
	public static final String SDP_M = "m";
	public static final String SDP_A = "a";
	
	private static final String TAG = SDP.class.getSimpleName();
	
	private String data = null;
	
	private String v = null;
	private String o = null;
	private String s = null;
	private String t = null;
	private String m = null;
	private List<String> attributes = null;
	
	public SDP(byte[] data, int off, int len){
		// Decoded with the default charset.
		this.data = new String(data,off,len);
		attributes = new ArrayList<String>();
		
		parse();
	}
	
	public SDP(String data){
		this.data = data;
		attributes = new ArrayList<String>();
		
		parse();
	}
	
	public String getV(){
		return v;
	}
	
	public String getO(){
		return o;
	}
	
	public String getS(){
		return s;
	}
	
	public String getT(){
		return t;
	}
	
	public String getM(){
		return m;
	}
	
	public List<String> getA(){
		return attributes;
	}
	
	private void parse(){
		Log.i(TAG, "parse sdp data");
		
		// Only the String constructor can pass null; all fields then stay null and getA returns an
		// empty list.
		if(data == null){
			Log.e(TAG, "error sdp data " + data);
		}else{
			// The key is everything before the first '=' and the value runs to the end of the
			// line. Example: "a=x=y" gives key "a" and value "x=y". A line with no '=' fails to
			// match and is logged.
			Pattern pattern = Pattern.compile("([^=]*)=([^\\r\\n]*)");
			// Keys are compared case-sensitively and untrimmed, so "V" or " v" fall through to the
			// warning branch. A bare LF is not a split point; the value stops at it, and the rest
			// of that line is dropped.
			String[] lines = data.split("\\r\\n");
			Matcher match = null;
			for(String line : lines){
				if(line.length() == 0)
					continue;
				
				match = pattern.matcher(line);
				if(match.find()){
					String key = match.group(1);
					String value = match.group(2);
					Log.i(TAG, "key = " + key + ", value = " + value);
					
					if(key.equals(SDP_V)){
						v = value;
					}else if(key.equals(SDP_O)){
						o = value;
					}else if(key.equals(SDP_S)){
						s = value;
					}else if(key.equals(SDP_T)){
						t = value;
					}else if(key.equals(SDP_M)){
						this.m = value;
					}else if(key.equals(SDP_A)){
						attributes.add(value);
					}else{
						Log.w(TAG, "don't parse this key " + key);
					}
				}else{
					Log.e(TAG, "sdp format error -- " + line);
				}
			}
		}
	}	
}
