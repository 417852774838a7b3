/*
 * Builds the headers for each RTSP request type from values stored beforehand: user agent, an
 * extra header block, time shift and local addresses. Each get...Msg call returns a new
 * RtspRequestMessage, so later setter calls affect only messages built after them. The setters
 * must therefore run before the messages are requested. Fields left unset are passed on as null,
 * and the time shift as 0.
 */
package com.ralsadex.matrix.mp.config;

import android.util.Log;

import com.ralsadex.matrix.protocol.rtsp.message.RtspRequestMessage;

public class RtspMessageCfg {
    public static final String SDP_CONTENT = "application/sdp";
    public static final String TRANSPORT_SPEC_TCP = "MP2T/TCP";
    public static final String TRANSPORT_SPEC_RTP_TCP = "MP2T/RTP/TCP";
    public static final String TRANSPORT_SPEC_UDP = "MP2T/UDP";
    public static final String TRANSPORT_SPEC_RTP_UDP = "MP2T/RTP/UDP";

    /**
     * Passed unchanged to every request built here as its message extension. The subclass below
     * sends its own headers instead in DESCRIBE and SETUP.
     */
    protected String rtspExtendMsg = null;
    protected String rtspUserAgent = null;
    protected String localIp = null;
    protected int timeshift = 0;
    protected int localUdpPort = 0;
    protected String localRtspAddr = null;
    /**
     * Normal play time from the current point onward, used as the PLAY range when getPlayMsg
     * receives null.
     */
    protected String defaultRange = "npt=now-";
    private static final String TAG = RtspMessageCfg.class.getSimpleName();

    public void setExtendMsg(String extendMsg) {
        Log.i(TAG, "set rtsp extend msg = " + extendMsg);
        this.rtspExtendMsg = extendMsg;
    }

    public void setUserAgent(String userAgent) {
        Log.i(TAG, "set rtsp user agent " + userAgent);
        this.rtspUserAgent = userAgent;
    }

    public void setTimeShift(int timeShift) {
        Log.i(TAG, "set rtsp time shift " + timeShift);
        this.timeshift = timeShift;
    }

    public int getTimeShift() {
        return this.timeshift;
    }

    public RtspRequestMessage getDescribeMsg() {
        Log.i(TAG, "get describe message");
        RtspRequestMessage describeMsg = new RtspRequestMessage();
        describeMsg.setAccept(SDP_CONTENT);
        // The integer is sent as text, so the default 0 becomes "0".
        describeMsg.setTimeshift(this.timeshift + "");
        describeMsg.setUserAgent(this.rtspUserAgent);
        describeMsg.setMessageExtend(this.rtspExtendMsg);
        return describeMsg;
    }

    public RtspRequestMessage getSetupMsg() {
        Log.i(TAG, "get set up message");
        RtspRequestMessage setupMsg = new RtspRequestMessage();
        // Only SETUP carries the transport offer, so setUdpLocalAddr must be called first to set
        // its destination and ports.
        setupMsg.setTransport(getTransport());
        setupMsg.setUserAgent(this.rtspUserAgent);
        setupMsg.setMessageExtend(this.rtspExtendMsg);
        return setupMsg;
    }

    public RtspRequestMessage getPlayMsg(String range) {
        Log.i(TAG, "get play message");
        RtspRequestMessage playMsg = new RtspRequestMessage();
        if (range == null) {
            playMsg.setRange(this.defaultRange);
        } else {
            playMsg.setRange(range);
        }
        playMsg.setUserAgent(this.rtspUserAgent);
        // Scale 1.0 asks for normal forward speed.
        playMsg.setScale(1.0D);
        playMsg.setMessageExtend(this.rtspExtendMsg);
        return playMsg;
    }

    public RtspRequestMessage getPauseMsg() {
        Log.i(TAG, "get pause message");
        RtspRequestMessage pauseMsg = new RtspRequestMessage();
        pauseMsg.setUserAgent(this.rtspUserAgent);
        pauseMsg.setMessageExtend(this.rtspExtendMsg);
        return pauseMsg;
    }

    public RtspRequestMessage getGetParameterMsg() {
        Log.i(TAG, "get get parameter message");
        RtspRequestMessage getParamMsg = new RtspRequestMessage();
        getParamMsg.setUserAgent(this.rtspUserAgent);
        getParamMsg.setMessageExtend(this.rtspExtendMsg);
        return getParamMsg;
    }

    public RtspRequestMessage getTeardownMsg() {
        Log.i(TAG, "get tear down message");
        RtspRequestMessage teardownMsg = new RtspRequestMessage();
        teardownMsg.setUserAgent(this.rtspUserAgent);
        teardownMsg.setMessageExtend(this.rtspExtendMsg);
        return teardownMsg;
    }

    /**
     * Stores the values that getTransport writes as the destination and as the base of the UDP
     * client port pair.
     */
    public void setUdpLocalAddr(String localIp, int localPort) {
        this.localIp = localIp;
        this.localUdpPort = localPort;
    }

    /**
     * The builders in this class do not read this value. The subclass sends it as the x-NAT header
     * in DESCRIBE.
     */
    public void setRtspLocalAddr(String localIp) {
        this.localRtspAddr = localIp;
    }

    /**
     * Offers four transports as a comma-separated list: MPEG-TS over TCP and RTP over TCP, both
     * interleaved on channels 0-1, then MPEG-TS over UDP and RTP over UDP on a client port pair.
     * The pair is the stored port and the next one, so port 5000 gives client_port=5000-5001.
     */
    protected String getTransport() {
        Log.i(TAG, "localIp = " + this.localIp + ", localPort = "
                + this.localUdpPort);
        String port = "" + this.localUdpPort + "-" + (this.localUdpPort + 1);

        String transport = "MP2T/TCP;unicast;destination=" + this.localIp + ";interleaved=0-1" + ","
                + "MP2T/RTP/TCP" + ";unicast;destination=" + this.localIp + ";interleaved=0-1" + ","
                + "MP2T/UDP" + ";unicast;destination=" + this.localIp + ";client_port=" + port + "," + "MP2T/RTP/UDP"
                + ";unicast;destination=" + this.localIp + ";client_port=" + port;
        return transport;
    }

}
