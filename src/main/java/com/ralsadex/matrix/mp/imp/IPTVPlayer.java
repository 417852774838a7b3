/*
 * Plays RTSP streams by feeding a native transport-stream decoder. It builds on RtspPlayer, whose
 * play, pause, resume, rate and seek requests it wraps with local state changes and calls on the
 * NativePlayer singleton. Transport and RTP-Info headers, from parseTransport and from the answers
 * to several commands, choose a TCP or UDP/RTP DataTransport. startPlay then opens the native
 * player and chains a new NativePlayerAgent behind a new IPDataInjector that reads from that
 * transport. currentState and currentPlayMode change here only after the base request succeeds,
 * and SDP ranges set duration, startTime and endTime.
 */
package com.ralsadex.matrix.mp.imp;

import android.util.Log;

import com.ralsadex.matrix.avctrl.api.AVCtrl;
import com.ralsadex.matrix.avctrl.api.AVCtrlContract;
import com.ralsadex.matrix.mp.api.MPlayerContract;
import com.ralsadex.matrix.mp.api.MPlayerEvent;
import com.ralsadex.matrix.mp.inject.DataTransport;
import com.ralsadex.matrix.mp.inject.IPDataInjector;
import com.ralsadex.matrix.mp.inject.TcpTransport;
import com.ralsadex.matrix.mp.inject.UdpRtpTransport;
import com.ralsadex.matrix.mp.utils.ConvertDateUtil;
import com.ralsadex.matrix.protocol.rtsp.RtspClient;
import com.ralsadex.matrix.protocol.rtsp.message.header.RtspHeaderGroup;
import com.ralsadex.matrix.protocol.rtsp.message.method.RtspMethod;
import com.ralsadex.matrix.protocol.rtsp.message.method.Status;
import com.ralsadex.matrix.protocol.sdp.SDP;
import com.ralsadex.matrix.protocol.utils.StringOperation;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * currentState moves between INIT, PLAY, PAUSE and TRICKMODE; currentPlayMode moves between NONE,
 * LIVE, VOD and TIMESHIFT.
 */
public class IPTVPlayer extends RtspPlayer
{
	private static final String TAG = IPTVPlayer.class.getSimpleName();
	
    /**
     * processAnnounceMsg tests only End_of_Stream and Beginning_of_Stream; every other notice
     * code, including these, is reported as a play error.
     */
    public static final int NOTICE_CODE_Playout_Cancelled = 1101;
    public static final int NOTICE_CODE_Playout_Started = 1102;
    public static final int NOTICE_CODE_Playback_Stalled = 1103;
    public static final int NOTICE_CODE_Playout_Resumed = 1104;
    public static final int NOTICE_CODE_End_of_Stream = 2101;
    public static final int NOTICE_CODE_Beginning_of_Stream = 2102;
    public static final int NOTICE_CODE_Force_Quit = 2103;
    public static final int NOTICE_CODE_Switch_to_Live = 2104;
    public static final int NOTICE_CODE_Service_Unsbscribed = 2105;
    public static final int NOTICE_CODE_Session_Expired = 2400;
    public static final int NOTICE_CODE_Ticket_Expired = 2401;
    
    public static final int NOTICE_CODE_Bad_File = 4401;
    public static final int NOTICE_CODE_Missing_File = 4402;
    public static final int NOTICE_CODE_Insufficient_MDS_Bandwidth = 5201;
    public static final int NOTICE_CODE_Server_Resource_No_Longer_Available = 5400;
    public static final int NOTICE_CODE_Internal_Server_Error = 5502;

    public static final int NOTICE_CODE_Downstream_failure = 5401;
    public static final int NOTICE_CODE_Client_Session_Terminated = 5402;
    public static final int NOTICE_CODE_Server_Shutting_Down = 5403;
    public static final int NOTICE_CODE_Server_Error = 5500;
    

	/**
	 * parseTransport matches these with contains on the Transport header; none of the four is a
	 * substring of another.
	 */
	public static final String TRANSPORT_SPEC_TCP = "MP2T/TCP";
	public static final String TRANSPORT_SPEC_RTP_TCP = "MP2T/RTP/TCP";
	public static final String TRANSPORT_SPEC_UDP = "MP2T/UDP";
	public static final String TRANSPORT_SPEC_RTP_UDP = "MP2T/RTP/UDP";
	
