/*
 * Base class for the players that MPlayerCtrl chooses among by URL. Subclasses must supply isMatch
 * and setResource. Every other control method returns a failure value until it is overridden: -1,
 * or 0 for duration and 1.0 for rate. Holds state, play-mode and timing fields for subclasses to
 * update, plus a listener list guarded by one private lock that dispatchEvent walks to deliver
 * events.
 */
package com.ralsadex.matrix.mp.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class MPlayer {
	
    /**
     * Starts at STATE_INIT and is changed only by subclasses. getState returns it as is.
     */
    protected int  currentState = MPlayerContract.STATE_INIT;

    protected int  currentPlayMode   = MPlayerContract.PLAY_MODE_NONE;
    
    protected List<MPlayerListener> listeners = null;

    /**
     * -1 means unset. getStartTime and getEndTime return these fields unchanged.
     */
    protected long startTime = -1;
    
    protected long endTime = -1;
    
    protected int duration = 0;
    
    protected long playPosition = 0;
    
    public MPlayer()
    {
        listeners = new ArrayList<MPlayerListener>();
    }
    
    public abstract boolean isMatch(String url);
    
    public abstract int setResource(String url);
    
    public int release()
    {
        return -1; 
    }
    
    public int play()
    {
        return -1; 
        
    }
    
    /**
     * MPlayerCtrl passes false when it switches to another player and true for an explicit stop
     * command.
     */
    public int stop(boolean destroy)
    {
        return -1;
    }
    
    public int pause()
    {
        return -1;
    }
    
    public int resume()
    {
        return -1;
    }
    
    public int setRate(double rate)
    {
        return -1;
    }
    
    public double getRate()
    {
        return 1.0;
    }
    
    public int setTime(long ms)
    {
        return -1;
    }
    
    public long getTime()
    {
        return -1;
    }
    
    public int getDuration()
    {
        return 0;
    }
    
    public int getState()
    {
        Log.i(TAG, "get play state = " + currentState);
       
        return currentState;
    }
    
    public int getPlayMode()
    {
        Log.i(TAG, "get play mode = " + currentPlayMode);
        
        return currentPlayMode;
    }


    
    public long getStartTime(){
    	return this.startTime;
    }
    
    public long getEndTime(){
    	return this.endTime;
    }
    public int getRqstCnt(){
    	return -1;
    }
    
    /**
     * A listener already present, by equals, is not added again.
     */
    public void addListener(MPlayerListener listener){
    	synchronized (listenerLock) {
		Log.i(TAG, "add listener " + listener);
		    if(!listeners.contains(listener))
		    {
		    	listeners.add(listener);
		    }
		}
    }
    
    public void removeListener(MPlayerListener listener){
    	synchronized (listenerLock) {
		Log.i(TAG, "remove listener " + listener);
		    if(listeners.contains(listener))
		    {
		    	listeners.remove(listener);
		    }
		}
    }
    public void clearListener(){
    	synchronized (listenerLock) {
    		listeners.clear();
		}
    }

    /**
     * Listeners are called from the newest to the oldest registered. An exception from one ends
     * the loop, so the older listeners miss that event. Callbacks run while listenerLock is held,
     * so add and remove calls from other threads wait until dispatch ends.
     */
    protected void dispatchEvent(MPlayerEvent event){
    	synchronized (listenerLock) {
			try{
			    for (int i = listeners.size() - 1;i >= 0;i --){
			    	listeners.get(i).onPlayerEvent(event);
			    }
			}catch(Exception e){
			    e.printStackTrace();
			}
    	}
    }
    
    private final Object listenerLock = new Object ();
    
    private static final String TAG = MPlayer.class.getSimpleName();
}
