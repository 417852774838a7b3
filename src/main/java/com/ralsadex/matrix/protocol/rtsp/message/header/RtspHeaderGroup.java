/*
 * Parses the header block of an RTSP message into a fixed table of per-header parser objects and
 * offers typed getters for the values read. The constructor builds one RtspHeaderLine subclass
 * instance per lower-case header name. reset() clears every instance and the buffer for
 * unrecognised lines, setData stores the raw text, and parse() splits it into lines, skips the
 * first, and passes each recognised header's value to the matching instance through setData and
 * then parse. Lines whose name is not registered are kept verbatim in extendInfos. The call order
 * for each message is reset, setData, parse, then the getters; the instances are reused, so values
 * persist until the next reset.
 */
package com.ralsadex.matrix.protocol.rtsp.message.header;

import android.util.Log;

import com.ralsadex.matrix.protocol.utils.StringOperation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RtspHeaderGroup {
	private static final String TAG = RtspHeaderGroup.class.getSimpleName();

	/**
	 * Raw text of the current message, set by either setData overload and read only by parse; it
	 * is null until one of them is called.
	 */
	private String msg;
	/**
	 * Maps each lower-case header name to the single parser instance that receives that header's
	 * value. The getters cast entries back to the class registered under the same key, so a key
	 * and its class must stay paired here and in every getter.
	 */
	private Map<String, RtspHeaderLine> infos;
	/**
	 * Collects header lines whose name has no entry in infos, separated by the detected line
	 * terminator. It stays null until reset() runs, so reset must come before parse and
	 * getExtendMsg.
	 */
	private StringBuffer extendInfos;
	/**
	 * Static, so it is shared by every instance. getCrlf overwrites it with the terminator found
	 * in each message, and a message with no line break reuses the value left by an earlier one.
	 */
	private static String crlf = "\r\n";

	public RtspHeaderGroup() {
		msg = null;
		infos = null;
		extendInfos = null;
		/* initialize info properties */
		infos = new HashMap<String, RtspHeaderLine>();

		// Allow and Public get separate instances of the same pass-through parser, so each keeps
		// its own raw value.
		infos.put(HEAD_ALLOW, new HeaderAllowPublic());
		infos.put(HEAD_PUBLIC, new HeaderAllowPublic());
		infos.put(HEAD_CONNECTION, new HeaderConnection());
		infos.put(HEAD_CONTENT_BASE, new HeaderContentBase());
		infos.put(HEAD_CONTENT_LENGTH, new HeaderContentLength());
		infos.put(HEAD_CONTENT_LOCATION, new HeaderContentLocation());
		infos.put(HEAD_CONTENT_TYPE, new HeaderContentType());
		infos.put(HEAD_CSEQ, new HeaderCSeq());
		infos.put(HEAD_LOCATION, new HeaderLocation());
		infos.put(HEAD_RANGE, new HeaderRange());
		infos.put(HEAD_RETRY_AFTER, new HeaderRetryAfter());
		infos.put(HEAD_RTP_INFO, new HeaderRTPInfo());
		infos.put(HEAD_SESSION, new HeaderSession());
		infos.put(HEAD_SET_COOKIE, new HeaderSetCookie());
		infos.put(HEAD_SPEED, new HeaderSpeed());
		infos.put(HEAD_TRANSPORT, new HeaderTransport());
		infos.put(HEAD_WWW_AUTH, new HeaderWWWAuthenticate());
		
		infos.put(HEAD_ACCEPT, new HeaderAccept());
		infos.put(HEAD_ACCEPT_ENCODING, new HeaderAcceptEncoding());
		infos.put(HEAD_ACCEPT_LANGUAGE, new HeaderAcceptLanguage());
		infos.put(HEAD_AUTH, new HeaderAuthorization());
		infos.put(HEAD_BANDWIDTH, new HeaderBandwidth());
		infos.put(HEAD_BLOCKSIZE, new HeaderBlocksize());
		infos.put(HEAD_CACHE_CONTROL, new HeaderCacheControl());
		infos.put(HEAD_CONTENT_ENCODING, new HeaderContentEncoding());
		infos.put(HEAD_CONTENT_LANGUAGE, new HeaderContentLanguage());
		infos.put(HEAD_DATE, new HeaderDate());
		infos.put(HEAD_EXPIRES, new HeaderExpires());
		infos.put(HEAD_FROM, new HeaderFrom());
		infos.put(HEAD_IF_MODIFIED_SINCE, new HeaderIfModifiedSince());
		infos.put(HEAD_LAST_MODIFIED, new HeaderLastModified());
		infos.put(HEAD_PROXY_AUTH, new HeaderProxyAuthenticate());
		infos.put(HEAD_PROXY_REQUIRE, new HeaderProxyRequire());
		infos.put(HEAD_REFERER, new HeaderReferer());
		infos.put(HEAD_SCALE, new HeaderScale());
		infos.put(HEAD_SERVER, new HeaderServer());
		infos.put(HEAD_UNSUPPORTED, new HeaderUnsupported());
		infos.put(HEAD_USER_AGENT, new HeaderUserAgent());
		infos.put(HEAD_VIA, new HeaderVia());
		infos.put(HEAD_X_SERVERDATE, new HeaderXServerDate());
		infos.put(HEAD_X_OVSEXTENSIONS, new HeaderXOVSExtensions());
		infos.put(HEAD_X_NOTICE, new HeaderXNotice());
		infos.put(HEAD_X_INFO, new HeaderXInfo());
		infos.put(HEAD_X_CONTROLADDRESS, new HeaderXControlAddress());
		infos.put(HEAD_AUTH_CLIENTINFO, new HeaderAuthenticationClientInfo());
		infos.put(HEAD_X_PLAYNOW, new HeaderXPlayNow());
		infos.put(HEAD_X_NOFLUSH, new HeaderXNoFlush());
		infos.put(HEAD_X_TIMETV, new HeaderXTimeTV());
		infos.put(HEAD_X_VCRRANGE, new HeaderXVCRRange());
		infos.put(HEAD_TIMESHIFT_STATUS, new HeaderTimeShiftStatus());
		
	}

	/**
	 * Every name is lower case because parse lowercases the header name before the map lookup; a
	 * constant with capitals would never match, e.g. "CSeq" is looked up as "cseq".
	 */
	public static final String HEAD_ALLOW = "allow";
	public static final String HEAD_PUBLIC = "public";
	public static final String HEAD_CONNECTION = "connection";
	public static final String HEAD_CONTENT_BASE = "content-base";
	public static final String HEAD_CONTENT_LENGTH = "content-length";
	public static final String HEAD_CONTENT_LOCATION = "content-location";
	public static final String HEAD_CONTENT_TYPE = "content-type";
	public static final String HEAD_CSEQ = "cseq";
	public static final String HEAD_LOCATION = "location";
	public static final String HEAD_RANGE = "range";
	public static final String HEAD_RETRY_AFTER = "retry-after";
	public static final String HEAD_RTP_INFO = "rtp-info";
	public static final String HEAD_SESSION = "session";
	public static final String HEAD_SET_COOKIE = "set-cookie";
	public static final String HEAD_SPEED = "speed";
	public static final String HEAD_TRANSPORT = "transport";
	public static final String HEAD_WWW_AUTH = "www-authenticate";
	public static final String HEAD_ACCEPT = "accept";
	public static final String HEAD_ACCEPT_ENCODING = "accept-encoding";
	public static final String HEAD_ACCEPT_LANGUAGE = "accept-language";
	public static final String HEAD_AUTH = "authorization";
	public static final String HEAD_BANDWIDTH = "bandwidth";
	public static final String HEAD_BLOCKSIZE = "blocksize";
	public static final String HEAD_CACHE_CONTROL = "cache-control";
	public static final String HEAD_CONTENT_ENCODING = "content-encoding";
	public static final String HEAD_CONTENT_LANGUAGE = "content-language";
	public static final String HEAD_DATE = "date";
	public static final String HEAD_EXPIRES = "expires";
	public static final String HEAD_FROM = "from";
	public static final String HEAD_IF_MODIFIED_SINCE = "if-modified-since";
	public static final String HEAD_LAST_MODIFIED = "last-modified";
	public static final String HEAD_PROXY_AUTH = "proxy-authenticate";
	public static final String HEAD_PROXY_REQUIRE = "proxy-require";
	public static final String HEAD_REFERER = "referer";
	public static final String HEAD_SCALE = "scale";
	public static final String HEAD_SERVER = "server";
	public static final String HEAD_UNSUPPORTED = "unsupported";
	public static final String HEAD_USER_AGENT = "user-agent";
	public static final String HEAD_VIA = "via";
	public static final String HEAD_X_SERVERDATE = "x-serverdate";
	public static final String HEAD_X_OVSEXTENSIONS = "x-ovsextensions";
	public static final String HEAD_X_NOTICE = "x-notice";
	public static final String HEAD_X_INFO = "x-info";
	public static final String HEAD_X_CONTROLADDRESS = "x-controladdress";
	public static final String HEAD_AUTH_CLIENTINFO = "authentication-psclientinfo";
	public static final String HEAD_X_PLAYNOW = "x-playnow";
	public static final String HEAD_X_NOFLUSH = "x-noflush";
	public static final String HEAD_X_TIMETV = "x-timetv";
	public static final String HEAD_X_VCRRANGE = "x-vcrrange";
	public static final String HEAD_TIMESHIFT_STATUS = "timeshift-status";
	
	/**
	 * True only when the last Connection value parsed since reset began with "close", ignoring
	 * case; false when no such header was seen.
	 */
	public boolean needCloseConnection() {
		HeaderConnection hc = (HeaderConnection) infos
				.get(RtspHeaderGroup.HEAD_CONNECTION);
		Log.i(TAG, "close connection = " + hc.isCloseConnection());
		return hc.isCloseConnection();
	}

	/**
	 * Returns -1 if the CSeq parser has never been reset or parsed, and 0 after a reset with no
	 * CSeq line, because HeaderCSeq uses different defaults in its constructor and in reset.
	 */
	public int getCSeq() {
		HeaderCSeq hc = (HeaderCSeq) infos.get(RtspHeaderGroup.HEAD_CSEQ);
		return hc.getCSeq();
	}

	public String getCookie() {
		HeaderSetCookie hc = (HeaderSetCookie) infos
				.get(RtspHeaderGroup.HEAD_SET_COOKIE);
		Log.i(TAG, "cookie = " + hc.getData());
		return hc.getData();
	}

	public String getLocation() {
		HeaderLocation hl = (HeaderLocation) infos
				.get(RtspHeaderGroup.HEAD_LOCATION);
		Log.i(TAG, "location = " + hl.getData());
		return hl.getData();
	}

	public String getContentType() {
		HeaderContentType hct = (HeaderContentType) infos
				.get(RtspHeaderGroup.HEAD_CONTENT_TYPE);
		Log.i(TAG, "content type = " + hct.getData());
		return hct.getData();
	}

	public int getContentLength() {
		HeaderContentLength hcl = (HeaderContentLength) infos
				.get(RtspHeaderGroup.HEAD_CONTENT_LENGTH);
		Log.i(TAG, "contentLength = " + hcl.getContentLength());
		return hcl.getContentLength();
	}

	/**
	 * Seconds from the Session header's timeout parameter when it is present and non-zero,
	 * otherwise the default of 60.
	 */
	public int getHearbeatTimeoutSec() {
		HeaderSession hs = (HeaderSession) infos
				.get(RtspHeaderGroup.HEAD_SESSION);
		return hs.getTimeoutSec();
	}

	public String getTransport() {
		HeaderTransport ht = (HeaderTransport) infos.get(HEAD_TRANSPORT);
		return ht.getData();
	}

	/**
	 * Returns the parser object itself, so callers can read the time format, SMPTE rate, start and
	 * end from one place.
	 */
	public HeaderRange getRange() {
		return (HeaderRange) infos.get(HEAD_RANGE);
	}
	
	public int getTimeShiftStatus() {
		HeaderTimeShiftStatus hts = (HeaderTimeShiftStatus) infos.get(HEAD_TIMESHIFT_STATUS);
		return hts.getTimeshiftStatus();
	}

	public String getSession() {
		HeaderSession hs = (HeaderSession) infos.get(HEAD_SESSION);
		return hs.getSession();
	}
	
	/**
	 * HeaderScale.parse keeps the text unchanged, so the only conversion happens here through
	 * StringOperation.getNumbers.
	 */
	public int getScale(){
		HeaderScale hcs = (HeaderScale)infos.get(HEAD_SCALE);
		return StringOperation.getNumbers(hcs.getData());
	}
	
	public String getExtendMsg(){
		return extendInfos.toString();
	}

	public String getNotice() {
		HeaderXNotice hxn = (HeaderXNotice)infos.get(HEAD_X_NOTICE);

		return hxn.getData();
	}

	/**
	 * Null unless the last RTP-Info value contained a url= field.
	 */
	public String getRtpInfoUrl() {
		HeaderRTPInfo hri = (HeaderRTPInfo) infos.get(HEAD_RTP_INFO);
		return hri.getUrl();
	}

	/**
	 * Must run before each parse. It creates the buffer that parse appends to and clears the
	 * values the previous message left in every header parser.
	 */
	public void reset() {
		/* reset extend info */
		extendInfos = new StringBuffer();
		/* reset every header line */
		Iterator<RtspHeaderLine> it = infos.values().iterator();
		while (it.hasNext()) {
			RtspHeaderLine hl = it.next();
			hl.reset();
		}
	}

	/**
	 * Decodes len bytes starting at index 0 of buf using the platform default charset.
	 */
	public void setData(byte[] buf, int len) {
		msg = new String(buf, 0, len);
	}

	public void setData(String msg) {
		this.msg = msg;
	}
	
	/* parse the whole response message */
	public int parse() {
		// This local shadows the static field; the value used below comes from getCrlf(msg), which
		// also updates that field.
		String crlf;
		String data[];
		Pattern pattern;
		Matcher match;
		int lineIndex;		
		RtspHeaderLine line = null;
		
		Log.i(TAG,"parse");

		crlf = this.getCrlf(msg);
		if (crlf == null) {
			Log.i(TAG, "not got crlf");
			return -1;
		}

		// For "RTSP/1.0 200 OK\r\nCSeq: 3\r\n\r\nv=0\r\n" this gives "RTSP/1.0 200 OK", "CSeq: 3",
		// "" and "v=0"; the empty element stops the loop below, so the body line is never read.
		data = msg.split(crlf);
		line = null;
		
		// Group 1 is everything before the first colon and group 2 is the rest after skipping
		// whitespace, e.g. "Session: 1234;timeout=60" gives "Session" and "1234;timeout=60". A
		// line with no colon does not match.
		pattern = Pattern.compile("([^:]*):\\s*([^\\r\\n]*)");
		match = null;
		// Starts at 1 to skip the first line, which holds the status or request line rather than a
		// header.
		lineIndex = 1;

		// Stops at the first empty line, which ends the header block, or at the end of the array.
		while (lineIndex < data.length && data[lineIndex].length() > 0) {

			/* find parser for this line */
			match = pattern.matcher(data[lineIndex]);
			if (match.find()) {
				String key = match.group(1);
				Log.i(TAG,"find " + key);
				if (key != null) {
					// Lowercasing makes "CSEQ" and "CSeq" both find the cseq parser. Spaces before
					// the colon stay in the key, so "CSeq :" finds no parser and the line goes to
					// extendInfos.
					line = infos.get(key.toLowerCase());
				}
			}

			/* parse data */
			if (line != null) {
				// After a successful match group 2 is always set, possibly to an empty string, and
				// it is still passed on; each parser decides what an empty value means.
				String val = match.group(2);
				if (val != null) {
					// setData must come before parse because the parsers read their value from the
					// inherited data field. A header that appears twice is parsed twice into the
					// same instance, so the later line wins for every field it sets.
					line.setData(val);
					line.parse();
				}
			} else {
				/* no parser, just add to extend data */
				Log.w(TAG, "no parse response info :" + data[lineIndex]);
				this.extendInfos.append(data[lineIndex]);
				// Puts a terminator after each unknown line except the final array element, so
				// consecutive unknown lines stay separated in getExtendMsg.
				if (lineIndex != data.length -1) {
					this.extendInfos.append(crlf);
				}
			}
			/* parse next line */
			lineIndex ++;
			// Cleared so that a following line which fails to match cannot reuse this line's
			// parser.
			line = null;
		}

		// The return values of the individual header parsers are ignored, so a Range value that
		// parses with -1 still yields 0 here.
		return 0;

	}

	/**
	 * Records the first run of CR and LF characters that follows the first line's text, e.g.
	 * "\r\n" for a standard message or "\n" for bare line feeds. When buf is null or contains no
	 * line break, the previous static value is returned unchanged.
	 */
	public String getCrlf(String buf) {
		if (null == buf) {
			return crlf;
		}

		Matcher match = Pattern.compile("[^\r\n]*([\r\n]+)").matcher(buf);
		if (match.find()) {
			crlf = match.group(1);
		}

		return crlf;
	}


	/**
	 * Used by every header whose value only needs to be kept as raw text; parse adds nothing, and
	 * the getters read the value through getData.
	 */
	public static class HeaderAllowPublic extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}

	public static class HeaderConnection extends RtspHeaderLine {

		private static final String CLOSE = "close";

		private boolean closeConnection;

		public HeaderConnection() {
			super();
			closeConnection = false;
		}

		@Override
		public int parse() {
			// An empty or missing value leaves closeConnection as it was.
			if (this.data == null || this.data.equals("")) {
				return 0;
			}
			// Prefix comparison ignoring case, so "Close" and "close, foo" set true and
			// "keep-alive" sets false.
			if (this.data.regionMatches(true, 0, CLOSE, 0, CLOSE.length())) {
				this.closeConnection = true;
			} else {
				this.closeConnection = false;
			}
			return 0;
		}

		@Override
		public void reset() {
			super.reset();
			this.closeConnection = false;
		}

		public boolean isCloseConnection() {
			return this.closeConnection;
		}

	}

	public static class HeaderContentBase extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}

	public static class HeaderContentLength extends RtspHeaderLine {

		private int length;

		public HeaderContentLength() {
			super();
			length = 0;
		}

		@Override
		public int parse() {
			// getContentLength returns 0 until this runs and again after reset.
			this.length = StringOperation.getNumbers(data);
			return 0;
		}

		@Override
		public void reset() {
			super.reset();
			this.length = 0;
		}

		public int getContentLength() {
			return this.length;
		}

	}

	public static class HeaderContentLocation extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}

	public static class HeaderContentType extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}

	public static class HeaderCSeq extends RtspHeaderLine {

		private int cseq;

		public HeaderCSeq() {
			super();
			this.cseq = -1;
		}

		@Override
		public int parse() {
			this.cseq = StringOperation.getNumbers(this.data);
			return 0;
		}

		@Override
		public void reset() {
			super.reset();
			this.cseq = 0;
		}

		public int getCSeq() {
			return this.cseq;
		}

	}

	public static class HeaderLocation extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}

	/**
	 * Stores a Range value as a time-format code plus start and end, counted in seconds for npt
	 * and in frames for smpte. After a reset, start is -1 and end is 0 until the value supplies
	 * them.
	 */
	public static class HeaderRange extends RtspHeaderLine {

		
		public static final int TIME_NOFORMAT = 0;
		public static final int TIME_NPT = 1;
		
		public static final int TIME_SMPTE = 2;
		private static final String NPT = "npt";
		private static final String SMPTE = "smpte";
		private static final String FPS_30_DROP="30-drop";

		private static final String TAG = HeaderRange.class.getSimpleName();

		private int timeformat;
		private int smpteFps;
		
		private double start;
		private double end;

		public HeaderRange() {
			super();
			this.timeformat = TIME_NOFORMAT;
			this.smpteFps = 0;
			this.start = -1;
			this.end = 0;
		}

		@Override
		public int parse() {
			Log.i(TAG, "data = " + this.data);
			String sTimeFormat = null;
			String sTimeInfo = null;
			// Splits on '=' with any surrounding spaces, e.g. "npt = 0.000-12.5" gives "npt" and
			// "0.000-12.5".
			String[] result = this.data.split("\\s*=\\s*");
			
			// A value with no '=' or with more than one returns -1 and leaves the previous fields
			// in place.
			if (result == null || result.length != 2) {
				Log.i(TAG, "data format error1");
				return -1;
			}
			
			sTimeFormat = result[0];
			sTimeInfo = result[1];
			//set time format
			if (sTimeFormat.regionMatches(true, 0, NPT, 0, NPT.length())) {
				this.timeformat = TIME_NPT;
			} else if (sTimeFormat.regionMatches(true, 0, SMPTE, 0, SMPTE.length())) {
				this.timeformat = TIME_SMPTE;
				// the smpte fps follows the type name, e.g. "smpte-25"
				sTimeFormat = sTimeFormat.substring(SMPTE.length());
				// A plain "smpte" with no suffix leaves smpteFps at 0.
				if (sTimeFormat.startsWith("-")) {
					sTimeFormat = sTimeFormat.substring(1);
					// "30-drop" gives 30; any other suffix goes through getNumbers, so "25" gives
					// 25.
					if (!sTimeFormat.regionMatches(true, 0, FPS_30_DROP, 0, FPS_30_DROP.length())) {
						this.smpteFps = StringOperation.getNumbers(sTimeFormat);
					}else{
						this.smpteFps = 30;
					}
				}
			} else {
				Log.i(TAG, "data format error2");
				return -1;
			}
			
			//get start and end time
			Pattern timePattern = Pattern.compile("^\\s*([^-]*)\\s*[-]?\\s*([^\\r\\n]*)");
			Matcher match = timePattern.matcher(sTimeInfo);
			if(match.find())
			{
				if (timeformat == TIME_NPT) {
					// An empty part keeps the previous start or end, which is -1 or 0 after reset.
					if (!match.group(1).equals("")) {
						this.start = getNptValue(match.group(1));
					}
					if (!match.group(2).equals("")) {
						this.end = getNptValue(match.group(2));
					}
				}else if (timeformat == TIME_SMPTE) {
					if (!match.group(1).equals("")) {
						this.start = getSmpteValue(match.group(1));
					}
					if (!match.group(2).equals("")) {
						this.end = getSmpteValue(match.group(2));
					}
				}
			}					
			    
			
			
			return 0;
		}

		public void reset() {
			super.reset();
			this.timeformat = TIME_NOFORMAT;
			this.smpteFps = 0;
			this.start = -1;
			this.end = 0;
		}
		
		public int getTimeformat(){
			return this.timeformat;
		}
		
		public int getSmpteFps(){
			return this.smpteFps;
		}

		public double getStart() {
			return this.start;
		}
		
		public double getEnd() {
			return this.end;
		}
		
		/**
		 * With three or more fields, hours and minutes are added to the last field. If getNumbers
		 * and getDouble return the fields' numbers, "1:02:03.5" gives 3600 + 120 + 3.5 = 3723.5.
		 * With exactly one or two fields, only the last field counts.
		 */
		private double getNptValue(String time) {
			double dvalue = 0;
			String[] value = time.split(":");
			if (value.length >= 3) {
				dvalue = StringOperation.getNumbers(value[0]) * 60 * 60 + StringOperation.getNumbers(value[1]) * 60;
			} 
			if (value.length >= 1) {
				dvalue += StringOperation.getDouble(value[value.length - 1]);
			}
			// A leading '-' negates the whole sum, e.g. "-3" gives -3.
			if (time.startsWith("-")) {
				dvalue = dvalue*-1;
			}
			return dvalue;
		}
		
		/**
		 * Converts to frames: whole seconds are multiplied by smpteFps and the last field is added
		 * as frames. At 25 fps, "0:00:10:05" gives (0 + 0 + 10) * 25 + 5 = 255, assuming
		 * getNumbers returns each field's number. With three fields the seconds field is skipped.
		 */
		private double getSmpteValue(String time) {
			double dvalue = 0;
			String[] value = time.split(":");
			if (value.length >= 3) {
				dvalue = StringOperation.getNumbers(value[0]) * 60 * 60 + StringOperation.getNumbers(value[1]) * 60;
			} 
			if (value.length >= 4) {
				dvalue += StringOperation.getNumbers(value[2]);
			}
			dvalue = dvalue * this.smpteFps;
			if (value.length >= 1) {
				// A non-numeric last field makes Double.parseDouble throw NumberFormatException,
				// which passes out of both this parse and RtspHeaderGroup.parse because neither
				// catches it.
				dvalue += Double.parseDouble(value[value.length - 1]);
			}
			
			return dvalue;
		}
		
	}

	public static class HeaderRetryAfter extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}

	public static class HeaderRTPInfo extends RtspHeaderLine {

		/**
		 * Null until a value containing url= is parsed, and again after reset.
		 */
		private String url = null;

		@Override
		public int parse() {			
			// Takes the first entry's URL after "url=", up to its ';' parameters or the ',' before
			// the next stream's entry.
			String regex = "url\\s*=\\s*([^;,\\r\\n]*)";
			Matcher match = Pattern.compile(regex).matcher(data);
			if (match.find()) {
				this.url = match.group(1);
			}
			return 0;
		}

		@Override
		public void reset() {
			super.reset();
			this.url = null;
		}

		public String getUrl() {
			return this.url;
		}
	}
	
	/**
	 * Splits a Session value into the session id and an optional timeout in seconds.
	 */
	public static class HeaderSession extends RtspHeaderLine {
		
		/**
		 * Used when the Session value has no timeout or a zero one.
		 */
		public static final int DEFAULT_HEARTBEAT_TIMEOUT = 60;

		private String session;
		private int timeoutSec;

		public HeaderSession() {
			super();
			session = null;
			timeoutSec = DEFAULT_HEARTBEAT_TIMEOUT;
		}

		@Override
		public int parse() {
			// For "12345678;timeout=60", group 1 takes "12345678" up to the ';', the next part
			// skips ";timeout" up to '=', and group 2 takes "60". A value with no '=' leaves group
			// 2 empty, so the timeout stays at its default.
			String pattern = "[:]?\\s*([^;\\r\\n]*)[^=]*[=]?\\s*([^\\r\\n]*)";
			Matcher match = Pattern.compile(pattern).matcher(data);
			if (match.find()) {
				session = match.group(1);
				/* get timeout */
				if (match.group(2).length() > 0) {
					int timeout = StringOperation.getNumbers(match.group(2));
					// A timeout that getNumbers turns into 0 keeps the previous value instead of
					// replacing it.
					if (timeout != 0) {
						timeoutSec = timeout;
					}
					Log.i(TAG, "timeout = " + this.timeoutSec);
				}
				Log.i(TAG, "session = " + this.session);
			} else {
				Log.e(TAG, "not find session info in data " + this.data);
			}

			return 0;
		}

		@Override
		public void reset() {
			super.reset();
			this.session = null;
			this.timeoutSec = DEFAULT_HEARTBEAT_TIMEOUT;
		}

		public String getSession() {
			return this.session;
		}

		public int getTimeoutSec() {
			return this.timeoutSec;
		}

	}

	public static class HeaderSetCookie extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}

	public static class HeaderSpeed extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}

	public static class HeaderTransport extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}

	public static class HeaderWWWAuthenticate extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}

	public static class HeaderAccept extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderAcceptEncoding extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderAcceptLanguage extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderAuthorization extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderBandwidth extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderBlocksize extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderCacheControl extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderContentEncoding extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderContentLanguage extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderDate extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}

	public static class HeaderExpires extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderFrom extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderIfModifiedSince extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderLastModified extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderProxyAuthenticate extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderProxyRequire extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderReferer extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}

	public static class HeaderScale extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderServer extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderUnsupported extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderUserAgent extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderVia extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderXServerDate extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderXOVSExtensions extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderXNotice extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderXInfo extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderXControlAddress extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	
	public static class HeaderAuthenticationClientInfo extends RtspHeaderLine{

		@Override
		public int parse() {
			return 0;
		}
		
	}
	
	public static class HeaderXPlayNow extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}

	public static class HeaderXNoFlush extends RtspHeaderLine {

		@Override
		public int parse() {
			return 0;
		}

	}
	
	public static class HeaderXTimeTV extends RtspHeaderLine {
		
		/**
		 * Stays 0 until a value containing digits is parsed.
		 */
		private int timeshiftTV = 0;

		@Override
		public int parse() {
			if (this.data == null || this.data.equals("")) {
				return 0;
			}
			// keeps the last number found in the value
			Pattern timePattern = Pattern.compile("\\d+");
			Matcher match = timePattern.matcher(this.data);
			// Each match overwrites the field, e.g. "begin=100;end=250" ends with 250.
			while(match.find())
			{
				this.timeshiftTV = Integer.parseInt(match.group(0));
			}			
			
			return 0;
		}

		@Override
		public void reset() {
			super.reset();
			this.timeshiftTV = 0;
		}

		public int getTimeshiftTV() {
			return this.timeshiftTV;
		}
	}
	
	public static class HeaderXVCRRange extends RtspHeaderLine {

		/**
		 * Stays 0 until a value parses as a double, and again after reset.
		 */
		private double vcrRange = 0;

		@Override
		public int parse() {
			if (this.data == null || this.data.equals("")) {
				return 0;
			}
			try{
				// On an unreadable value such as "abc", the stack trace is printed and the
				// previous vcrRange is kept.
				vcrRange = Double.parseDouble(this.data);
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			return 0;
		}

		@Override
		public void reset() {
			super.reset();
			this.vcrRange = 0;
		}

		public double getVcrRange() {
			return this.vcrRange;
		}
	}
	
	public static class HeaderTimeShiftStatus extends RtspHeaderLine {

		/**
		 * -1 means no status has been parsed since construction or the last reset.
		 */
		private int timeshiftStatus = -1;

		@Override
		public int parse() {
			if (this.data == null || this.data.equals("")) {
				return 0;
			}
			try{
				// Integer.parseInt accepts only a bare integer, so "1" gives 1, while "1.0" or a
				// value with trailing spaces fails and keeps the previous status.
				this.timeshiftStatus = Integer.parseInt(this.data);
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			return 0;
		}

		@Override
		public void reset() {
			super.reset();
			this.timeshiftStatus = -1;
		}

		public int getTimeshiftStatus() {
			return this.timeshiftStatus;
		}
	}
}