	/**
	 * Matched case-insensitively against the start of the attribute key, so "Range" also matches.
	 */
	public static final String SDP_RANGE = "range";

    /**
     * Replaced on every startPlay and whenever checkTransportParame sees a new endpoint.
     */
    private IPDataInjector injector = null;
    private NativePlayer nativePlayer = null;
    private NativePlayerAgent playerAgent = null;

    /**
     * Built by parseTransport or parseRtpInfo and handed to each new injector; startPlay needs it
     * set first.
     */
    private DataTransport dataTransport = null;
    /**
     * The last server endpoint seen; set to null to force the next Transport header to count as
     * changed.
     */
    private String serIp = null;
    private int serPort = RtspClient.RTSP_DEFAULT_PORT;
    
    private AVCtrl avctrl = null;
    
	public IPTVPlayer()
	{
		// Both are process-wide singletons, so every IPTVPlayer drives the same native decoder.
		nativePlayer = NativePlayer.getInstance();
		avctrl = AVCtrl.getInstance();
	}
	
	@Override
	public boolean isMatch(String url)
	{
		// Case-insensitive prefix test on the URL scheme.
		return url.regionMatches(true, 0, MPlayerContract.URL_HEAD_RTSP, 0, MPlayerContract.URL_HEAD_RTSP.length());
	}
	
	@Override
	public int setResource(String url)
	{
		Log.i(TAG, "set resource = " + url + ", currentState = " + currentState);
		this.url = url;
		
		super.setResource(url);
		
		return 0;
	}
	
	@Override
	protected synchronized int playByRange(String range)
	{
	    // The native side and the injector start only after the base request succeeds; on failure
	    // they are left as they were.
	    int ret = super.playByRange(range);
        if (ret != 0)
        {
            return ret;
        }
	    
		startPlay();
		
		return ret;
	}
	
	@Override
	public synchronized int play()
	{
		Log.i(TAG, "play. currentState = " + currentState);

		switch (currentState)
		{
			case MPlayerContract.STATE_INIT:
				dispatchEvent(new MPlayerEvent(MPlayerContract.EVENT_START_PLAY_BEFORE, 0));
				// A null range asks for playback from the default position.
				int re = playByRange(null);
				if (re != 0)
				{
					return re;
				}
				
				// An endTime that isValidAbsoluteTime accepts marks the stream as live; any other
				// endTime marks it as VOD.
				if (isValidAbsoluteTime(endTime))
				{
				    currentPlayMode = MPlayerContract.PLAY_MODE_LIVE;
				}
				else
				{
	                currentPlayMode = MPlayerContract.PLAY_MODE_VOD;
				}
				currentState = MPlayerContract.STATE_PLAY;
				
				dispatchEvent(new MPlayerEvent(MPlayerContract.EVENT_PLAY_SUCCESS, MPlayerContract.EVENT_PLAY_SUCCESS_FROM_RTSP));
				
				return re;
			// Play while paused or in trickmode is a resume; play while already playing returns
			// -1.
			case MPlayerContract.STATE_PAUSE:// paused
            case MPlayerContract.STATE_TRICKMODE:// trickmode
                return resume();
            default:
            	return -1;
		}

	}

    @Override
    public synchronized int stop(boolean destroy)
    {
        Log.i(TAG, "stop currentState = " + currentState);

        // Nothing is torn down from INIT, and super.stop is not reached either.
        if (currentState == MPlayerContract.STATE_INIT)
        {
            return 0;
        }

        // destroy is passed on as closeNativePlayerImmediatly and decides whether the agent
        // also stops the native player.
        stopPlay(destroy);
        
        // Clearing the endpoint makes the next session's Transport header build a fresh transport.
        dataTransport = null;
        serIp = null;
        serPort = RtspClient.RTSP_DEFAULT_PORT;
        
        currentPlayMode = MPlayerContract.PLAY_MODE_NONE;
        currentState = MPlayerContract.STATE_INIT;
        
        if (avctrl != null)
        {
			// Any mute held under REASON_USER_DEFINED_1 is lifted, so the next session does not
			// start silent.
			if (avctrl.getMute(AVCtrlContract.REASON_USER_DEFINED_1))
			{
			    avctrl.setMute(AVCtrlContract.REASON_USER_DEFINED_1, false);
			}
        }
        
        // The base stop runs after all local teardown.
        return super.stop(destroy);
    }

