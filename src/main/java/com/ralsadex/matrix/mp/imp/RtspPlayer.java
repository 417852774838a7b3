/*
 * Drives one RTSP session for a player. Playback starts with open, DESCRIBE, SETUP and an
 * out-of-session PLAY, all answered synchronously. Later pause, resume, rate and seek requests are
 * answered asynchronously: each records its CSeq in cmdInfos, and parseSendSuccessMsg matches the
 * reply's CSeq back to the command, updates position and speed state, and dispatches a player
 * event. The position is kept as a base, playPosition, plus the wall time since pointTimeMillis
 * times a speed. Heartbeats handled in processShakeHandsEvent send GET_PARAMETER keepalives, and a
 * socket-rebuild notice from IPDataInjector tears the session down and replays it.
 */
package com.ralsadex.matrix.mp.imp;

import android.util.Log;

import com.ralsadex.matrix.iptvporting.api.IPTVPortingInterface;
import com.ralsadex.matrix.mp.api.MPlayer;
import com.ralsadex.matrix.mp.api.MPlayerContract;
import com.ralsadex.matrix.mp.api.MPlayerEvent;
import com.ralsadex.matrix.mp.config.MPlayerConfig;
import com.ralsadex.matrix.mp.config.RtspMessageCfg;
import com.ralsadex.matrix.mp.inject.DataReceiveEvent;
import com.ralsadex.matrix.mp.inject.DataReceiveListener;
import com.ralsadex.matrix.mp.inject.IPDataInjector;
import com.ralsadex.matrix.mp.utils.ConvertDateUtil;
import com.ralsadex.matrix.protocol.rtsp.RtspClient;
import com.ralsadex.matrix.protocol.rtsp.RtspEvent;
import com.ralsadex.matrix.protocol.rtsp.RtspListener;
import com.ralsadex.matrix.protocol.rtsp.message.RtspRequestMessage;
import com.ralsadex.matrix.protocol.rtsp.message.method.RtspMethod;
import com.ralsadex.matrix.protocol.rtsp.message.method.Status;
import com.ralsadex.matrix.protocol.sdp.SDP;
import com.ralsadex.matrix.protocol.utils.StringOperation;

