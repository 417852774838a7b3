/*
 * RtspClient keeps one TCP socket to an RTSP server, writes request bytes built by
 * RtspRequestMessage and reads replies into a reused buffer that RtspMethodGroup parses. open
 * turns the URL into server and port and connects. describe, setup and synchronous play go through
 * process, which sends, reads replies until the CSeq matches and maps the status to an error code,
 * repeating while a 3xx redirect has reopened the socket to the Location. setup stores the Session
 * header, which play, pause, teardown and getParameter copy into their requests, so setup must
 * succeed first. pause, teardown, getParameter and async play only send, and processRtspMessage
 * parses bytes read elsewhere and forwards them to listeners as RtspEvents.
 */
package com.ralsadex.matrix.protocol.rtsp;

import android.util.Log;

import com.ralsadex.matrix.protocol.rtsp.message.RtspRequestMessage;
import com.ralsadex.matrix.protocol.rtsp.message.header.RtspHeaderGroup;
import com.ralsadex.matrix.protocol.rtsp.message.method.RtspMethod;
import com.ralsadex.matrix.protocol.rtsp.message.method.RtspMethodGroup;
import com.ralsadex.matrix.protocol.rtsp.message.method.Status;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <h2>RTSP Client</h2>
 * <p>
 * Communicates with a RTSP server using TCP protocol. Handles requests and
 * reads responses.
 * 
 */
public class RtspClient {
	// tcp
	public static final int PROTOCOL_TCP = 0;

	// timeout
	public static final int RTSP_SEND_TIMEOUT = 5000;
	/**
	 * Starting value of recvTimeout, which receiveResponse applies both to each header byte and to
	 * the body read; nothing in this class changes it.
	 */
	public static final int RTSP_RECEIVE_TIMEOUT = 10000;
	/**
	 * Used by parseUrl when the URL has no digits after the host's colon.
	 */
	public static final int RTSP_DEFAULT_PORT = 554;
	public static final int RTSP_DEFAULT_PROTOCOL = PROTOCOL_TCP;

	// max message receive when call process
	public static final int RESPONSE_MAX_READ_COUNT = 5;
	// redirect count
	public static final int MAX_REDIRECT_COUNT = 10;

	// error codes
	public static final int ERROR_CODE_NO_ERROR = 0;
	/**
	 * Returned only when redirect reopened the socket; describe, setup and synchronous play loop
	 * on it, so their callers never receive it.
	 */
	public static final int ERROR_CODE_REDIRECT = 1;
	public static final int ERROR_CODE_RECEIVE_ERR = 2;
	public static final int ERROR_CODE_SERVER_ERROR = 3;
	public static final int ERROR_CODE_PARAM_ERROR = 4;
	public static final int ERROR_CODE_URL_ERROR = 5;
	public static final int ERROR_CODE_SOCKET_ERROR = 6;
	public static final int ERROR_CODE_RESPONSE_ERROR = 7;
	public static final int ERROR_CODE_RTP_MESSAGE = 8;
	public static final int ERROR_CODE_REBUILD = 9;
	public static final int ERROR_CODE_RECEIVE_TIMEOUT = 10;

	/**
	 * Holds the status line and headers only; a body is read into its own array.
	 */
	public static final int RESPONSE_BUFFER_LENGTH = 5 * 1024;

	/**
	 * These negative codes stay inside receiveResponse and process; process reports them as
	 * ERROR_CODE_RECEIVE_ERR.
	 */
	static public final int ERROR_CODE_NO_RESPONSE_DATA = -1;
	static public final int ERROR_CODE_FORMAT_ERROR = -2;

	
	
	private static final String TAG = RtspClient.class.getSimpleName();

	/**
	 * Null before open and after closeSocket; sendData then returns -1.
	 */
	private Socket socket = null;
	/**
	 * outStream and in are created from the socket on first send or receive and nulled by
	 * closeSocket, so each new connection gets fresh streams.
	 */
	private OutputStream outStream = null;
	private BufferedInputStream in = null;
	private List<RtspListener> listeners = null;
	/**
	 * Overwritten by every receiveResponse, so the header bytes of the previous reply are lost on
	 * the next read.
	 */
	private byte[] responseData = new byte[RESPONSE_BUFFER_LENGTH];
	/**
	 * Holds the last parsed message; setup, getResponse and parseResponse read the response from
	 * it after process returns.
	 */
	private RtspMethodGroup methodGroup = new RtspMethodGroup();