	@Override
	public int pause()
	{
		Log.i(TAG, "pause currentState = " + currentState);
		if (currentState == MPlayerContract.STATE_INIT)
        {
            return -1;
        }
		// Refused while duration is 0, which parseSdp leaves when a range's start equals its end.
		if (duration == 0)
		{
			return -1;
		}

		// The server's answer, handled on another thread, may change currentState before the
		// request returns, so the state before it is kept.
		int lastState = currentState;
		int re = super.pause();
		if (re != 0)
		{
			return re;
		}
		// Native trickmode must be left before the pause so the decoder is in normal mode when it
		// resumes.
		if (lastState == MPlayerContract.STATE_TRICKMODE)
        {
            nativePlayer.exitTrickmode();
        }
		// Pauses the injector first, then the native decoder.
		pausePlay();
		
        // A paused live stream falls behind the live point, so it becomes timeshift; VOD stays
        // VOD.
        switch (currentPlayMode)
        {
            case MPlayerContract.PLAY_MODE_LIVE:
                currentPlayMode = MPlayerContract.PLAY_MODE_TIMESHIFT;
                break;
        }
				
		currentState = MPlayerContract.STATE_PAUSE;
		
		return 0;

	}

	@Override
	public int resume()
	{
        Log.i(TAG, "resume currentState = " + currentState);

        // Already playing or idle counts as success with no request sent.
        if (currentState == MPlayerContract.STATE_PLAY || currentState == MPlayerContract.STATE_INIT)
        {
            return 0;
        }

        // The server's answer may change currentState before the request returns.
        int lastState = currentState;
        int re = super.resume();
        if (re != 0)
        {
            return re;
        }

        // In trickmode the injector was never paused, so only the native trickmode is left; from
        // PAUSE both the injector and the decoder resume, with no reset.
        if (lastState == MPlayerContract.STATE_TRICKMODE)
        {
            nativePlayer.exitTrickmode();
        }
        else
        {
            resumePlay(false);
        }
        
        currentState = MPlayerContract.STATE_PLAY;

        return 0;
	}

	@Override
	public int setRate(double rate)
	{
	    Log.i(TAG, "setRate currentState = " + currentState);
	    // Trick rates need a known duration, the same guard pause uses.
	    if (duration == 0)
	    {
	        return -1;
	    }
	    Log.i(TAG, "currentState = " + currentState);
	    //change state to playing
        switch(currentState)
        {
            case MPlayerContract.STATE_INIT:
                return -1;
            // A paused stream is resumed with a native reset before the rate request. lastState
            // is still 2 below, so enterTrickmode is not called for it.
            case MPlayerContract.STATE_PAUSE:
                resumePlay(true);
                break;
        }

		// The server's answer may change currentState before the request returns.
		int lastState = currentState;
		int re = super.setRate(rate);
		if (re != 0)
		{
		    return re;
		}
		
        // Any rate change on a live stream moves it off the live point, into timeshift.
        switch (currentPlayMode)
        {
            case MPlayerContract.PLAY_MODE_LIVE:
                currentPlayMode = MPlayerContract.PLAY_MODE_TIMESHIFT;
                break;
        }
		
		// Only a switch from normal play enters native trickmode; a rate change while already in
		// trickmode keeps the decoder as it is.
		if (lastState == MPlayerContract.STATE_PLAY)
		{
			nativePlayer.enterTrickmode();
		}
		
		currentState = MPlayerContract.STATE_TRICKMODE;
		return 0;
	}

