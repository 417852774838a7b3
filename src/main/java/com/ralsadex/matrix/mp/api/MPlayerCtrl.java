/*
 * Process-wide singleton that routes playback commands to one of several MPlayer instances. Each
 * public command posts a message to a handler on a dedicated looper thread and returns 0 at once,
 * so player calls run in posting order off the caller's thread and their results are discarded.
 * Getters and getRqstCnt call players directly on the caller's thread. Handling a set-resource
 * message picks the first registered player whose isMatch accepts the URL, stops the old player
 * and moves the controller's listeners onto the new one.
 */
package com.ralsadex.matrix.mp.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralsadex.matrix.mp.imp.AndroidPlayer;
import com.ralsadex.matrix.mp.imp.IGMPPlayer;
import com.ralsadex.matrix.mp.imp.IPTVPlayer;

import java.util.ArrayList;
import java.util.List;

public class MPlayerCtrl 
{
	/**
	 * removeAllMessage drops every one of these ids except MSG_RELEASE and MSG_SET_RESOURCE, so
	 * those two are never cancelled.
	 */
	private static final int MSG_PLAY = 1;
	private static final int MSG_STOP = 2;
	private static final int MSG_PAUSE = 3;
	private static final int MSG_RESUME = 4;
	private static final int MSG_SET_RATE = 5;
	private static final int MSG_SET_TIME = 6;
	private static final int MSG_RELEASE = 7;
	private static final int MSG_SET_RESOURCE = 8;

	/**
	 * Created lazily under the class lock. The first call blocks until the worker thread's handler
	 * exists.
	 */
	public static MPlayerCtrl getInstance(){
		synchronized(MPlayerCtrl.class){
			if (instance == null)
			{
				instance = new MPlayerCtrl();
			}
			return instance;
		}	
	}
	
	
	/**
	 * Players are matched in list order: the three built-ins first, then registered ones. A
	 * registered player is therefore chosen only for URLs no built-in accepts. isDefault has no
	 * effect for a player that is already in the list.
	 */
	public void registerPlayer(MPlayer player,boolean isDefault)
	{
		if(!playerList.contains(player))
		{
			playerList.add(player);
			if(isDefault)
				currentPlayer = player;
		}
	}

	/**
	 * Returns 0 whether or not any player accepts the URL. The real result from the player is
	 * dropped in the handler.
	 */
	public int setResource(String url)
	{
		Message msg = Message.obtain(handler, MSG_SET_RESOURCE, url);
		handler.sendMessage(msg);

		return 0;
	}
	
	/**
	 * Queued play, stop, pause, resume, rate and time commands are discarded first, so they cannot
	 * run after the release. An earlier queued set-resource still runs.
	 */
	public int release()
	{
		removeAllMessage();
		handler.sendEmptyMessage(MSG_RELEASE);

		return 0;
	}
	
	public int play()
	{
		handler.sendEmptyMessage(MSG_PLAY);
		return 0;
	}
	
	/**
	 * Like release, this discards queued commands first. The player then receives stop(true).
	 */
	public int stop()
	{
		removeAllMessage();
		handler.sendEmptyMessage(MSG_STOP);
		return 0;
	}
	
	public int pause()
	{
		handler.sendEmptyMessage(MSG_PAUSE);
		return 0;
	}
	
	public int resume()
	{
		handler.sendEmptyMessage(MSG_RESUME);

		return 0;
	}
	
	public int setRate(double rate)
	{
		// Boxed into a Double in obj; the handler casts it back.
		Message msg = Message.obtain(handler, MSG_SET_RATE, rate);
		handler.sendMessage(msg);

		return 0;
	}
	
	public int setTime(long ms)
	{
		// The long is boxed into a Long in obj, and the handler casts it back.
		Message msg = Message.obtain(handler, MSG_SET_TIME, ms);
		handler.sendMessage(msg);

		return 0;
	}
	
	/**
	 * Reads the player chosen so far. A set-resource still in the queue has not switched
	 * currentPlayer yet, so this can report on the previous player.
	 */
	public double getRate()
	{
		if(currentPlayer != null)
		{
			return currentPlayer.getRate();
		}else
		{
			Log.e(TAG, "no currentPlayer to get rate");
			return -1;
		}
	}
	
	public long getTime()
	{
		if(currentPlayer != null)
		{
			return currentPlayer.getTime();
		}else
		{
			Log.e(TAG, "no currentPlayer to get time");
			return -1;
		}
	}