	// response information
	private int statusCode = 0;
	/**
	 * Full URL passed to every request's getMessage; parseUrl stores it, so after a redirect it is
	 * the Location.
	 */
	private String url = null;
	private String server = null;
	private int port = RTSP_DEFAULT_PORT;
	/**
	 * Remembered from the last connect so redirect reopens with the same timeout.
	 */
	private int connTimeout = 0;
	private int recvTimeout = RTSP_RECEIVE_TIMEOUT;
	/**
	 * Reset by describe, setup and synchronous play, incremented by redirect.
	 */
	private int redirectCount = 0;
	private String location = null;
	/**
	 * Set by a successful setup, cleared by a successful teardown.
	 */
	private String session = null;
	private String content = null;
	/**
	 * Recorded by connectSocket after each connect attempt.
	 */
	private String localRtspIp = null;
	private int localRtspPort = 0;

	/**
	 * <h1>RTSP Client constructor</h1>
	 */
	public RtspClient() {
		listeners = new ArrayList<RtspListener>();
	}

	/**
	 * <h1>Opens RTSP connection to a server</h1>
	 * <h2>Example:</h2>
	 * 
	 * <pre>
	 * <code>// Opens RSTP connection to mysource.example
	 *      mRtspClient.open("rtsp://mysource.example", 5000)</code>
	 * </pre>
	 * 
	 * 
	 * @param url
	 *            the server URL address
	 * @param timeout
	 *            the timeout of connection in valid loop, unit is ms, 0 means no
	 *            timeout.
	 * @return RTSPClient error code
	 */
	public int open(String url, int timeout) {
		int ret = ERROR_CODE_NO_ERROR;
		ret = parseUrl(url);
		if (ret < 0) {
			Log.e(TAG, "parse url error");
			return ret;
		}
		ret = connectSocket(timeout);
		if (ret < 0) {
			Log.e(TAG, "connect error");
			return ret;
		}
		return ret;
	}

	/**
	 * Closes RTSP connection
	 * 
	 * @return 0 if closing was successful
	 *         <p>
	 *         Error codes:
	 *         <ul>
	 *         <li>none</li>
	 *         </ul>
	 */
	public int close() {
		// Always 0, since closeSocket only prints its exceptions.
		int ret = ERROR_CODE_NO_ERROR;
		closeSocket();
		return ret;
	}

	/**
	 * Invokes DESCRIBE method
	 * 
	 * @param request
	 *            describe request
	 * @return 0 if was successful
	 *         <p>
	 *         Error codes:
	 *         <ul>
	 *         <li>ERROR_CODE_RECEIVE_ERR (2): Message could not be sent, no
	 *         response was received or redirection failed</li>
	 *         <li>ERROR_CODE_SERVER_ERROR (3): Error status from RTSP server or
	 *         redirection without location</li>
	 *         </ul>
	 */
	public int describe(RtspRequestMessage request) {
		int re = 0;
		Log.i(TAG, "describe");
		// Resetting gives each request its own MAX_REDIRECT_COUNT budget; each pass rebuilds the
		// message from this.url, which redirect has replaced with the Location.
		redirectCount = 0;
		do {
			re = process(request.getCSeq(),
					request.getMessage(this.url, "DESCRIBE"));
			Log.i(TAG, "send describe re = " + re);
		} while (re == ERROR_CODE_REDIRECT); // redirect
		return re;
	}

	/**
	 * Invokes SETUP method
	 * 
	 * @param request
	 *            setup request
	 * @return 0 if was successful
	 *         <p>
	 *         Error codes:
	 *         <ul>
	 *         <li>ERROR_CODE_RECEIVE_ERR (2): Message could not be sent, no
	 *         response was received or redirection failed</li>
	 *         <li>ERROR_CODE_SERVER_ERROR (3): Error status from RTSP server or
	 *         redirection without location</li>
	 *         </ul>
	 */
	public int setup(RtspRequestMessage request) {
		int re = 0;
		Log.i(TAG, "set up");
		redirectCount = 0;
		do {
			re = process(request.getCSeq(),
					request.getMessage(url, "SETUP"));
			Log.i(TAG, "send setup re = " + re);
		} while (re == ERROR_CODE_REDIRECT);// redirect
		// The session is read only on success; whatever getSession returns, even null, is stored
		// and sent by later requests.
		if (re == 0) {
			// get session
			if (methodGroup.getResponse() != null)
				session = methodGroup.getResponse().getHeaderGroup()
						.getSession();
			Log.i(TAG, "session = " + session);
		}
		return re;
	}