	@Override
	public int setTime(long time)
	{
		Log.i(TAG, "setTime currentState = " + currentState);
        switch(currentState)
        {
            // From INIT a seek starts playback at that time instead of sending a separate seek
            // request.
            case MPlayerContract.STATE_INIT:
                 dispatchEvent(new MPlayerEvent(MPlayerContract.EVENT_START_PLAY_BEFORE, 0));
            
                 // Any error code from playByRange is flattened to -1.
                 int re = playByRange(convertRange(time));
                 if ( re != 0)
                 {
                     return -1;
                 }
            
                 // Only NONE and LIVE change here: NONE becomes VOD and LIVE becomes TIMESHIFT.
                 switch(currentPlayMode)
                 {
                     case MPlayerContract.PLAY_MODE_NONE:
                         currentPlayMode = MPlayerContract.PLAY_MODE_VOD;
                         break;
                    
                     case MPlayerContract.PLAY_MODE_LIVE:
                         currentPlayMode = MPlayerContract.PLAY_MODE_TIMESHIFT;
                         break;
                 }
            
                 currentState = MPlayerContract.STATE_PLAY;
                 dispatchEvent(new MPlayerEvent(MPlayerContract.EVENT_PLAY_SUCCESS, MPlayerContract.EVENT_PLAY_SUCCESS_FROM_RTSP));
                 
                 return 0;
            case MPlayerContract.STATE_PAUSE:
                // A seek from pause resumes the injector and resets the native decoder before the
                // seek is sent.
                resumePlay(true);
                break;
        }
 
 		// The server's answer may change currentState before the request returns.
 		int lastState = currentState;
 		int re = super.setTime(time);
 		if (re != 0)
 		{
 		    return -1;
 		}
		
 		// Seeking live moves to timeshift; a time of -1 from timeshift returns to live.
 		switch(currentPlayMode)
        {
            case MPlayerContract.PLAY_MODE_LIVE:
                currentPlayMode = MPlayerContract.PLAY_MODE_TIMESHIFT;
                break;
                
            case MPlayerContract.PLAY_MODE_TIMESHIFT:
                if (time == -1)
                {
                    currentPlayMode = MPlayerContract.PLAY_MODE_LIVE;
                }
                break;
        }
        		
		// A seek ends trickmode, so the decoder returns to normal mode and the state becomes PLAY.
		if (lastState == MPlayerContract.STATE_TRICKMODE)
		{
		    nativePlayer.exitTrickmode();
		}
		
		currentState = MPlayerContract.STATE_PLAY;
		return 0;
	}

	@Override
	public synchronized int release()
	{
		Log.i(TAG, "release. currentState = " + currentState);

		// stop(true) makes the agent stop the native decoder too; from INIT there is nothing to
		// stop.
		switch(currentState)
		{
		case MPlayerContract.STATE_INIT:
			break;
		default:
			stop(true);
			break;
		}
		
		// The native player is closed whatever the state, and the release event is sent even when
		// the close fails; only the return value reports the failure.
		boolean closed = nativePlayer.close();
		super.release();
		
		dispatchEvent(new MPlayerEvent(MPlayerContract.EVENT_RELEASE_SUCCESS, 0));
		
		if (closed)
		{
            return 0;
		}
		
		return -1;
	}
	
	@Override
	protected synchronized boolean rebuild()
	{
	    // A new session's SETUP must build a new transport on the new sockets.
	    serIp = null;
	    boolean rebuilt = super.rebuild();
	    if (!rebuilt)
	    {
	        return rebuilt;
	    }
	    
        // After the base rebuilds the session, playback restarts on whatever transport the new
        // setup produced.
        startPlay();
        return true;
	}
	
	private void startPlay()
	{
		Log.i(TAG, "start play");
		// Opened on every start; the previous agent is stopped with true, which also stops the
		// native decoder, before the new agent is created.
		nativePlayer.open();
		if (playerAgent != null)
		{
		    playerAgent.stop(true);
            playerAgent = null;
		}
        // The agent is created before the injector because the injector is given it.
        playerAgent = new NativePlayerAgent();
        playerAgent.setPlayer(nativePlayer);
        
        if (injector != null)
        {
            injector.stop();
            injector = null;
        }
        // Uses the current dataTransport, so the Transport or RTP-Info parsing must already have
        // run.
        injector = new IPDataInjector(dataTransport);
        injector.setPlayerAgent(playerAgent);
        injector.play();
	}
	
