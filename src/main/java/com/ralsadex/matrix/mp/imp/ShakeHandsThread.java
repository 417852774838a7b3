package com.ralsadex.matrix.mp.imp;

import android.util.Log;

import com.ralsadex.matrix.protocol.rtsp.RtspClient;

/**
 * Background loop that wakes about once a second, or on notify. Once started, it reads RTSP
 * messages when enabled and sends heartbeats through the player. It runs until interrupted.
 */
public class ShakeHandsThread extends Thread
{
	private static final String TAG = ShakeHandsThread.class.getSimpleName();

	private static final int ONE_SECOND_TIMEOUT = 1000;
	private static final int MAX_RESPONSE_DATA_LENGTH = 1500;
	
	public static final int EVENT_HEART_BEAT = 1;
	public static final int EVENT_RTSP_MESSAGE_COME = 2;
	
	private RtspPlayer player = null;
	private boolean started = false;
	private boolean enableReceiveRtspMessage = false;
	
	private RtspClient client = null;
	
	private long lastHeartBeatTimeMs = 0;
	private int heartBeatTimeS = 15;
	
	//get rtsp status response.
	private byte[] response = new byte[MAX_RESPONSE_DATA_LENGTH];
	
	public ShakeHandsThread(RtspPlayer player)
	{
		Log.i(TAG, "ShakeHandsThread contruct!");
		this.player = player;
	}
	
	public synchronized void setReceiveResponseFlag(boolean enableReceiveRtspMessage)
	{
		Log.i(TAG, "set receiveResponse = " + enableReceiveRtspMessage);
		this.enableReceiveRtspMessage = enableReceiveRtspMessage;
	}
	
	//set heart beat time interval in seconds.
	public void setHeartBeatTimeSecond(int second)
	{
		heartBeatTimeS = second;
	}
	
	//set rtsp client. then we can receive rtsp message from rtsp client.
	public synchronized void setRtspClient(RtspClient client)
	{
		this.client = client;
	}
	
	//wake up the waiting thread.
	public synchronized void startReceiveResponse()
	{
		notify();
	}
		
	public synchronized void startShakeHands()
	{
	    Log.i(TAG, "start shake hands!!");
		started = true;
		
		lastHeartBeatTimeMs = System.currentTimeMillis();
		notify();
	}
	
	public synchronized void stopShakeHands()
	{
	    Log.i(TAG, "stop shake hands!!");
	    started = false;
	}
	
	@Override
	public void run()
	{
		lastHeartBeatTimeMs = System.currentTimeMillis();
		int waitMs = ONE_SECOND_TIMEOUT;
		while(true)
		{
			synchronized(this)
			{
				try
				{
					// Wakes on the timeout or on a notify from startShakeHands or
					// startReceiveResponse. An interrupt ends the thread.
					wait(waitMs);
				}
				catch (Exception e)
				{
					return;
				}
			}
			//do nothing until shake hands is started.
			if (!started)
			{
				continue;
			}
			
			//receive response from server.
			receiveRtspMessage();
			
			//send heart beat message to server.
			if ((System.currentTimeMillis() - lastHeartBeatTimeMs) >= heartBeatTimeS * 1000)
			{
				if (player.processShakeHandsEvent(ShakeHandsThread.EVENT_HEART_BEAT, null, 0))
				{
					waitMs = ONE_SECOND_TIMEOUT;
					lastHeartBeatTimeMs = System.currentTimeMillis();
				}
				else
				{
					waitMs = ONE_SECOND_TIMEOUT / 5;
				}
			}
		}

	}
	
	private void receiveRtspMessage()
	{
		// Disabled for the TCP transport, where the data transport uses the RTSP connection
		// itself.
		if (!enableReceiveRtspMessage)
		{
			return;
		}
		
		if (client == null)
		{
			return;
		}
		
		try
        {
            // This blocks for up to one second. response is reused, so the next read overwrites
            // it, and a message longer than 1500 bytes does not fit in one read.
            int len = client.receiveRtspMessage(response, response.length, ONE_SECOND_TIMEOUT);
    		if (len > 0)
    		{
    		    //process rtsp message.
    		    player.processShakeHandsEvent(ShakeHandsThread.EVENT_RTSP_MESSAGE_COME, response, len);
    		}
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}

}