import java.net.DatagramSocket;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class RtspPlayer extends MPlayer {
	/**
	 * Range that asks the server to play from its current point; sendResume uses it, and so does
	 * rebuild when duration is 0.
	 */
	public static final String Range_now = "npt=now-";
	private static final String TAG = RtspPlayer.class.getSimpleName();

	/**
	 * Milliseconds passed to rtspClient.open.
	 */
	private static final int RTSP_CONN_TIMEOUT = 10000; // default 10s
	protected RtspClient rtspClient = null;
	protected String url = null;
	protected ShakeHandsThread shakeHands = null;

	protected int[] speed = new int[16];
	protected int speedCount = 0;
	protected long pointTimeMillis = 0; // time at which playPosition was last updated
	/**
	 * currentSpeed multiplies elapsed seconds in getTime and is 0 while paused. targetSpeed is the
	 * requested scale, used when a reply has no Scale header. lastSpeed is the speed in force
	 * before the last acknowledged command and is used to extrapolate the position at that moment.
	 */
	private int currentSpeed = 1;
	private int targetSpeed = 1;
	private int lastSpeed = 1;
	/**
	 * Last requested seek target in seconds, where -1 means end and 0 means beginning. The SETTIME
	 * reply handling reuses it, and rebuild restores it as the position base.
	 */
	private long setTime = 0;
	private int currentCmd = CMD_TYPE_NULL;
	/**
	 * True from the start of a rebuild attempt until one succeeds. While it is set, setRate,
	 * setTime and sendResume only store their targets and report success without sending.
	 */
	private boolean rebuild = false;
	/**
	 * Keys of cmdInfos; also passed to sendSuccessCb so subclasses know which request a reply
	 * answered.
	 */
	protected static final int CMD_TYPE_NULL = 0;
	protected static final int CMD_TYPE_PAUSE = 1;
	protected static final int CMD_TYPE_RESUME = 2;
	protected static final int CMD_TYPE_SETRATE = 3;
	protected static final int CMD_TYPE_TEARDOWN = 4;
	protected static final int CMD_TYPE_GETPARAM = 5;
	protected static final int CMD_TYPE_GETTIME = 6;
	protected static final int CMD_TYPE_SETTIME = 7;

	/**
	 * ERROR makes setRate and setTime refuse. Any value other than NO_ERROR blocks keepalives. END
	 * is set once a TEARDOWN has been sent. playByRange and rebuild put it back to NO_ERROR.
	 */
	private static final int ERROR_STATUS_NO_ERROR = 0;
	private static final int ERROR_STATUS_ERROR = 1;
	private static final int ERROR_STATUS_END = 2;
	private int currentErrorStatus = ERROR_STATUS_NO_ERROR;

	protected MPlayerConfig config = null;
	/**
	 * Command type to the CSeq of its outstanding request. Only one request per type is tracked: a
	 * second PAUSE overwrites the first CSeq, so a reply to the earlier one then matches no
	 * command.
	 */
	private Map<Integer, Integer> cmdInfos;

	protected String localIp = null;
	protected int localPort = 0;
	protected DatagramSocket rtpSocket = null;
	protected DatagramSocket rtcpSocket = null;

	/**
	 * Restarts at 1 for each new client. Depending on config.cseqAddedWhileSend it advances when a
	 * request is sent, or after its reply (in the send method for synchronous requests, in
	 * parseSendSuccessMsg for asynchronous ones).
	 */
	protected int cseq = 1;

	/**
	 * Set while a pause, resume, rate or seek reply is pending; heartbeats hold back keepalives
	 * while it stays set.
	 */
	protected boolean needReceiveResponse = false;

	/**
	 * Heartbeats skipped so far while waiting for a reply; capped in processShakeHandsEvent.
	 */
	private int waitHeartbeatCount = 0;
	// The status of a refused PLAY, for getErrorCode once stop() has destroyed the client.
	private int playStatusCode = 0;
	/**
	 * Static, so it counts requests built by every instance together.
	 */
	protected static int joinRTSPCnt = 0;

	/**
	 * Does nothing once the client is gone. A rebuild notice retries rebuild() on this callback's
	 * thread until it succeeds, with no limit, and each attempt sleeps 1.5 s. An RTP receive
	 * failure is reported with error 17, which processEvent treats specially.
	 */
	private DataReceiveListener dataListener = new DataReceiveListener() {
		@Override
		public int onDataReceive(DataReceiveEvent event) {
			if (rtspClient == null) {
				return 0;
			}
			switch (event.getEvent()) {
			case DataReceiveEvent.EVENT_RTSP_MESSAGE_COME: // rtsp message
				Log.v(TAG, "rtsp msg come");
				rtspClient.processRtspMessage(event.getData(), event.getLength());
				break;
			case DataReceiveEvent.EVENT_SOCKET_REBUILD: // need rebuild
				Log.v(TAG, "DataReceiveEvent.EVENT_NEED_REBUILD");
				boolean ret = false;
				do {
					ret = rebuild();
				} while (!ret);
				break;
			case DataReceiveEvent.EVENT_RTP_RECIEVE_FAILED: // rtp receive failed
				Log.v(TAG, "DataReceiveEvent.EVENT_RTP_RECIEVE_FAILED");
				processEvent(MPlayerContract.EVENT_PLAY_ERROR, 17);
				break;
			}
			return 0;
		}
	};

	/**
	 * Every client event ends up in processRtspEvent, under whichever thread the client reports
	 * from.
	 */
	private RtspListener rtspListener = new RtspListener() {
		@Override
		public void onRtspEvent(RtspEvent event) {
			int ev = event.getEvent();
			Log.i(TAG, "on rtsp event " + ev);
			processRtspEvent(ev, event.getRtspMethod());
		}
	};

	/**
	 * Each instance registers its listener with IPDataInjector and starts its own heartbeat
	 * thread. release() removes the listener and ends the thread; the next play registers the
	 * listener and starts a new thread.
	 */
	public RtspPlayer() {
		IPDataInjector.addListener(dataListener);
		config = MPlayerConfig.getInstance();
		shakeHands = new ShakeHandsThread(this);
		shakeHands.start();
		// Created last, but nothing reads it before a command is sent.
		cmdInfos = new HashMap<Integer, Integer>();
	}

	@Override
	public int setResource(String url) {
		this.url = url;
		return 0;
	}

	/**
	 * Each step reports its own failure before this returns -1, so callers get no error detail
	 * beyond that. With a null range the PLAY carries whatever the config's default message holds
	 * and playPosition is left as it was. Heartbeats start only after the PLAY succeeded.
	 */
	protected synchronized int playByRange(String range) {
		currentErrorStatus = ERROR_STATUS_NO_ERROR;
		IPDataInjector.addListener(dataListener);
		// release() swaps in a fresh, unstarted thread; this starts it on the next play, while a
		// thread already running is left alone.
		if (shakeHands.getState() == Thread.State.NEW) {
			shakeHands.start();
		}
		if (!createClient()) {
			Log.e(TAG, "create client failed!!!");
			return -1;
		}
		if (!sendDescribe()) {
			Log.e(TAG, "send describe failed!!!");
			return -1;
		}

		if (!sendSetup()) {
			Log.e(TAG, "send setup failed!!!");
			return -1;
		}

		currentCmd = CMD_TYPE_RESUME;
		targetSpeed = 1;

		// An out-of-session PLAY is answered synchronously, so sendPlay advances cseq itself in
		// this case.
		if (!sendPlay(range, targetSpeed, false)) {
			Log.e(TAG, "send play failed!!!");
			return -1;
		}
		currentSpeed = 1;
		// A range of "npt=120-" sets both playPosition and setTime to 120, so getTime counts on
		// from 120 seconds.
		if (range != null) {
			this.playPosition = convertRange(range);
			setTime = this.playPosition;
		}
		this.pointTimeMillis = System.currentTimeMillis();
		this.shakeHands.setRtspClient(rtspClient);
		this.shakeHands.startShakeHands();
		return 0;
	}

	@Override
	public synchronized int play() {
		return playByRange(null);
	}

	@Override
	public synchronized int stop(boolean destroy) {
		this.shakeHands.stopShakeHands();
		this.shakeHands.setRtspClient(null);
		sendTeardown();
		destroyClient();
		this.duration = 0;
		setTime = 0;
		playPosition = 0;
		currentSpeed = 1;
		targetSpeed = 1;
		lastSpeed = 1;
		cmdInfos.clear();
		return 0;
	}

	@Override
	public synchronized int release() {
		IPDataInjector.removeListener(dataListener);
		shakeHands.interrupt();
		shakeHands = new ShakeHandsThread(this);
		return 0;
	}

	@Override
	public synchronized int pause() {
		if (!sendPause()) {
			return -1;
		}
		return 0;
	}

	@Override
	public synchronized int resume() {
		if (!sendResume()) {
			return -1;
		}
		return 0;
	}

	@Override
	public synchronized int setRate(double speed) {
		if (currentErrorStatus == ERROR_STATUS_ERROR) {
			Log.i(TAG, "current status is error " + currentErrorStatus);
			return -1;
		}
		Log.i(TAG, "send set rate:" + speed);
		targetSpeed = (int) speed;
		if (rebuild) {
			return 0;
		}
		cmdInfos.put(CMD_TYPE_SETRATE, cseq);
		if (!sendPlay(null, speed, true)) {
			Log.e(TAG, "send play failed!!!");
			return -1;
		}
		needReceiveResponse = true;
		shakeHands.startReceiveResponse();
		return 0;
	}

	@Override
	public double getRate() {
		Log.i(TAG, "get play speed = " + currentSpeed);
		return currentSpeed;
	}

	/**
	 * Times that read as a year after 2000 become clock ranges; anything else becomes npt. For
	 * example, -1 gives "npt=end-", 0 gives "npt=beginning-", and 300 gives "npt=300-". Returns
	 * null when a relative time exceeds a known positive duration.
	 */
	protected String convertRange(long time) {
		String range = "";
		if (isValidAbsoluteTime(time)) {
			String strTime = ConvertDateUtil.convertTimeToString(new Date(
					time * 1000));
			range = "clock=" + strTime + "-";
		} else {
			if (duration > 0 && time > duration) {
				Log.e(TAG, "time is out " + time + ",duration = " + duration);
				return null;
			}
			if (time == -1) {
				range = "npt=end-";
			} else if (time == 0) {
				range = "npt=beginning-";
			} else {
				range = "npt=" + time + "-";
			}
		}
		return range;
	}

	/**
	 * Inverse of convertRange(long): "npt=end-" gives -1 and "npt=beginning-" gives 0. A range
	 * without '=' throws ArrayIndexOutOfBoundsException, and a non-numeric npt start such as "now"
	 * throws NumberFormatException.
	 */
	protected long convertRange(String range) {
		String[] ss = range.split("=");
		String[] value = ss[1].split("-");
		long curPosition = 0;
		if (ss[0].equals("clock")) {
			Date date = ConvertDateUtil.convertTimeToDate(value[0]);
			curPosition = date.getTime() / 1000;
		} else {
			if (value[0].equals("end")) {

				curPosition = -1;
			} else if (value[0].equals("beginning")) {

				curPosition = 0;
			} else {
				curPosition = Long.parseLong(value[0]);
			}
		}
		return curPosition;
	}

	@Override
	public synchronized int setTime(long time) {
		Log.i(TAG, "set time " + time + ",currentErrorStatus = "
				+ currentErrorStatus);
		if (currentErrorStatus == ERROR_STATUS_ERROR) {
			Log.i(TAG, "setTime current status is error " + currentErrorStatus);
			return -1;
		}
		targetSpeed = 1;
		String range = convertRange(time);
		this.setTime = time;
		if (rebuild) {
			return 0;
		}
		Log.i(TAG, "send set play time:" + range);
		cmdInfos.put(CMD_TYPE_SETTIME, cseq);
		if (!sendPlay(range, 1, true)) {
			Log.e(TAG, "send play failed!!!");
			return -1;
		}
		needReceiveResponse = true;
		shakeHands.startReceiveResponse();
		return 0;
	}

	@Override
	public long getTime() {
		Log.i(TAG, "get time, currentCmd = " + currentCmd);
		if (this.duration == 0) {
			long time = (new Date().getTime() - TimeZone.getDefault()
					.getRawOffset()) / 1000;
			return time;
		}
		long result = 0;
		long now = System.currentTimeMillis();
		long offset = (now - pointTimeMillis) / 1000;
		Log.i(TAG, "play time = " + playPosition + ", offset = " + offset
				+ ", current speed = " + currentSpeed + ", duration = "
				+ duration);
		result = playPosition + offset * currentSpeed;
		result = result < 0 ? 0 : result;
		if (this.duration > 0 && !isValidAbsoluteTime(this.playPosition)) {
			result = result > this.duration ? this.duration : result;
		}
		Log.i(TAG, "re time = " + result);
		return result;
	}

	@Override
	public int getDuration() {
		Log.i(TAG, "get duration = " + this.duration);
		return this.duration;
	}

	/**
	 * The base version only logs; a subclass can override it to read the SDP carried by the
	 * DESCRIBE reply.
	 */
	protected void parseSdp(SDP sdp) {
		Log.i(TAG, "parse sdp ");
	}

	/**
	 * Receives the Transport header of the SETUP reply; its result decides whether sendSetup
	 * succeeds.
	 */
	protected abstract boolean parseTransport(String transport);

	protected abstract void processAnnounceMsg(RtspMethod rtspMsg);

	/**
	 * Called after every send-success reply, with CMD_TYPE_NULL when its CSeq matched no recorded
	 * command.
	 */
	protected abstract void sendSuccessCb(int cmd, RtspMethod rtspMsg);

	/**
	 * -1 means the position is unknown, so reply handling falls back to extrapolation or to
	 * setTime.
	 */
	protected long getPlayPosition() {
		Log.i(TAG, "getPlayPosition.");
		return -1;
	}

	/**
	 * Reads the value as seconds since the epoch in the default calendar: 3600 falls in 1970 and
	 * counts as relative, while a current epoch value counts as absolute.
	 */
	protected boolean isValidAbsoluteTime(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time * 1000);
		int year = c.get(Calendar.YEAR);
		Log.i(TAG, "is valid time = " + time + ", year = " + year);
		return year > 2000;
	}

	/**
	 * Drops the client reference without closing it; processError closes it through destroyClient
	 * first.
	 */
	private void reset() {
		Log.w(TAG, "reset!!");
		rtspClient = null;
		duration = 0;

		speedCount = 0;
		for (int i = 0; i < speed.length; i++) {
			speed[i] = 0;
		}
		pointTimeMillis = System.currentTimeMillis();
		playPosition = 0;

		currentSpeed = 1;
		currentCmd = CMD_TYPE_NULL;
	}

	/**
	 * Error 17 is the code dataListener uses for RTP receive failure, and only it clears the play
	 * mode. The event is dispatched in every case after any state change.
	 */
	protected void processEvent(int event, int error) {
		Log.i(TAG, "process event " + event);
		switch (event) {
		case MPlayerContract.EVENT_PLAY_ERROR:
			if (error == 17) {
				currentPlayMode = MPlayerContract.PLAY_MODE_NONE;
			}
			break;
		case MPlayerContract.EVENT_RESUME_SUCCESS:
		case MPlayerContract.EVENT_SETTIME_SUCCESS:
			currentState = MPlayerContract.STATE_PLAY;
			break;
		case MPlayerContract.EVENT_PAUSE_SUCCESS:
			currentState = MPlayerContract.STATE_PAUSE;
			break;
		case MPlayerContract.EVENT_SETRATE_SUCCESS:
			currentState = MPlayerContract.STATE_TRICKMODE;
			break;
		default:
            break;
		}
		dispatchEvent(new MPlayerEvent(event, error));
	}

	/**
	 * 0 means no error. -1 and known client errors are mapped to player codes, a server error
	 * takes its code from the response status, and any other value is passed through unchanged.
	 * getErrorCode runs before destroyClient while the client status can still be read.
	 */
	protected void processError(int error) {
		if (error == 0) {
			return;
		}
		// map RTSP client errors to player error codes
		switch (error) {
		case -1:
			error = MPlayerContract.ERROR_CODE_RTSP_SEND_FAILED;
			break;
		case RtspClient.ERROR_CODE_REDIRECT:
			error = MPlayerContract.ERROR_CODE_RTSP_STATUS_REDIRECTED;
			break;
		case RtspClient.ERROR_CODE_RECEIVE_ERR:
			error = MPlayerContract.ERROR_CODE_RTSP_READ_FAILED;
			break;
		case RtspClient.ERROR_CODE_SERVER_ERROR:
			error = getErrorCode();
			break;
		default:
		    break;
		}
		processEvent(MPlayerContract.EVENT_PLAY_ERROR, error);
		destroyClient();
		reset();
	}

	/**
	 * item is inserted into the regex as written, so regex characters in it act as pattern syntax.
	 * The value runs up to '&', ';', CR or LF: "X-position: 125;a" with item "X-position:" gives
	 * "125".
	 */
	protected String parseUrlItem(String src, String item) {
		String ret = null;
		String p = item + "\\s*([^&;\\r\\n]*)";
		Pattern pattern = Pattern.compile(p);
		Matcher matcher = pattern.matcher(src);
		if (matcher.find()) {
			ret = matcher.group(1);
			Log.i(TAG, "find item " + item + ret);
		} else {
			Log.i(TAG, "not find item " + item + " from " + src);
		}
		return ret;
	}

	/**
	 * On open failure the unopened client stays in rtspClient, and a connect error is dispatched.
	 */
	private boolean createClient() {
		Log.i(TAG, "create client");
		rtspClient = new RtspClient();
		rtspClient.addListener(rtspListener);
		int ret = rtspClient.open(this.url, RTSP_CONN_TIMEOUT);
		if (ret != 0) {
			Log.e(TAG, "rtsp open failed!! " + ret);
			processEvent(MPlayerContract.EVENT_PLAY_ERROR, MPlayerContract.ERROR_CODE_RTSP_CONNECT_FAILED);
			return false;
		}
		this.cseq = 1;
		return true;
	}

	/**
	 * Also closes the RTP/RTCP socket pair.
	 */
	protected void destroyClient() {
		Log.i(TAG, "destroy client");
		if (rtspClient != null) {
			rtspClient.close();
			rtspClient.removeListener(rtspListener);
			rtspClient = null;
		}
		closeRtpSocket();
	}

	/**
	 * The client's local RTSP address is put into the shared config before the message is built.
	 * The reply is read synchronously through getResponse, and its body is parsed as SDP only when
	 * the content type matches.
	 */
	private boolean sendDescribe() {
		Log.i(TAG, "send describe");
		joinRTSPCnt++;
		RtspMessageCfg cfg = config.getRtspRequestMessageCfg();
		String addr = rtspClient.getRtspLocalIp() + ":"
				+ rtspClient.getRtspLocalPort();
		cfg.setRtspLocalAddr(addr);
		RtspRequestMessage msg = cfg.getDescribeMsg();
		msg.setCSeq(cseq);
		// This test appears again after the reply, so exactly one increment happens per successful
		// request; a failed DESCRIBE without send-time increments leaves cseq unchanged.
		if (config.cseqAddedWhileSend()) {
			cseq++;
		}
		int ret = rtspClient.describe(msg);
		if (ret != 0) {
			processError(ret);
			return false;
		}
		if (!config.cseqAddedWhileSend()) {
			cseq++;
		}
		String contentType = getContentType();
		if (contentType == null) {
			return true;
		}
		if (contentType.equals(RtspMessageCfg.SDP_CONTENT)) {
			SDP sdp = new SDP(this.getContent());
			parseSdp(sdp);
		}
		return true;
	}

	/**
	 * The sockets are opened first so localPort is known for the Transport header. If the porting
	 * interface is absent, localIp keeps its earlier value, which is null on a first run. With no
	 * reply, setup fails.
	 */
	private boolean sendSetup() {
		Log.i(TAG, "send setup");
		joinRTSPCnt++;
		openRtpSocket();
		IPTVPortingInterface porting = MPlayerConfig.getInstance().getIPTVPorting();
		if(null != porting){
			localIp = porting.getString("IPAdd");
		}
		else{
			Log.w(TAG, "IPTVPortingInterface is null!!!");
		}
		RtspMessageCfg cfg = config.getRtspRequestMessageCfg();
		cfg.setUdpLocalAddr(localIp, localPort);
		RtspRequestMessage msg = cfg.getSetupMsg();
		msg.setCSeq(cseq);
		if (config.cseqAddedWhileSend()) {
			cseq++;
		}
		int ret = rtspClient.setup(msg);
		if (ret != 0) {
			processError(ret);
			return false;
		}
		if (!config.cseqAddedWhileSend()) {
			cseq++;
		}
		Status status = rtspClient.getResponse();
		if (status != null) {
			return parseTransport(status.getHeaderGroup().getTransport());
		}
		return false;
	}

	/**
	 * A reply to an in-session PLAY arrives later through the listener and parseSendSuccessMsg,
	 * which advances cseq then; only an out-of-session PLAY advances it here. The stop() call
	 * re-enters this instance's lock, which callers already hold.
	 */
	private boolean sendPlay(String range, double speed, boolean inSession) {
		Log.i(TAG, "send play");
		joinRTSPCnt++;
		RtspMessageCfg cfg = config.getRtspRequestMessageCfg();
		RtspRequestMessage msg = cfg.getPlayMsg(range);
		msg.setScale(speed);
		msg.setCSeq(cseq);
		if (config.cseqAddedWhileSend()) {
			cseq++;
		}
		int ret = rtspClient.play(msg, inSession);
		if (ret != 0) {
			// A failed PLAY ends the session through stop() before the error is reported; the
			// server's status is kept for getErrorCode first.
			playStatusCode = rtspClient.getStatusCode();
			stop(true);
			processError(ret);
			return false;
		}
		if (!inSession && !config.cseqAddedWhileSend()) {
			cseq++;
		}
		return true;
	}

	/**
	 * Refused unless the status is NO_ERROR. A send failure sets ERROR, which also blocks setRate,
	 * setTime and later keepalives until playByRange or rebuild resets it. needReceiveResponse is
	 * not set, so heartbeats keep sending keepalives.
	 */
	private boolean sendGetParameter() {
		Log.i(TAG, "send get parameter");
		joinRTSPCnt++;
		if (currentErrorStatus != ERROR_STATUS_NO_ERROR) {
			Log.e(TAG, "current status is " + currentErrorStatus
					+ ", so send get parameter failed");
			return false;
		}
		RtspMessageCfg cfg = config.getRtspRequestMessageCfg();
		RtspRequestMessage msg = cfg.getGetParameterMsg();
		msg.setCSeq(cseq);
		cmdInfos.put(CMD_TYPE_GETPARAM, cseq);
		if (config.cseqAddedWhileSend()) {
			cseq++;
		}
		int err = rtspClient.getParameter(msg);
		if (err != 0) {
			currentErrorStatus = ERROR_STATUS_ERROR;
			Log.e(TAG, "get parameter error");
			return false;
		}
		shakeHands.startReceiveResponse();
		return true;
	}

	/**
	 * A successful send sets END, and no keepalive is sent after that.
	 */
	private boolean sendTeardown() {
		Log.i(TAG, "send teardown");
		joinRTSPCnt++;
		RtspMessageCfg cfg = config.getRtspRequestMessageCfg();
		RtspRequestMessage msg = cfg.getTeardownMsg();
		msg.setCSeq(cseq);
		cmdInfos.put(CMD_TYPE_TEARDOWN, cseq);
		if (config.cseqAddedWhileSend()) {
			cseq++;
		}

		int err = rtspClient.teardown(msg);
		if (err != 0) {
			currentErrorStatus = ERROR_STATUS_ERROR;
			Log.e(TAG, "send teardown error");
			return false;
		}
		currentErrorStatus = ERROR_STATUS_END;
		shakeHands.startReceiveResponse();
		return true;
	}

	/**
	 * On success the heartbeat holds keepalives back until the reply arrives or ten heartbeats
	 * pass.
	 */
	private boolean sendPause() {
		Log.i(TAG, "send pause");
		joinRTSPCnt++;
		RtspMessageCfg cfg = config.getRtspRequestMessageCfg();
		RtspRequestMessage msg = cfg.getPauseMsg();
		msg.setCSeq(cseq);
		cmdInfos.put(CMD_TYPE_PAUSE, cseq);
		if (config.cseqAddedWhileSend()) {
			cseq++;
		}

		int err = rtspClient.pause(msg);
		if (err != 0) {
			currentErrorStatus = ERROR_STATUS_ERROR;
			Log.e(TAG, "send pause error");
			return false;
		}
		needReceiveResponse = true;
		shakeHands.startReceiveResponse();
		return true;
	}

	/**
	 * During a rebuild this returns true before the CSeq is recorded or anything is sent.
	 */
	private boolean sendResume() {
		Log.i(TAG, "send resume");
		joinRTSPCnt++;
		RtspMessageCfg cfg = config.getRtspRequestMessageCfg();
		RtspRequestMessage msg = cfg.getPlayMsg(Range_now);
		msg.setScale(1.0);
		if (rebuild)
			return true;
		msg.setCSeq(cseq);
		cmdInfos.put(CMD_TYPE_RESUME, cseq);
		if (config.cseqAddedWhileSend()) {
			cseq++;
		}
		int err = rtspClient.play(msg, true);
		if (err != 0) {
			currentErrorStatus = ERROR_STATUS_ERROR;
			Log.e(TAG, "send resume error");
			return false;
		}
		needReceiveResponse = true;
		shakeHands.startReceiveResponse();
		return true;
	}

	/**
	 * Session state is copied before teardown, because failing steps reset it through
	 * processError. The PLAY range comes from getTime: with duration 0 it is "npt=now-", and with
	 * getTime at 300 it is "npt=300-"; a negative duration leaves it empty. On failure rebuild
	 * stays true, so deferred commands keep waiting for the next attempt.
	 */
	protected synchronized boolean rebuild() {
		Log.i(TAG, "rebuild");
		rebuild = true;
		long timeTemp = getTime();
		String range = "";
		if (this.duration == 0) {
			range = Range_now;
		} else if (0 < duration) {
			range = convertRange(timeTemp);
		} else {
			Log.e(TAG, "error time: " + timeTemp);
		}
		Log.i(TAG, "last range = " + range);
		int speed = currentSpeed;
		Log.i(TAG, "last speed = " + speed);
		int targetSpeed = this.targetSpeed;
		Log.i(TAG, "last target speed = " + targetSpeed);
		long setTime = this.setTime;
		Log.i(TAG, "last set time = " + setTime);
		if (rtspClient != null) {
			sendTeardown();
		}
		try {
			// Gives the TEARDOWN 1.5 s to be answered before the connection is closed.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			Log.d(TAG, "dd" + e.getMessage());
		}
		if (rtspClient != null) {
			rtspClient.close();
			rtspClient.removeListener(rtspListener);
			rtspClient = null;
		}
		if (!createClient()) {
			return false;
		}
		Log.i(TAG, "rebuild : open success");
		currentErrorStatus = ERROR_STATUS_NO_ERROR;
		if (!sendDescribe()) {
			Log.e(TAG, "send describe failed!!");
			return false;
		}
		if (!sendSetup()) {
			Log.e(TAG, "send setup failed!!");
			return false;
		}
		pointTimeMillis = System.currentTimeMillis();
		// The position base becomes the last seek target, while the PLAY range was taken from
		// getTime.
		playPosition = setTime;
		this.targetSpeed = targetSpeed;
		this.setTime = setTime;
		if (!sendPlay(range, this.targetSpeed, false)) {
			Log.e(TAG, "send play failed!!!");
			return false;
		}
		// The speed is taken from the reply's Scale header, or 1 when there is no reply.
		currentSpeed = getSpeed();
		this.targetSpeed = currentSpeed;
		rebuild = false;
		return true;
	}

	/**
	 * An X-position value in the reply's extended headers takes priority over curPosition, and -1
	 * means no position is known. For example, "X-position: 250" sets playPosition to 250.
	 * pointTimeMillis restarts only when curPosition is not -1, even if X-position was used.
	 */
	private void setPlayTime(long curPosition) {
		String extendMsg = getExtendMsg();
		long localCurPosition = -1;
		if (extendMsg != null && extendMsg.length() > 0) {
			String absOffset = parseUrlItem(extendMsg, "X-position:");
			if (absOffset != null && absOffset.length() > 0) {
				localCurPosition = StringOperation.getLong(absOffset);
				playPosition = localCurPosition;
				Log.i(TAG, "1play position = " + playPosition + ", str = "
						+ absOffset);
			} else {
				if (curPosition != -1) {
					localCurPosition = curPosition;
					playPosition = localCurPosition;
					Log.i(TAG, "2play position = " + playPosition);
				}
			}
		} else {
			if (curPosition != -1) {
				localCurPosition = curPosition;
				playPosition = localCurPosition;
				Log.i(TAG, "3play position = " + playPosition);
			}
		}
		if (curPosition != -1) {
			pointTimeMillis = System.currentTimeMillis();
		}
	}

	/**
	 * The reply's CSeq is looked up among the recorded requests; the matching entry is removed,
	 * and only then do the position and speed changes apply.
	 */
	private void parseSendSuccessMsg(RtspMethod rtspMsg) {
		int cmd = CMD_TYPE_NULL;
		int curCseq = rtspMsg.getHeaderGroup().getCSeq();
		Log.i(TAG, "curCseq is: " + curCseq);
		for (Integer key : cmdInfos.keySet()) {
			Log.i(TAG, "key = " + key + ", cmdInfos.get(key) = "
					+ cmdInfos.get(key));
			if (cmdInfos.get(key) == curCseq) {
				cmd = key;
				cmdInfos.remove(key);
				break;
			}
		}
		// Advances for every success reply, matched or not, when cseq is not advanced at send
		// time.
		if (!config.cseqAddedWhileSend()) {
			this.cseq++;
		}
		// A keepalive reply leaves a pending command's wait in place.
		if (cmd != CMD_TYPE_GETPARAM) {
			needReceiveResponse = false;
		}
		Log.i(TAG, "parseSendSuccessMsg cmd type = " + cmd + ", lastSpeed"
				+ lastSpeed);
		switch (cmd) {
		case CMD_TYPE_TEARDOWN:
			Log.i(TAG, "tear down success");
			break;
		// The position is extrapolated at the old speed: playPosition 100, lastSpeed 2 and 3000 ms
		// since the point give 100 + 2*3000/1000 = 106. The event carries the speed before the
		// pause, and both speeds then become 0, so getTime stops advancing.
		case CMD_TYPE_PAUSE: {
			long now = System.currentTimeMillis();
			Log.i(TAG, "currentTimeMillis:" + now);
			long curPosition = playPosition + lastSpeed
					* (now - pointTimeMillis) / 1000;
			Log.i(TAG, "playPosition:" + playPosition + ", lastspeed:" + lastSpeed +
					", pointTimeMillis:" + pointTimeMillis);
			setPlayTime(curPosition);
			currentSpeed = 0;
			processEvent(MPlayerContract.EVENT_PAUSE_SUCCESS, lastSpeed);
			lastSpeed = 0;
		}
			break;
		// The reply's Scale header sets the new speed if present; otherwise targetSpeed does. The
		// event carries the previous speed.
		case CMD_TYPE_RESUME: {
			long curPosition = getPlayPosition();
			if (curPosition < 0) {
				curPosition = playPosition
						+ lastSpeed
						* (System.currentTimeMillis() - pointTimeMillis)
						/ 1000;
			}
			setPlayTime(curPosition);

			int scale = rtspMsg.getHeaderGroup().getScale();
			if (scale != 0) {
				currentSpeed = scale;
			} else {
				currentSpeed = targetSpeed;
			}
			processEvent(MPlayerContract.EVENT_RESUME_SUCCESS, lastSpeed);
			lastSpeed = currentSpeed;
		}
			break;
		// Refreshes the position, and an X-url in the reply replaces url, which the next
		// createClient opens.
		case CMD_TYPE_GETPARAM: {
			setPlayTime(playPosition
					+ lastSpeed * (System.currentTimeMillis() - pointTimeMillis)
					/ 1000);
			String extendMsg = getExtendMsg();
			if (extendMsg != null && extendMsg.length() > 0) {
				String newUrl = null;
				String p = "X-url:\\s*([^\\r\\n]*)";
				Pattern pattern = Pattern.compile(p);
				Matcher matcher = pattern.matcher(extendMsg);
				if (matcher.find()) {
					newUrl = matcher.group(1);
					Log.i(TAG, "new url = " + newUrl);
				} else {
					Log.i(TAG, "not find newUrl from " + extendMsg);
				}
				if (newUrl != null && newUrl.length() > 0) {
					url = newUrl;
				}
			}
		}
			break;
		case CMD_TYPE_SETRATE: {
			long curPosition = getPlayPosition();
			if (curPosition < 0) {
				curPosition = playPosition
						+ lastSpeed
						* (System.currentTimeMillis() - pointTimeMillis)
						/ 1000;
			}

			setPlayTime(curPosition);

			int scale = rtspMsg.getHeaderGroup().getScale();
			Log.i(TAG, "get msg scale = " + scale);
			if (scale != 0) {
				currentSpeed = scale;
			} else {
				currentSpeed = targetSpeed;
			}
			processEvent(MPlayerContract.EVENT_SETRATE_SUCCESS, lastSpeed);
			lastSpeed = currentSpeed;
		}
			break;
		// For seeks to the end (-1), a reply range starting with "end" puts the position at the
		// current wall time, as live getTime does. Otherwise a clock start that is 16 or 19
		// characters long is parsed. Seeks to the beginning (0) parse only a clock start. Other
		// targets use getPlayPosition, falling back to setTime.
		case CMD_TYPE_SETTIME: {
			long curPosition = getPlayPosition();
			if (curPosition < 0) {
				curPosition = setTime;
			}
			if (setTime == -1) {
				String[] ss = rtspMsg.getHeaderGroup().getRange().getData()
						.split("=");
				if (ss[1].startsWith("end")) {
					curPosition = (System.currentTimeMillis() - TimeZone
							.getDefault().getRawOffset()) / 1000;
				} else {
					if (ss[0].startsWith("clock") && ss[1] != null) {
						String[] value = ss[1].split("-");
						if (value[0].length() == 16 || value[0].length() == 19) {
							Date date = ConvertDateUtil
									.convertTimeToDate(value[0]);
							curPosition = date.getTime() / 1000;
						}
					}
				}
			} else if (setTime == 0) {
				String[] ss = rtspMsg.getHeaderGroup().getRange().getData()
						.split("=");
				if (ss[0].startsWith("clock") && ss[1] != null) {
					String[] value = ss[1].split("-");
					if (value[0].length() == 16 || value[0].length() == 19) {
						Date date = ConvertDateUtil
								.convertTimeToDate(value[0]);
						curPosition = date.getTime() / 1000;
					}
				}
			}
			setPlayTime(curPosition);

			int scale = rtspMsg.getHeaderGroup().getScale();
			if (scale != 0) {
				currentSpeed = scale;
			} else {
				currentSpeed = targetSpeed;
			}
			processEvent(MPlayerContract.EVENT_SETTIME_SUCCESS, lastSpeed);
			lastSpeed = currentSpeed;
			break;
		}
		default:
			break;
		}
		sendSuccessCb(cmd, rtspMsg);
	}

	/**
	 * For a failure, the error event is dispatched before the status becomes ERROR.
	 */
	private void processRtspEvent(int event, RtspMethod rtspMsg) {
		Log.i(TAG, "process rtsp event " + event);
		switch (event) {
		case RtspEvent.RTSP_ANNOUNCE_COME: // announce
			processAnnounceMsg(rtspMsg);
			break;
		case RtspEvent.RTSP_SEND_SUCCESS: // method success
			parseSendSuccessMsg(rtspMsg);
			break;
		case RtspEvent.RTSP_SEND_FAILED: // method failed
			processEvent(MPlayerContract.EVENT_PLAY_ERROR, getErrorCode());
			currentErrorStatus = ERROR_STATUS_ERROR;
			break;
		default:
            break;
		}
	}

	/**
	 * This and the getters below read the client's last response, and they need a live client.
	 */
	public String getContent() {
		return rtspClient.getContent();
	}

	public String getContentType() {
		Status status = rtspClient.getResponse();
		if (status != null) {
			return status.getHeaderGroup().getContentType();
		}
		return null;
	}

	public int getHearbeatTimeoutSec() {
		Status status = rtspClient.getResponse();
		if (status != null) {
			return status.getHeaderGroup().getHearbeatTimeoutSec();
		}
		// Used when there is no response yet.
		return 60; // default value.
	}

	public int getSpeed() {
		Status status = rtspClient.getResponse();
		if (status != null) {
			return status.getHeaderGroup().getScale();
		}
		// Used when there is no response yet.
		return 1;
	}

	public String getExtendMsg() {
		Status status = rtspClient.getResponse();
		if (status != null) {
			return status.getHeaderGroup().getExtendMsg();
		}
		return null;
	}

	/**
	 * While a reply is pending, this returns false for ten heartbeats: the count compares 0
	 * through 9 and passes. On the eleventh heartbeat the wait is dropped and a keepalive is sent.
	 * Every other path returns true.
	 */
	synchronized boolean processShakeHandsEvent(int event, byte[] data,
			int length) {
		switch (event) {
		case ShakeHandsThread.EVENT_HEART_BEAT: // heartbeat
			Log.v(TAG, "ShakeHandsThread.EVENT_HEART_BEAT needReceiveResponse = "
							+ needReceiveResponse);
			if (needReceiveResponse) {
				if (waitHeartbeatCount++ < 10) {
					return false;
				}
				needReceiveResponse = false;
			}
			waitHeartbeatCount = 0;
			if (!sendGetParameter()) {
				Log.e(TAG, "send get parameter failed!!");
				processEvent(MPlayerContract.EVENT_PLAY_ERROR, MPlayerContract.ERROR_CODE_RTSP_SEND_FAILED);
			}
			break;
		case ShakeHandsThread.EVENT_RTSP_MESSAGE_COME: // rtsp message
			Log.v(TAG, "rtsp msg come 1");
			// Passes the message to the client and requires one to exist.
			rtspClient.processRtspMessage(data, length);
			break;
		default:
		    break;
		}

		return true;
	}

	/**
	 * Scans upward from 12800 for two consecutive free ports, RTP on n and RTCP on n+1. A
	 * half-opened pair is closed before the next try. If no pair is found, both sockets stay null
	 * and localPort keeps its old value.
	 */
	private void openRtpSocket() {
		closeRtpSocket();
		int start_port = 12800;

		while (true) {
			try {
				rtpSocket = new DatagramSocket(start_port);
				rtcpSocket = new DatagramSocket(start_port + 1);
				localPort = start_port;
				break;
			} catch (Exception e) {
				closeRtpSocket();
			}
			start_port++;
			// The limit keeps start_port + 1 within 65535.
			if (start_port > 65534) {
				break;
			}
		}
	}

	private void closeRtpSocket() {
		if (rtpSocket != null) {
			rtpSocket.close();
			rtpSocket = null;
		}
		if (rtcpSocket != null) {
			rtcpSocket.close();
			rtcpSocket = null;
		}
	}

	/**
	 * Uses the live client's status if there is one, otherwise the status saved from a refused
	 * PLAY. Redirect codes 300 to 303 and 305, 401, 404 and 457 are mapped; every other status
	 * gives -1.
	 */
	private int getErrorCode() {
		int err = -1;
		int status_code = rtspClient != null ? rtspClient.getStatusCode() : playStatusCode;
		Log.i(TAG, "get errro_code. status_code = " + status_code);
		switch (status_code) {
		case 300:
		case 301:
		case 302:
		case 303:
		case 305:
			err = MPlayerContract.ERROR_CODE_RTSP_STATUS_REDIRECTED;
			break;
		case 401:
			err = MPlayerContract.ERROR_CODE_RTSP_STATUS_AUTHENTICATE;
			break;
		case 404:
			err = MPlayerContract.ERROR_CODE_STATUS_NO_VIDEO;
			break;
		case 457:
			err = MPlayerContract.ERROR_CODE_RTSP_STATUS_INVALID_RANGE;
			break;
		default:
			break;
		}
		return err;
	}

}