	private void stopPlay(boolean closeNativePlayerImmediatly)
	{
	    Log.i(TAG, "stop play " + closeNativePlayerImmediatly);
	    if (playerAgent != null)
        {
	        // The agent is stopped before the injector, and the flag decides whether the native
	        // decoder is stopped along with it.
	        playerAgent.stop(closeNativePlayerImmediatly);
            playerAgent = null;
        }
	    if (injector != null)
	    {
	        injector.stop();
	        injector = null;
	    }
	}
	
	private void pausePlay()
	{
	    Log.i(TAG, "pause play");
	    if (injector != null)
	    {
	        // The injector is paused before the decoder.
	        injector.pause();
	    }
	    nativePlayer.pause();
	}
	
	private void resumePlay(boolean isTrickmode)
	{
	    Log.i(TAG, "resume play");
	    if (injector != null)
        {
            injector.resume();
        }
	    if (isTrickmode)
	    {
	        // reset runs only for the trickmode path, before the decoder resumes.
	        nativePlayer.reset();
	    }
        nativePlayer.resume();
	}

	
	@Override
	protected long getPlayPosition()
	{
		// Stays -1 when there is no response yet or its Range header is not in npt format.
		long position = -1;
		
		Status response = rtspClient.getResponse();
		if (response != null)
		{
			RtspHeaderGroup.HeaderRange range = response.getHeaderGroup().getRange();
			// time format 1: npt
			if (range.getTimeformat() == RtspHeaderGroup.HeaderRange.TIME_NPT)
			{
				Log.i(TAG, "double:" + range.getStart());
				// The npt start is cut to a whole number, e.g. 12.8 becomes 12.
				position = (long) range.getStart();
			}
		}
		Log.i(TAG, "re get play position = " + position);
		return position;
	}
	
