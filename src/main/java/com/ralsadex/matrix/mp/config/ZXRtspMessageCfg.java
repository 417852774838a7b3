/*
 * Variant of the RTSP message builder whose DESCRIBE and SETUP send fixed extra headers in place
 * of the configured extension block. The other requests come from the parent unchanged.
 */
package com.ralsadex.matrix.mp.config;

import android.util.Log;

import com.ralsadex.matrix.protocol.rtsp.message.RtspRequestMessage;

public class ZXRtspMessageCfg extends RtspMessageCfg {
    private static final String TAG = ZXRtspMessageCfg.class.getSimpleName();

    @Override
	public RtspRequestMessage getDescribeMsg() {
        Log.i(TAG, "get describe message");
        RtspRequestMessage describeMsg = new RtspRequestMessage();
        describeMsg.setAccept(RtspMessageCfg.SDP_CONTENT);
        describeMsg.setUserAgent(this.rtspUserAgent);
        describeMsg.setTimeshift(this.timeshift + "");
        // Each header ends in CRLF except the last one, x-Index, which is left with an empty
        // value.
        String extendMsg = "";
        extendMsg += "x-zmssFecCDN: yes" + "\r\n";
        extendMsg += "x-NAT: "+localRtspAddr + "\r\n";
        extendMsg += "x-zmssRtxSdp: yes" + "\r\n";
        extendMsg += "x-Index: ";
        describeMsg.setMessageExtend(extendMsg);
        return describeMsg;
    }

	@Override
	public RtspRequestMessage getSetupMsg() {
	    Log.i(TAG, "get set up message");
        RtspRequestMessage setupMsg = new RtspRequestMessage();
        setupMsg.setTransport(getTransport());
        setupMsg.setUserAgent(this.rtspUserAgent);
        // Reports the UDP address, for example x-NAT: <localIp>:5000 for port 5000, and leaves out
        // the configured extension block.
        setupMsg.setMessageExtend("x-NAT: "+localIp +":"+localUdpPort);
        return setupMsg;
    }

}