	public int getDuration()
	{
		if(currentPlayer != null)
		{
			return currentPlayer.getDuration();
		}else
		{
			Log.e(TAG, "no currentPlayer to get duration");
			return -1;
		}
	}
	
	/**
	 * With no player, this falls back to STATE_INIT, and getPlayMode falls back to PLAY_MODE_NONE,
	 * instead of -1 like the other getters.
	 */
	public int getState()
	{
		
		if(currentPlayer != null)
		{
			return currentPlayer.getState();
		}else
		{
			Log.e(TAG, "no currentPlayer to get state");
			return MPlayerContract.STATE_INIT;
		}
	}
	
	public int getPlayMode()
	{
		int playMode = MPlayerContract.PLAY_MODE_NONE;
		
		if(currentPlayer != null)
		{
			return currentPlayer.getPlayMode();
		}else
		{
			Log.e(TAG, "no currentPlayer to get play mode");
			return playMode;
		}
	}
	
	/**
	 * The controller keeps its own list so the listeners can be re-attached whenever another
	 * player becomes current. This method and processSetResourceMsg both synchronize on this
	 * object, so a switch and an add cannot interleave.
	 */
	public synchronized void addListener(MPlayerListener listener){
		if(!listeners.contains(listener))
	    {
	    	listeners.add(listener);
	    }
		if(currentPlayer != null)
		{
			currentPlayer.addListener(listener);
		}
	}
	
	public synchronized void removeListener(MPlayerListener listener){
		if(listeners.contains(listener))
	    {
	    	listeners.remove(listener);
	    }
		
		if(currentPlayer != null)
		{
			currentPlayer.removeListener(listener);
		}
	}
	
	/**
	 * Runs on the worker thread. With the order IPTV, Android, IGMP, a URL accepted by both of the
	 * last two goes to the Android player. If no player matches, currentPlayer is kept and still
	 * receives the URL. The old player's clearListener removes all its listeners, including ones
	 * added to it directly rather than through this controller.
	 */
	private synchronized int processSetResourceMsg(String url)
	{
		 Log.i(TAG, "set resource " + url);
		 
		 MPlayer selectPlayer = null;
		 
		 for (MPlayer player:playerList)
		 {
			 if (player.isMatch(url))
			 {
				 Log.i(TAG, "find right player " + player);
				 
				 selectPlayer = player;
				 
				 break;
			 }
		 }
		 
		 if ((selectPlayer != null)&&(selectPlayer != currentPlayer))
		 {
			 if (currentPlayer != null)
			 {
				 Log.w(TAG, "change player from " + currentPlayer + " to " + selectPlayer);
				 
				 currentPlayer.stop(false);
				 
				 currentPlayer.clearListener();
			 }
			 
			 currentPlayer = selectPlayer;
			 
			 try
			 {
				 for (MPlayerListener listener:listeners)
				 {
					 currentPlayer.addListener(listener);
				 }
			 }catch(Exception ex)
			 {
				ex.printStackTrace(); 
			 }
		 }
		
		if(currentPlayer != null)
		{
			return currentPlayer.setResource(url);
		}else
		{
			Log.e(TAG, "no currentPlayer to set resource " + url);
			return -1;
		}
	}
	
	private void removeAllMessage(){
		handler.removeMessages(MSG_PLAY);
		handler.removeMessages(MSG_STOP);
		handler.removeMessages(MSG_PAUSE);
		handler.removeMessages(MSG_RESUME);
		handler.removeMessages(MSG_SET_RATE);
		handler.removeMessages(MSG_SET_TIME);
	}

	private int processReleaseMsg()
	{
		if(currentPlayer != null)
		{
			return currentPlayer.release();
		}else
		{
			Log.e(TAG, "no currentPlayer to release");

			return -1;
		}
	}
	
	private int processPlayMsg()
	{
		if(currentPlayer != null)
		{
			return currentPlayer.play();
		}else
		{
			Log.e(TAG, "no currentPlayer to play");

			return -1;
		}
	}
	
	private int processStopMsg()
	{
		if(currentPlayer != null)
		{
			return currentPlayer.stop(true);
		}else
		{
			Log.e(TAG, "no currentPlayer to stop");

			return -1;
		}
	}
	
	private int processPauseMsg()
	{
		if(currentPlayer != null)
		{
			return currentPlayer.pause();
		}else
		{
			Log.e(TAG, "no currentPlayer to pause");

			return -1;
		}
	}
	
