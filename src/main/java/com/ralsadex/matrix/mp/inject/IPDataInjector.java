/*
 * Runs a receive loop that pulls packets from a DataTransport and feeds them to a
 * NativePlayerAgent. The constructor starts an InjectThread on a shared fixed pool and waits until
 * it runs; play connects the transport and wakes the thread, while pause, resume and stop change a
 * state field the thread polls. Until DataParser yields TS info, received data goes only to the
 * parser; after that it is sent to the agent. Transport conditions reach static listeners as
 * DataReceiveEvents. play, pause, resume and stop lock the injector, which the thread also waits
 * on.
 */
package com.ralsadex.matrix.mp.inject;

import android.util.Log;

import com.ralsadex.matrix.mp.imp.NativePlayer;
import com.ralsadex.matrix.mp.imp.NativePlayerAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IPDataInjector {
	public static final int STATE_INIT = 0;
	public static final int STATE_PLAYING = STATE_INIT + 1;
	public static final int STATE_PAUSE = STATE_PLAYING + 1;
	public static final int STATE_TRICK_MODE = STATE_PAUSE + 1;
	public static final int STATE_END = 5;
	/**
	 * Size of the pool shared by all injectors; each injector's thread holds one pool thread until
	 * it sees STATE_END.
	 */
	public static final int MAX_INJECT_THREAD_COUNT = 5;
		
	private static final String TAG = IPDataInjector.class.getSimpleName();
	private static final int READ_BUFFER_SIZE = 1500;
	
	private static ExecutorService pool = null;
	/**
	 * Static, so listeners receive events from every injector.
	 */
	private static List<DataReceiveListener> listeners = null;
	
	private int currentState = STATE_INIT;
	
	private NativePlayerAgent playerAgent = null;
	private boolean parseTsInfo = false;	
	private static int threadCount = 0;
	/**
	 * Time of the last data, pause or failure event; it limits receive-failure events to one per
	 * 10 seconds.
	 */
	private long pointTimeMillis = 0;
	
	private DataTransport transport = null;

	private int liveTick = 0;
	
	public IPDataInjector(DataTransport transport) {
		if (pool == null) {
			pool = Executors.newFixedThreadPool(MAX_INJECT_THREAD_COUNT);
		}
		this.transport = transport;
		currentState = STATE_INIT;
		InjectThread thread = new InjectThread(transport);
		pool.execute(thread);
		
		try {
			// Polls every 5 ms until the pool has started the thread's run method.
			while (!thread.threadRuning) {
				Thread.sleep(5);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void addListener(DataReceiveListener listener) {
		if (listeners == null) 
			listeners = new ArrayList<DataReceiveListener>();
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	public static void removeListener(DataReceiveListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<DataReceiveListener>();
		}
		
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
	
	public synchronized int play() {
		Log.i(TAG, "play!!");

		if (transport == null) {
			Log.e(TAG, "not set transport!!");
			return -1;
		}
		// Parser state is static, so resetting it makes the new session search for PAT and PMT
		// again, and clearing parseTsInfo sends data to the parser first.
		DataParser.reset();
		parseTsInfo = false;
		
		int ret = transport.connect();
		if (ret != 0) {
			Log.e(TAG, "transport connect failed!!" + ret);
			return ret;
		}
		
		currentState = STATE_PLAYING;
		// Wakes the thread if it sits in its one-second wait.
		notify();
		return 0;
	}
	
	public synchronized void stop() {
		Log.i(TAG, "stop!!");
		// The thread exits once it next reads the state; without a notify, a waiting thread leaves
		// only when its timed wait ends.
		currentState = STATE_END;
		parseTsInfo = false;
		DataParser.reset();
		
		if (transport != null)
			transport.disConnect();
	}
	
	public synchronized void pause() {
		Log.i(TAG, "pause");
		// In this state the inner loop keeps reading and forwarding; it only leaves when a read
		// returns no data.
		currentState = STATE_PAUSE;
	}
	
	public synchronized void resume() {
		Log.i(TAG, "resume");
		currentState = STATE_PLAYING;
		notify();
	}
	
	public void setPlayerAgent(NativePlayerAgent agent) {
		playerAgent = agent;
	}
	
	/**
	 * Listeners run on the inject thread.
	 */
	private static void dispatchEvent(DataReceiveEvent event) {
		for (DataReceiveListener listener: listeners) {
			listener.onDataReceive(event);
		}
	}
	private void processRtpData(byte[] data, int offset, int length) {
		if (playerAgent == null) {
			Log.e(TAG, "no player agent!!!");
			return;
		}
		
		generalLiveTick("rtp data " + length);
		if (!parseTsInfo) {
			NativePlayer.TS_Info result = DataParser.parseBuffer(data, offset, length);
			if (result !=  null) {
				// The agent plays only if it accepts the TS info, but parseTsInfo is set either
				// way, so the parser is not called again this session.
				if (playerAgent.setTsInfo(result)) {
					playerAgent.play();
				}
				parseTsInfo = true;
				Log.i(TAG, "parse ts info success!!");
			}
		} else {
			if (!playerAgent.sendData(data, offset, length)) {
				Log.e(TAG, "send data error!" +length);
			}
		}
	}
	
	private void generalLiveTick(String message) {
		// Logs every 1000th call; because of the post-increment, the first call logs with count 1.
		if (liveTick++ % 1000 == 0) {
			Log.v(TAG, message + "," + liveTick);
		}
		if (liveTick >= Integer.MAX_VALUE) {
			liveTick = 0;
		}
	}
	
	private class InjectThread implements Runnable {
		private static final int ONE_SECOND_TIMEOUT = 1000;
		/**
		 * Passed to getPackages; the multicast transport ignores it and uses its own one-second
		 * receive timeout.
		 */
		private static final int READ_STREAM_NO_TIMEOUT = 0x7fffffff;
		private static final int MAX_SOCKET_TIMEOUT_COUNT = 5;
		
		private DataTransport transport = null;
	    private boolean threadRuning = false;
	    private int socketTimeoutCnt = 0;
	    private boolean needRebuild = false;
	    
		InjectThread(DataTransport transport) {
			this.transport = transport;
			// Building a thread also restarts the injector's no-data timer.
			pointTimeMillis =  System.currentTimeMillis();
			threadCount++;
			if (threadCount >= Integer.MAX_VALUE) {
				threadCount = 0;
			}
		}

		@Override
		public void run() {
			Log.v(TAG, "thread " + threadCount + " in");
			int messageLength = 0;
			byte[] bigBuffer = new byte[READ_BUFFER_SIZE];
			int rtpBodyOffset = 0;
			threadRuning = true;
			socketTimeoutCnt = 0;
			needRebuild = false;
			while (currentState != STATE_END) {
				// When not playing, waits up to a second for the notify from play or resume, then
				// checks the state again.
				synchronized (IPDataInjector.this) {
					if (currentState != STATE_PLAYING) {
						try {
							IPDataInjector.this.wait(ONE_SECOND_TIMEOUT);
						} catch (Exception e) {
							Log.e(TAG, "wait exception " + e.getLocalizedMessage());
						}
					}
				}
				
				generalLiveTick("current state " + currentState);
				while ((currentState == STATE_PLAYING) || (currentState == STATE_PAUSE)) {
					try {
						if(transport == null) {
							Log.e(TAG, "error rtsp client!!");
							break;
						}
						generalLiveTick("--cycle 2--");
						try {
							messageLength = transport.getPackages(bigBuffer, bigBuffer.length, READ_STREAM_NO_TIMEOUT);
							if(messageLength > 0) {
								pointTimeMillis = System.currentTimeMillis();
								socketTimeoutCnt = 0;
								rtpBodyOffset = transport.getOffset();
								processRtpData(bigBuffer, rtpBodyOffset, messageLength);
							}else if(currentState == STATE_PAUSE){
								pointTimeMillis = System.currentTimeMillis();
								break;
							}else{
								long timeMillis = System.currentTimeMillis();
		                        // While playing with no data for over 10 s, one failure event is
		                        // sent and the timer restarts, so the event repeats every 10 s.
		                        if (timeMillis - pointTimeMillis > 10000){
		                        	pointTimeMillis = timeMillis;
		                            dispatchEvent(new DataReceiveEvent(DataReceiveEvent.EVENT_RTP_RECIEVE_FAILED, null, 0, 0));
		                        }							
							}
						}catch (DataTimeoutException e) {
							if (currentState == STATE_PLAYING) {
								Log.e(TAG, "DataTimeoutException!!");
								// With the post-increment, the event fires on the sixth timeout
								// since the last data; needRebuild is only cleared when run
								// starts, so it fires once per thread.
								if( (socketTimeoutCnt++ == MAX_SOCKET_TIMEOUT_COUNT) && !needRebuild){		
									needRebuild = true;
									dispatchEvent(new DataReceiveEvent(DataReceiveEvent.EVENT_SOCKET_REBUILD, null, 0, 0));
				                }								
							}
						} catch (DataReceiveErrorException e) {
							if (currentState == STATE_PLAYING) {
								Log.e(TAG, "DataReceiveErrorException!!");
							}
						} catch (DataFormatErrorException e) {
							Log.i(TAG, "receive rtsp message length = " + e.getDataLength());
							// The event carries the read buffer from index 0 and the exception's
							// length.
							dispatchEvent(new DataReceiveEvent(DataReceiveEvent.EVENT_RTSP_MESSAGE_COME, bigBuffer, 0, e.getDataLength()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			Log.v(TAG, "thread " + threadCount + " out");
		}
	}
}