	@Override
	//set duration, startTime and endTime from the sdp range.
	protected void parseSdp(SDP sdp)
	{
		Log.i(TAG, "parse sdp ");
		
		// Splits an attribute at its first colon, e.g. "range:npt=0-3600" gives key "range" and
		// value "npt=0-3600".
		String regex = "([^:]*):\\s*([^\\r\\n]*)";
		Pattern pattern = Pattern.compile(regex);
		
		for (String attribute : sdp.getA())
		{
			//parse range.
			Matcher m = pattern.matcher(attribute);
			if (m.find())
			{
				String key = m.group(1);
				String value = m.group(2);
				Log.i(TAG, "key = " + key + ", value = " + value);
				if (key.regionMatches(true, 0, SDP_RANGE, 0, SDP_RANGE.length()))
				{
					Log.i(TAG, "parse range from content");
					//npt=xx-xx
					String rRegex = "\\s*npt\\s*=\\s*([^-]*)\\s*-\\s*([^\\r\\n]*)";
					Pattern nptPattern = Pattern.compile(rRegex);
					Matcher nptMatcher = nptPattern.matcher(value);
					if (nptMatcher.find())
					{
						String endRange = nptMatcher.group(2);
						endTime = StringOperation.getNumbers(endRange);
						startTime = StringOperation.getNumbers(nptMatcher.group(1));
						Log.i(TAG, "startTime = " + startTime + ", endTime = " + endTime);
						// Narrowed to int after the subtraction.
						duration = (int) (endTime - startTime);
					}
					else
					{
						// The clock form is used only when no npt form is found; both ends must
						// convert to dates, or no field changes.
						rRegex = "\\s*clock\\s*=\\s*([^-]*)\\s*-\\s*([^\\r\\n]*)";
						Pattern clockPattern = Pattern.compile(rRegex);
						
						Matcher clockMatcher = clockPattern.matcher(value);
						if (clockMatcher.find())
						{
							String endRange = clockMatcher.group(2);
							Date eDate = ConvertDateUtil.convertTimeToDate(endRange);
							String startRange = clockMatcher.group(1);
							Date sDate = ConvertDateUtil.convertTimeToDate(startRange);
							
							Log.i(TAG, "startRange = " + startRange + ", endRange = " + endRange);
							if (sDate != null && eDate != null)
							{
								// Epoch milliseconds become seconds, so duration is also in
								// seconds.
								startTime = sDate.getTime()/1000;
								endTime = eDate.getTime()/1000;
								duration = (int) (endTime - startTime);
								// Only when no position is set yet does playback start at the end
								// of the range, with pointTimeMillis holding the wall-clock time
								// at that moment.
								if (playPosition == 0)
								{
									playPosition = endTime;
									this.pointTimeMillis = System.currentTimeMillis();
								}
							}
						}
					}
					
					Log.i(TAG, "duration = " + duration + ", playPosition = " + playPosition);
				}
			}
			else
			{
				Log.e(TAG, "sdp format error -- " + attribute);
			}
		}
		
	}
	//parse the transport header and update the data transport.
	@Override
	protected boolean parseTransport(String content)
	{
	    // The server endpoint comes from the source= and server_port= items of the Transport
	    // header.
	    String ip = parseUrlItem(content, "source=");
	    int port = StringOperation.getNumbers(parseUrlItem(content, "server_port="));
		Log.i(TAG, "parse transport ip = " + ip + ", port = " + port + ", default port = " + serPort);
		//if transport is not changed.
		if ((serIp != null) && (serIp.equals(ip)) && (serPort == port))
		{
			Log.i(TAG, "transport is not changed!");
			return false;
		}
		
	    // The endpoint is stored before the transport type is checked.
	    serIp = ip;
		serPort = port;
		
		if (content.contains(TRANSPORT_SPEC_TCP))
		{
			// Over TCP the data shares the RTSP client's connection.
			dataTransport = new TcpTransport(rtspClient);
			
			//tcp transport: don't receive rtsp messages in the shake hands thread.
			shakeHands.setReceiveResponseFlag(false);
		}
		else if (content.contains(TRANSPORT_SPEC_RTP_TCP))
		{
			Log.e(TAG, "this transport is not support now!!" + content);
		}
		else if (content.contains(TRANSPORT_SPEC_UDP))
		{
			// UDP and RTP over UDP build the same transport, using the RTP and RTCP sockets
			// together with the session and the local RTSP port.
			dataTransport = new UdpRtpTransport(serIp, serPort, localIp, localPort, rtpSocket, rtcpSocket, rtspClient.getSession(), rtspClient.getRtspLocalPort());
			//udp transport: receive rtsp messages in the shake hands thread.
			shakeHands.setReceiveResponseFlag(true);
		}
		else if (content.contains(TRANSPORT_SPEC_RTP_UDP))
		{
			dataTransport = new UdpRtpTransport(serIp, serPort, localIp, localPort, rtpSocket, rtcpSocket, rtspClient.getSession(), rtspClient.getRtspLocalPort());
			//udp transport: receive rtsp messages in the shake hands thread.
			shakeHands.setReceiveResponseFlag(true);
		}
		else
		{
			// An unknown transport returns false, so no injector is rebuilt.
			Log.e(TAG, "error tranport!! " + content);
			return false;
		}
		
		return true;
	}
	
	@Override
	protected void processAnnounceMsg(RtspMethod rtspMethod)
	{
	    String notice = rtspMethod.getHeaderGroup().getNotice();
		Log.i(TAG, "get notice = " + notice);
		// A notice that is missing or empty is reported as an RTSP announce error.
		if (notice == null || notice.length() <= 0)
		{
			processEvent(MPlayerContract.EVENT_PLAY_ERROR, MPlayerContract.ERROR_CODE_RTSP_STATUS_ANNOUNCE);
			return;
		}
		// Only the numeric part of the notice is compared, e.g. one that yields 2101 is end of
		// stream.
		int code = StringOperation.getNumbers(notice);
		if (code == NOTICE_CODE_End_of_Stream)
		{
			processEvent(MPlayerContract.EVENT_PLAY_TO_END, code);
		}
		else if (code == NOTICE_CODE_Beginning_of_Stream)
		{
			// Before the beginning-of-stream event, resume returns pause or trickmode to normal
			// play.
			resume();
			processEvent(MPlayerContract.EVENT_PLAY_TO_BEGINNING, code);
		}
		else
		{
			processEvent(MPlayerContract.EVENT_PLAY_ERROR, MPlayerContract.ERROR_CODE_RTSP_STATUS_ANNOUNCE);
		}
		return;
	}