	/**
	 * Invokes PLAY method
	 * 
	 * @param request
	 *            play request
	 * @param async
	 *            define if the response data should be processed in sync mode
	 *            for getting error code or in async mode which doesn't process
	 *            the response data.
	 * @return 0 if was successful
	 *         <p>
	 *         Error codes:
	 *         <ul>
	 *         <li>-1: No connection with server (async mode)</li>
	 *         <li>ERROR_CODE_RECEIVE_ERR (2): Message could not be sent, no
	 *         response was received or redirection failed</li>
	 *         <li>ERROR_CODE_SERVER_ERROR (3): Error status from RTSP server or
	 *         redirection without location</li>
	 *         </ul>
	 */
	public int play(RtspRequestMessage request, boolean async) {
		int re = 0;
		Log.i(TAG, "play");
		// send play
		request.setSession(this.session);
		// Async mode only writes; the server's reply stays unread in the stream until a later
		// receive.
		if (async) {
			re = sendData(request.getMessage(this.url, "PLAY"));
			Log.i(TAG, "send play only re = " + re);
		} else {
			// redirect
			redirectCount = 0;
			do {
				re = process(request.getCSeq(),
						request.getMessage(url, "PLAY"));
				Log.i(TAG, "send play re = " + re);
			} while (re == ERROR_CODE_REDIRECT);
		}
		return re;
	}

	/**
	 * Invokes PAUSE method
	 * 
	 * @param request
	 *            pause server
	 * @return 0 if was successful
	 *         <p>
	 *         Error codes:
	 *         <ul>
	 *         <li>-1: No connection with server</li>
	 *         <li>ERROR_CODE_RECEIVE_ERR (2): Message could not be sent</li>
	 *         </ul>
	 */
	public int pause(RtspRequestMessage request) {
		Log.i(TAG, "pause");

		// send pause
		request.setSession(session);
		// No reply is read here; it stays in the stream, and a later process skips it by its CSeq
		// when it carries one.
		int re = sendData(request.getMessage(url, "PAUSE"));
		Log.i(TAG, "send pause re = " + re);
		return re;

	}

	/**
	 * Invokes TEARDOWN method
	 * 
	 * @param request
	 *            teardown request
	 * @return 0 if was successful
	 *         <p>
	 *         Error codes:
	 *         <ul>
	 *         <li>-1: No connection with server</li>
	 *         <li>ERROR_CODE_RECEIVE_ERR (2): Message could not be sent</li>
	 *         </ul>
	 */
	public int teardown(RtspRequestMessage request) {

		Log.i(TAG, "teardown");
		// send teardown
		request.setSession(session);
		int re = sendData(request.getMessage(url, "TEARDOWN"));
		Log.i(TAG, "send teardown re = " + re);
		// The session is dropped once the bytes are written, without waiting for the server's
		// answer.
		if (re == 0) {
			session = null;
		}
		return re;
	}

	/**
	 * Invokes GET_PARAMETER method
	 * 
	 * @param request
	 *            get parameters request
	 * @return 0 if was successful
	 *         <p>
	 *         Error codes:
	 *         <ul>
	 *         <li>-1: No connection with server</li>
	 *         <li>ERROR_CODE_RECEIVE_ERR (2): Message could not be sent</li>
	 *         </ul>
	 */
	public int getParameter(RtspRequestMessage request) {
		Log.i(TAG, "get parameter");
		// send get parameter
		request.setSession(session);
		int re = sendData(request.getMessage(url,
				"GET_PARAMETER"));
		Log.i(TAG, "send get parameter re = " + re);
		return re;
	}