	private int processResumeMsg()
	{
		if(currentPlayer != null)
		{
			return currentPlayer.resume();
		}else
		{
			Log.e(TAG, "no currentPlayer to resume");

			return -1;
		}
	}
	
	private int processSetRateMsg(double rate)
	{
		if(currentPlayer != null)
		{
			return currentPlayer.setRate(rate);
		}else
		{
			Log.e(TAG, "no currentPlayer to set rate");

			return -1;
		}
	}
	
	private int processSetTimeMsg(long time)
	{
		if(currentPlayer != null)
		{
			Log.i(TAG, "timeSec:"+time);

			return currentPlayer.setTime(time);
			
			
		}else
		{
			Log.e(TAG, "no currentPlayer to set time");

			return -1;
		}
	}
	
    /**
     * Registers the three built-in players with the IPTV one as default. It then starts the worker
     * thread and polls every 15 ms until the thread has assigned handler.
     */
    private MPlayerCtrl() 
    {
    	playerList = new ArrayList<MPlayer>();
    	listeners = new ArrayList<MPlayerListener>();
    	IPTVPlayer iptvPlayer = new IPTVPlayer();
    	playerList.add(iptvPlayer);
    	playerList.add(new AndroidPlayer());
    	playerList.add(new IGMPPlayer());
    	currentPlayer = iptvPlayer;
    	
		thread = new MPlayerThread();
		thread.start();
		
		// wait for handler be initialized
		while (handler == null)
		{
			try 
			{
				Thread.sleep(15);
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Empty subclass used only as the declared type of handler. The worker thread supplies
     * handleMessage through an anonymous subclass.
     */
    private static class MPlayerHandler extends Handler
	{
    	
	}
    
    private class MPlayerThread extends Thread
	{
		public void run()
		{
			super.run();

			// prepare must come before the handler is created, so the handler binds to this
			// thread's looper. loop then blocks, processing messages until the looper quits.
			Looper.prepare();

			handler = new MPlayerHandler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					Log.i(TAG, "handle msg " + msg.what + " start");

					switch (msg.what)
					{
						case MSG_SET_RESOURCE:
						{
							String url = (String) msg.obj;

							processSetResourceMsg(url);
							break;
						}
		
						case MSG_RELEASE:
						{
							processReleaseMsg();
							
							break;
						}
						
						case MSG_PLAY :
						{
							processPlayMsg();
							
							break;
						}
						
						case MSG_STOP :
						{
							processStopMsg();
							
							break;
						}
						
						case MSG_PAUSE :
						{
							processPauseMsg();
							
							break;
						}
						
						case MSG_RESUME :
						{
							processResumeMsg();
							
							break;
						}
						
						case MSG_SET_RATE :
						{
							// obj holds the Double boxed by setRate. processSetTimeMsg likewise
							// gets the Long boxed by setTime.
							processSetRateMsg((Double) msg.obj);
							
							break;
						}
						
						case MSG_SET_TIME :
						{
							processSetTimeMsg((Long) msg.obj);
							
							break;
						}
						default :
						{
							break;
						}
					}

					Log.i(TAG, "handle msg " + msg.what + " end");

					super.handleMessage(msg);
				}
			};

			Looper.loop();
		}
	}

    /**
     * Asks the first player that accepts the resource for its count, without posting a message or
     * changing currentPlayer. Returns -1 if no player accepts it.
     */
    public int getRqstCnt(String resource){
    	int rqstCnt = -1;
    	if(playerList != null&&playerList.size()>0){
    	for (MPlayer player:playerList)
		 {
			 if (player.isMatch(resource))
			 {
				 Log.i(TAG, "find right player " + player);
				 rqstCnt =  player.getRqstCnt();
				 break;
			 }
		 }
    	}else{
    		Log.e(TAG, "playerList is null or playerList.size <= 0!");
    	}
    	return rqstCnt;
    }
    
    
	private static MPlayerCtrl instance = null;
	private MPlayerThread thread = null;
	/**
	 * volatile because the worker thread writes it while the constructor polls it from another
	 * thread.
	 */
	private volatile MPlayerHandler handler = null;
	private MPlayer currentPlayer = null;
	private List<MPlayer> playerList = null;
    private List<MPlayerListener> listeners = null;
	
	private static final String TAG = MPlayerCtrl.class.getSimpleName();
}