	@Override
    protected void destroyClient()
    {
	    // After the base teardown the endpoint is cleared, so a later session builds a new
	    // transport.
	    super.destroyClient();
	    serIp = null;
	    
	    if (avctrl != null)
        {
            if (avctrl.getMute(AVCtrlContract.REASON_USER_DEFINED_1))
            {
                avctrl.setMute(AVCtrlContract.REASON_USER_DEFINED_1, false);
            }
        }
	    
	    // The injector is stopped but still referenced; startPlay and stopPlay stop it again
	    // before dropping it.
	    if (injector != null)
        {
            injector.stop();
        }
	    
        // Only the state is reset; currentPlayMode keeps its value.
        currentState = MPlayerContract.STATE_INIT;
    }

    @Override
    protected void sendSuccessCb (int code, RtspMethod rtspMethod)
    {
	    Log.i(TAG, "sendSuccessCb " + code);
        // Pause, get-parameter, resume, seek and rate answers all re-check the transport; other
        // commands are ignored.
        switch(code)
        {
            case CMD_TYPE_PAUSE:
            case CMD_TYPE_GETPARAM:
                checkTransportParame(rtspMethod);
                break;
            case CMD_TYPE_RESUME:
            case CMD_TYPE_SETTIME:
                checkTransportParame(rtspMethod);
                break;
            case CMD_TYPE_SETRATE:
                checkTransportParame(rtspMethod);
                break;
        }
  
    }
    
    private void checkTransportParame(RtspMethod rtspMethod)
    {
	    // Both headers are always parsed, so RTP-Info is compared with the endpoint that
	    // parseTransport may just have stored.
	    boolean needUpdateClientInfo = false;
        String transport = rtspMethod.getHeaderGroup().getTransport();
        if ((transport != null) && (transport.length() > 0))
        {
            needUpdateClientInfo = parseTransport(transport);
        }
        
        String rtpInfo = rtspMethod.getHeaderGroup().getRtpInfoUrl();
        if ((rtpInfo != null) && (rtpInfo.length() > 0))
        {
            needUpdateClientInfo |= parseRtpInfo(rtpInfo);
        }
        
        //transport or rtp info changed: restart the data injector on the new transport.
        if (needUpdateClientInfo)
        {
            Log.i(TAG, "change transport or rtp");
            // Only the injector is rebuilt on the new transport; the agent and the native decoder
            // are kept.
            if (injector != null)
            {
                injector.stop();
                injector = null;
            }
            injector = new IPDataInjector(dataTransport);
            injector.setPlayerAgent(playerAgent);
            injector.play();
        }
    }
	

	private boolean parseRtpInfo(String content)
	{
		// Only RTP-Info URLs with an RTSP scheme are parsed; anything else returns false.
		if ((content != null) && ((content.startsWith(MPlayerContract.URL_HEAD_RTSP)) || (content.startsWith("RTSP://"))))
		{
			String regex = "\\w+://([^:]+):(\\d*)";
			Pattern pattern = Pattern.compile(regex);

			Matcher m = pattern.matcher(content);
			if (m.find())
			{
				String ip = m.group(1);
				int port = StringOperation.getNumbers(m.group(2));
				//if rtp info is not changed.
				if ((serIp != null) && (serIp.equals(ip)) && (serPort == port))
				{
					Log.i(TAG, "rtp info is not changed!");
					return false;
				}
				
				serIp = ip;
				serPort = port;

				// RTP-Info always leads to a UDP/RTP transport, whatever transport was used
				// before.
				dataTransport = new UdpRtpTransport(serIp, serPort, localIp, localPort, rtpSocket, rtcpSocket, rtspClient.getSession(), rtspClient.getRtspLocalPort());
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public int getRqstCnt()
	{
		// Returns the base class's joinRTSPCnt.
		return joinRTSPCnt;
	}
	
}