	/**
	 * Adds listener to event list (RTSP events)
	 * 
	 * @param listener
	 *            event info listener
	 */
	public void addListener(RtspListener listener) {
		// Duplicates are ignored so a listener receives each event once.
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	/**
	 * Removes listener previously added.
	 * 
	 * @param listener
	 *            event info listener
	 */
	public void removeListener(RtspListener listener) {
		if (this.listeners.contains(listener)) {
			this.listeners.remove(listener);
		}
	}

	/**
	 * Gets the last received status code
	 * 
	 * @return the status code
	 */
	public int getStatusCode() {
		// Set only by parseResponse, so it reflects the last reply handled through process.
		return statusCode;
	}

	/**
	 * Gets the last received response
	 * 
	 * @return response
	 */
	public Status getResponse() {
		return methodGroup.getResponse();
	}

	/**
	 * Gets response content if any
	 * 
	 * @return response content
	 */
	public String getContent() {
		// Null when the last reply had no body or the body arrived short.
		return content;
	}

	/**
	 * Sends new request by redirection
	 * 
	 * @return true if redirection was successful
	 *         <p>
	 *         Error codes:
	 *         <ul>
	 *         <li>true: If redirection request hasn't returned an error</li>
	 *         <li>false: If redirection request has returned an error</li>
	 *         </ul>
	 */
	public boolean redirect() {
		boolean ret = false;
		// The post-increment tests the old value: counts 0 to 9 pass, so ten redirects succeed and
		// the eleventh returns false.
		if (redirectCount++ >= MAX_REDIRECT_COUNT) {
			Log.e(TAG, "redirect count is out.." + redirectCount);
			return false;
		}
		if (location == null) {
			return ret;
		}
		// open parses the Location, replacing url, server and port, then connects with the
		// remembered timeout.
		close();
		ret = open(location, connTimeout) == ERROR_CODE_NO_ERROR;
		return ret;
	}

	/**
	 * Sends data
	 * 
	 * @param data
	 *            data to send
	 * @return 0 if was successful
	 *         <p>
	 *         Error codes:
	 *         <ul>
	 *         <li>-1: No connection with server or no data</li>
	 *         <li>2: Message could not be sent</li>
	 *         </ul>
	 */
	public synchronized int sendData(byte[] data) {
		// Shares this instance's lock with receiveData, connectSocket and closeSocket. Without a
		// socket, for example after a reply asked to close the connection, it returns -1; a failed
		// write returns ERROR_CODE_RECEIVE_ERR (2).
		int ret = 0;
		if ((data == null) || (data.length <= 0) || (socket == null)) {
			Log.e(TAG, "send message wrong!!");
			return -1;
		}
		Log.i(TAG, "send message");
		try {
			if (outStream == null) {
				outStream = socket.getOutputStream();
			}
			outStream.write(data);
			outStream.flush();
		} catch (Exception e) {
			ret = ERROR_CODE_RECEIVE_ERR;
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Receives data
	 * 
	 * @param buffer
	 *            buffer to save received data
	 * @param offset
	 *            buffer offset
	 * @param length
	 *            expected length of response
	 * @param timeout
	 *            receive timeout limited, unit is ms.
	 * @return buffer length copied
	 */
	public synchronized int receiveData(byte[] buffer, int offset, int length,
			int timeout) {

		// setSoTimeout bounds each read, while the loop also bounds total time. It returns the
		// bytes read so far when length is reached, the stream ends or time runs out. A
		// SocketTimeoutException reports 0 even if earlier reads got bytes, and any other
		// exception, including a null socket, reports -1.
		int receivedLen = 0;
		try {
			socket.setSoTimeout(timeout);
			if (in == null) {
				in = new BufferedInputStream(socket.getInputStream());
			}
			long start = System.currentTimeMillis();
			int timeCost = 0, len = -1;
			do {
				// Checked at the top so a read that fills the request returns on the next pass,
				// before another blocking read.
				if (receivedLen >= length)
					return receivedLen;
				len = in.read(buffer, offset + receivedLen, length
						- receivedLen); // len is the read length if no abnormal
										// error
				if (len < 0) {
					Log.e(TAG,
							"the end of the stream has been reached " + len);
					return receivedLen;
				}
				receivedLen += len;
				timeCost = (int) (System.currentTimeMillis() - start);
			} while (timeCost < timeout);

			if (timeCost >= timeout) {
				Log.w(TAG, "1receive timeout--" + timeout);
				return receivedLen;
			}
		}

		catch (SocketTimeoutException e) {
			Log.v(TAG, "receive timeout:" + timeout + "ms");
			receivedLen = 0;
		}

		catch (Exception e) {
			Log.e(TAG, "receive error -- " + e.getMessage());
			receivedLen = -1;
		}
		return receivedLen;
	}

	
	/**
	 * Receives data without flag SYNC
	 * 
	 * @param buffer
	 *            buffer to save received data
	 * @param offset
	 *            buffer offset
	 * @param length
	 *            expected length of response
	 * @param timeout
	 * 			    receive timeout limited, unit is ms.		
	 * @return buffer length copied
	 */
	public int receiveDataWithNoSync(byte[] buffer, int offset, int length,
			int timeout) {

		// Same logic as receiveData but without the lock, so it can run while another thread is in
		// sendData or receiveData; both share the same in stream.
		int receivedLen = 0;
		try {
			socket.setSoTimeout(timeout);
			if (in == null) {
				in = new BufferedInputStream(socket.getInputStream());
			}
			long start = System.currentTimeMillis();
			int timeCost = 0, len = -1;
			do {
				if (receivedLen >= length)
					return receivedLen;
				len = in.read(buffer, offset + receivedLen, length
						- receivedLen); // len is the read length if no abnormal
										// error
				if (len < 0) {
					Log.e(TAG, "receiveDataWithNoSync the end of the stream has been reached " + len);
					return receivedLen;
				}

				receivedLen += len;
				timeCost = (int) (System.currentTimeMillis() - start);
			} while (timeCost < timeout);

			if (timeCost >= timeout) {
				Log.w(TAG, "1receiveDataWithNoSync receive timeout--" + timeout);
				return receivedLen;
			}
		}

		catch (SocketTimeoutException e) {
			Log.w(TAG, "receiveDataWithNoSync timeout: " + timeout + "ms");
			receivedLen = 0;
		}

		catch (Exception e) {
			Log.w(TAG, "receiveDataWithNoSync receive error -- " + e.getMessage());
			receivedLen = -1;
		}
		return receivedLen;
	}

	/**
	 * Receives rtsp message
	 * 
	 * @param buffer
	 *            buffer to save received rtsp message
	 * @param len
	 *            expected length of response ,avoid overflow
	 * @param newRecvTimeout
	 *            receive timeout limited, unit is ms.
	 * 
	 * @return buffer length copied
	 */
	public int receiveRtspMessage(byte[] buffer, int len, int newRecvTimeout) {
		// Reads one byte per receiveData call so the body stays in the stream for receiveResponse,
		// and returns the count up to and including the blank line. Example: "RTSP/1.0 200
		// OK\r\n\r\n" returns 19.
		int i = 0;
		do {
			// Stores the byte at index i, then i becomes the byte count; any failed or timed-out
			// read ends with 0.
			if (receiveData(buffer, i++, 1, newRecvTimeout) != 1) {
				Log.v(TAG, "receive rtsp msg data failed!");
				return 0;
			}
			// Fewer than four bytes cannot hold the CRLFCRLF terminator.
			if (i < 4) // wait for at least 4 bytes
			{
				continue;
			}
			if ((buffer[i - 4] == '\r') && (buffer[i - 3] == '\n')
					&& (buffer[i - 2] == '\r') && (buffer[i - 1] == '\n')) {
				return i;
			}
		} while (i < buffer.length);

		// The buffer filled without a terminator; callers treat this like no data.
		Log.e(TAG, "receive rtsp msg data over flow!");
		return 0;
	}
	
	
	/**
	 * Parse the data and set rtsprequest infomation which is received bySync mode.
	 * 
	 * @param rawdata
	 * 		  the raw data to parse
	 * @param dataLen
	 * 		  the len of data
	 */	
	public void processRtspMessage(byte[] rawdata, int dataLen) {
		// Replaces methodGroup's contents, so getResponse afterwards reflects this message. A 200
		// response fires RTSP_SEND_SUCCESS and any other status RTSP_SEND_FAILED; then each
		// request kind with a non-empty data string fires its own event, so one parse can fire
		// several. An exception is printed and swallowed, and events already dispatched stand.
		try {

			methodGroup.reset();
			methodGroup.setData(rawdata, 0, dataLen);
			methodGroup.parse();

			RtspMethod method = methodGroup
					.getRtspMethod(RtspMethodGroup.RTSP_VERSION);
			if (methodGroup.hasResponse()) {
				if (methodGroup.getResponse().getStatusCode() == 200)
					dispatchRtspListener(RtspEvent.RTSP_SEND_SUCCESS, method);
				else
					dispatchRtspListener(RtspEvent.RTSP_SEND_FAILED, method);
			}
			//Announce
			method = methodGroup.getRtspMethod(RtspMethodGroup.ANNOUNCE);
			// A data string longer than zero is how the presence of each request kind is detected.
			if (method.getDataStrLength() > 0) {
				dispatchRtspListener(RtspEvent.RTSP_ANNOUNCE_COME, method);
			}
			//Option
			method = methodGroup.getRtspMethod(RtspMethodGroup.OPTIONS);
			if (method.getDataStrLength() > 0) {
				dispatchRtspListener(RtspEvent.RTSP_OPTIONS_COME, method);
			}
			//Get PARAMETER
			method = methodGroup.getRtspMethod(RtspMethodGroup.GET_PARAMETER);
			if (method.getDataStrLength() > 0) {
				dispatchRtspListener(RtspEvent.RTSP_GET_PARAMETER_COME, method);
			}
			//SET PARAMETER
			method = methodGroup.getRtspMethod(RtspMethodGroup.SET_PARAMETER);
			if (method.getDataStrLength() > 0) {
				dispatchRtspListener(RtspEvent.RTSP_SET_PARAMETER_COME, method);
			}

			//Redirect
			method = methodGroup.getRtspMethod(RtspMethodGroup.REDIRECT);
			if (method.getDataStrLength() > 0) {
				dispatchRtspListener(RtspEvent.RTSP_REDIRECT_COME, method);
			}


		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Get the rtsp session
	 * 
	 */
	public String getSession() {
		return session;
	}

	/**
	 * Get the rtsp client's local port
	 * 
	 * @return port
	 */	
	public int getRtspLocalPort() {
		return localRtspPort;
	}

	/**
	 * Get the rtsp client's local ip
	 * 
	 * @return ip
	 */		
	public String getRtspLocalIp() {
		return localRtspIp;
	}

	/* Evaluates the status code of the last response from server */
	int parseResponse() {
		int re = 0;
		// get status code
		statusCode = methodGroup.getResponse().getStatusCode();
		Log.i(TAG, "get status code = " + statusCode);
		if ((statusCode >= 200) && (statusCode <= 299))
			return re;
		else if ((statusCode >= 300) && (statusCode <= 399)) {
			// redirect
			location = methodGroup.getResponse().getHeaderGroup().getLocation();
			if (location == null) {
				return ERROR_CODE_SERVER_ERROR;
			}
			if (redirect()) {
				return ERROR_CODE_REDIRECT;
			} else
				return ERROR_CODE_RECEIVE_ERR;
		}
		return ERROR_CODE_SERVER_ERROR;
	}

	/* Events dispatch for RTSP */
	void dispatchRtspListener(int event, RtspMethod method) {
		// Listeners run on the calling thread, each with its own event; adding or removing a
		// listener during dispatch would disturb the iteration.
		RtspEvent ev = null;
		for (RtspListener listener : this.listeners) {
			ev = new RtspEvent(event, method);
			listener.onRtspEvent(ev);
		}
	}

	/********************************************************************************/
	/****																			****/
	/**** helper methods															****/
	/****																			****/
	/********************************************************************************/
	private int parseUrl(String url) {
		// Stored before validation, so even a rejected URL replaces this.url.
		this.url = url;
		// Only an all-lower or all-upper scheme is accepted.
		if (!url.startsWith("rtsp://") && !url.startsWith("RTSP://")) {
			Log.e(TAG, "error url head " + url);
			return -1;
		}
		Pattern p = Pattern.compile("\\w+://([^/:]+):?(\\d*)?([^# ]*)");
		Matcher m = p.matcher(url);
		if (m.find()) {
			String str = m.group(1);
			if ((str != null) && (!str.equals("")))
				this.server = str;
			str = m.group(2);
			if ((str != null) && (!str.equals("")))
				this.port = Integer.parseInt(str);
			else
				this.port = RTSP_DEFAULT_PORT;
		}
		Log.i(TAG, "parse url server = " + server + ", port = " + port);
		return 0;
	}

	private synchronized int connectSocket(int connTimeout) {
		int re = ERROR_CODE_NO_ERROR;
		Log.i(TAG, "rtsp connect socket!");
		try {
			// A new Socket each time; a timeout of 0 makes connect wait without limit.
			socket = new Socket();
			this.connTimeout = connTimeout;
			socket.connect(new InetSocketAddress(server, port), connTimeout);
		} catch (IOException e) {
			re = -1;
			e.printStackTrace();
		}
		// Runs even after a failed connect, so the local address and port are read from an
		// unconnected socket in that case.
		localRtspIp = socket.getLocalAddress().getHostAddress();
		localRtspPort = socket.getLocalPort();
		Log.i(TAG, "rtsp connect socket = " + socket);
		return re;
	}

	private synchronized void closeSocket() {
		Log.i(TAG, "rtsp close socket!");
		try {
			// Streams are nulled so sendData and receiveData recreate them from the next socket.
			if (outStream != null) {
				outStream.close();
				outStream = null;
			}
			if (in != null) {
				in.close();
				in = null;
			}
			if (socket != null) {
				socket.close();
			}
			socket = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends, then reads up to RESPONSE_MAX_READ_COUNT messages. A failed read is retried, a reply
	 * with another CSeq is skipped unless it has none (-1), and the matching reply goes to
	 * parseResponse. Any other parse result closes the socket and gives ERROR_CODE_RECEIVE_ERR.
	 */
	private int process(int cseq, byte[] data) {
		int re = 0;
		re = sendData(data);
		if (re != 0) {
			Log.e(TAG, "send error " + re);
			return ERROR_CODE_RECEIVE_ERR;
		}
		methodGroup.reset();

		for (int i = 0; i < RESPONSE_MAX_READ_COUNT; i++) {
			Log.i(TAG, "receive " + i);
			int received = receiveResponse();
			if (received == ERROR_CODE_NO_RESPONSE_DATA) {
				Log.w(TAG,
						"receive response data failed! so receive again");
				re = ERROR_CODE_RECEIVE_ERR;
				continue;
			} else if (received == ERROR_CODE_NO_ERROR) {
				RtspHeaderGroup headerGroup = methodGroup.getResponse()
						.getHeaderGroup();
				// Handled before the CSeq check, so even a skipped reply closes the socket; later
				// reads then fail and count as failed reads.
				if (headerGroup.needCloseConnection()) {
					Log.i(TAG, "response requested connection close");
					closeSocket();
				}

				if ((headerGroup.getCSeq() != -1)
						&& (cseq != headerGroup.getCSeq())) {
					Log.e(TAG, "cseq is not match. " + cseq + " != "
							+ headerGroup.getCSeq());
					continue;
				}
				return parseResponse();
			} else {
				closeSocket();
				return ERROR_CODE_RECEIVE_ERR;
			}
		}// out for

		return re;
	}

	/**
	 * Returns -1 when no header block arrives or it holds no response, otherwise
	 * methodGroup.parse's code. A body that arrives short leaves content null without changing
	 * that code.
	 */
	private int receiveResponse() {
		int re = 0; // return

		methodGroup.reset();
		int datalen = receiveRtspMessage(responseData, responseData.length,
				recvTimeout);

		// no data received
		if (datalen <= 0) {
			Log.e(TAG, "receive response data failed!");
			re = ERROR_CODE_NO_RESPONSE_DATA;
		}
		// error
		if (re != 0) {
			return re;
		}

		re = 0;
		methodGroup.setData(responseData, 0, datalen);
		re = methodGroup.parse();

		Log.i(TAG, "response parse errorcode = " + re);
		if (!methodGroup.hasResponse()) {
			Log.e(TAG, "no response data");
			return ERROR_CODE_NO_RESPONSE_DATA;
		}
		// get content length
		int contentLength = methodGroup.getResponse().getHeaderGroup()
				.getContentLength();
		if (contentLength > 0) {
			Log.i(TAG, "has content " + contentLength);
			// The body gets a buffer of its own size: headers and body together may not fit
			// responseData.
			byte[] body = new byte[contentLength];
			// One receiveData call bounded by recvTimeout must deliver the whole Content-Length,
			// for example 512 bytes of SDP.
			int len = receiveData(body, 0, contentLength,
					recvTimeout);
			if (len == contentLength) {
				// Decoded with the platform default charset.
				this.content = new String(body, 0, contentLength);
				Log.v(TAG, "content = " + content);
			} else {
				Log.e(TAG, "error content " + len + "," + contentLength);
				this.content = null;
			}
		} else {
			this.content = null;
		}

		return re;
	}

}
