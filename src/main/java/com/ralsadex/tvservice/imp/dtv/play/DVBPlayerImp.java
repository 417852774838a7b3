/*
 * Adapts a remote DVB player service to the local DVBPlayer API. prepare fetches the remote player
 * through the DtvMgrImp singleton; afterwards play, stop and the query methods forward to it,
 * copying parameter objects between the local and remote classes and turning a missing player or a
 * thrown call into a fixed fallback answer. Two callbacks, one for lock events from the player and
 * one for CA events, set the shared hasSignal and authority flags, and checkAndDispatchEvent turns
 * those flags into blocked-video and blocked-audio events for the local listeners. play and stop
 * put both flags back to true.
 */
package com.ralsadex.tvservice.imp.dtv.play;

import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.matrix.ca.service.IRemoteCAEvent;
import com.ralsadex.matrix.ca.service.IRemoteCAListener;
import com.ralsadex.matrix.ca.service.IRemoteCAManager;
import com.ralsadex.matrix.play.service.IRemoteDVBPlayer;
import com.ralsadex.matrix.play.service.IRemoteDVBPlayerEvent;
import com.ralsadex.matrix.play.service.IRemoteDVBPlayerListener;
import com.ralsadex.tvservice.api.dtv.mgr.DtvMgr;
import com.ralsadex.tvservice.api.dtv.play.BasePlayerParam;
import com.ralsadex.tvservice.api.dtv.play.DVBPlayer;
import com.ralsadex.tvservice.api.dtv.play.DVBPlayerContract;
import com.ralsadex.tvservice.api.dtv.play.DVBPlayerEvent;
import com.ralsadex.tvservice.api.dtv.play.DVBPlayerListener;
import com.ralsadex.tvservice.api.dtv.tuning.CableTuningParameters;
import com.ralsadex.tvservice.imp.dtv.mgr.DtvMgrImp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DVBPlayerImp extends DVBPlayer
{
	private static final String TAG = DVBPlayerImp.class.getSimpleName();
	/**
	 * Checked first in prepare so repeat calls can return at once.
	 */
	private boolean isPrepared = false;
	/**
	 * Null until prepare obtains it; every forwarding method checks it and falls back to its
	 * default answer while it is unset.
	 */
	private IRemoteDVBPlayer _remoteDvbPlayer = null;
	
    /**
     * Copy-on-write so the remote callbacks can dispatch while listeners are added or removed; the
     * contains checks keep each listener in the list at most once.
     */
    private List<DVBPlayerListener> listeners = null;
    
    public DVBPlayerImp()
    {
    	listeners = new CopyOnWriteArrayList<DVBPlayerListener>();
    }
    
	@Override
	public void addListener(DVBPlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
	}

	@Override
	public void removeListener(DVBPlayerListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
	}

	@Override
	public boolean play(BasePlayerParam playerParam)
	{
		// The remote player's answer; false when it is missing or the call throws.
		if (_remoteDvbPlayer != null)
		{
			// Both flags return to true before each new service starts, so getVideoStatus reports
			// normal until a callback reports a loss again for the new service.
			try
			{
                // player event init
				hasSignal = true;
				authority = true;
				
                // Field-by-field copy into the remote package's parameter class, the type the
                // remote player accepts; getPlayingParam does the same copy in reverse.
                com.ralsadex.matrix.play.api.BasePlayerParam remoteParam = new com.ralsadex.matrix.play.api.BasePlayerParam();
				remoteParam.setAudioCodec(playerParam.getAudioCodec());
				remoteParam.setAudioPID(playerParam.getAudioPID());
				remoteParam.setAudioStreamType(playerParam.getAudioStreamType());
				remoteParam.setOnId(playerParam.getOnid());
				remoteParam.setPcrPID(playerParam.getPcrPID());
				remoteParam.setPMTPID(playerParam.getPMTPID());
				remoteParam.setServiceId(playerParam.getServiceId());
				remoteParam.setTsId(playerParam.getTsid());
				remoteParam.setVideoCodec(playerParam.getVideoCodec());
				remoteParam.setVideoPID(playerParam.getVideoPID());
				remoteParam.setVideoStreamType(playerParam.getVideoStreamType());
				remoteParam.setLocked(playerParam.isLocked());
				
				// The cast assumes cable tuning parameters. Any other type throws
				// ClassCastException, the catch below only prints it, nothing is sent to the
				// remote player and play answers false.
				CableTuningParameters ctp = (CableTuningParameters) playerParam.getTuningParameters();
				com.ralsadex.matrix.tuning.api.CableTuningParameters remoteCtp = new com.ralsadex.matrix.tuning.api.CableTuningParameters (
				ctp.getFrequenceInHz(),
				ctp.getSymbolRateInSymbolPerSecond(),
				ctp.getQamModulationMode());
				remoteParam.setTuningParameters(remoteCtp);
				return _remoteDvbPlayer.play(remoteParam);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}	
		}
		else
			Log.e(TAG,"_remoteDvbPlayer = null");
		
		return false;
	}
	
	/**
	 * Answers true whether or not a remote player exists and whether or not its stop call throws.
	 */
	@Override
	public boolean stop() {
		if (_remoteDvbPlayer != null)
		{
			try
			{
                // player event init
            	hasSignal = true;
            	authority = true;
				
				_remoteDvbPlayer.stop();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public boolean stopSync() 
	{
		return false;
	}

	@Override
	public int getStatus() 
	{
		try
		{
			if (_remoteDvbPlayer != null)
				return _remoteDvbPlayer.getStatus();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * null, not an empty list, when the player is missing or the call fails.
	 */
	@Override
	public List<Integer> getAudioPIDs() 
	{
		try
		{
			if (_remoteDvbPlayer != null)
				return _remoteDvbPlayer.getAudioPIDs();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean changeAudioPid(int audioPID) 
	{
		try
		{
			if (_remoteDvbPlayer != null)
				return _remoteDvbPlayer.changeAudioPid(audioPID);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public int getAudioPID() {
		try
		{
			if (_remoteDvbPlayer != null)
				return _remoteDvbPlayer.getAudioPID();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public int getStreamTypeByAudioPID(int aPID) {
		try
		{
			if (_remoteDvbPlayer != null)
				return _remoteDvbPlayer.getStreamTypeByAudioPID(aPID);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public int[] getRect() {
		try
		{
			if (_remoteDvbPlayer != null)
				return _remoteDvbPlayer.getRect();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Without a remote player the rectangle is dropped without any log.
	 */
	@Override
	public void setRect(int[] rect) {
		if (_remoteDvbPlayer != null)
		{
			try
			{
				_remoteDvbPlayer.setRect(rect);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Falls back to a 1920 width, and getScreenHeight to 1080, when there is no player or the call
	 * fails.
	 */
	@Override
	public int getScreenWidth() {
		if (_remoteDvbPlayer != null)
		{
			try
			{
				return _remoteDvbPlayer.getScreenWidth();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return 1920;
			}
		}
		return 1920;
	}

	@Override
	public int getScreenHeight() {
		if (_remoteDvbPlayer != null)
		{
			try
			{
				return _remoteDvbPlayer.getScreenHeight();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return 1080;
			}
		}
		return 1080;
	}

	@Override
	public BasePlayerParam getPlayingParam() {
		try
		{
			// A missing player and a remote null answer both end in the null return below.
			com.ralsadex.matrix.play.api.BasePlayerParam p = _remoteDvbPlayer == null ? null : _remoteDvbPlayer.getPlayingParam();
			if (p != null)
			{
				BasePlayerParam param = new BasePlayerParam();
				param.setAudioCodec(p.getAudioCodec());
				param.setAudioPID(p.getAudioPID());
				param.setAudioStreamType(p.getAudioStreamType());
				param.setOnId(p.getOnid());
				param.setPcrPID(p.getPcrPID());
				param.setPMTPID(p.getPMTPID());
				param.setServiceId(p.getServiceId());
				param.setTsId(p.getTsid());
				param.setVideoCodec(p.getVideoCodec());
				param.setVideoPID(p.getVideoPID());
				param.setVideoStreamType(p.getVideoStreamType());
				param.setLocked(p.isLocked());
				// Like play, this assumes cable parameters; another type or a null tuning object
				// throws inside the try and the method answers null.
				com.ralsadex.matrix.tuning.api.CableTuningParameters ctp = (com.ralsadex.matrix.tuning.api.CableTuningParameters) p.getTuningParameters();
				param.setTuningParameters(new CableTuningParameters(ctp.getFrequenceInHz(),
						ctp.getSymbolRateInSymbolPerSecond(), ctp.getQamModulationMode()));
				return param;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
    // 0-normal, 1-no signal.
    @Override
    public int getVideoStatus() {
    	// Reads only hasSignal: lost authority changes the dispatched events but not this answer.
    	if(!hasSignal)
    		return DVBPlayerContract.VIDEO_STATE_NO_SIGNAL;
    	return 0;
    }

    /**
     * Registers _remoteListener only when it stores a new remote player, but registers caListener
     * with the remote CA manager on every call that gets past the isPrepared check and finds the
     * Dtv object. Any exception is printed and skips the remaining steps.
     */
    public void prepare()
    {
    	Log.i(TAG,"prepare " + this.isPrepared);
        if (isPrepared) {
            return;
        }
        
        try {
        	DtvMgrImp dtv = (DtvMgrImp) DtvMgr.getInstance(null);
        	if(dtv != null && dtv.getDtv() != null)
        	{
        		if(_remoteDvbPlayer == null)
        		{
        			_remoteDvbPlayer = dtv.getDtv().getIRemoteDVBPlayer();	
        			_remoteDvbPlayer.addListener(_remoteListener);
        		}
        		//init remote ca.
        		IRemoteCAManager remoteCaManager = dtv.getDtv().getIRemoteCAManager();
        		remoteCaManager.addCAListener(caListener);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }
    
    
    /**
     * Shared state: play and stop reset hasSignal and authority, the lock callback writes
     * hasSignal, the CA callback writes authority, and getVideoStatus and checkAndDispatchEvent
     * read them.
     */
    private boolean hasSignal = true;
    private boolean authority = true;
    private boolean videoOut  = true;
    private boolean audioOut  = true;
    /**
     * Missing signal outranks missing authority: with hasSignal false both events carry reason 1
     * whatever authority is, with only authority false they carry reason 2, and with both true
     * nothing is dispatched. Each case sends type 4 before type 6.
     */
    private void checkAndDispatchEvent() {
    	// 4: video blocked, 6: audio blocked.
    	int type = -1;
    	// 1: no signal, 2: no authority.
    	int reason = 0;
    	
		Log.i(TAG, "checkAndDispatchEvent hasSignal = " + hasSignal + ", authority = " + authority + 
				", videoOut = " + videoOut + ", audioOut = " + audioOut);

		if (!hasSignal) {
			type = 4;
			reason = 1;
	    	dispatchEvent(new DVBPlayerEvent(type, reason, null));
			type = 6;
			reason = 1;
	    	dispatchEvent(new DVBPlayerEvent(type, reason, null));
	    	
		}else if (!authority) {
			type = 4;
			reason = 2;
	    	dispatchEvent(new DVBPlayerEvent(type, reason, null));
			type = 6;
			reason = 2;
	    	dispatchEvent(new DVBPlayerEvent(type, reason, null));
		}
    }
    
	/**
	 * Walks from last to first, so the most recently added listener hears the event first. It walks
	 * a copy, so a listener added or removed meanwhile on another thread does not shift the walk.
	 */
	private void dispatchEvent(DVBPlayerEvent evt) {
		DVBPlayerListener[] all = listeners.toArray(new DVBPlayerListener[0]);
		for (int index = all.length - 1; index >= 0; index--) {
			all[index].DVBPlayerUpdate(evt);
		}		
	}
    
    /**
     * Only the unlocked and locked codes change state; any other event is logged and ignored.
     * Example: EVENT_LOCKED while authority is false sets hasSignal true and then dispatches the
     * two reason-2 events, as the signal case no longer applies.
     */
    private IRemoteDVBPlayerListener _remoteListener = new IRemoteDVBPlayerListener.Stub()
	{
		@Override
		public void DVBPlayerUpdate(IRemoteDVBPlayerEvent event)
				throws RemoteException 
		{
			int evt = event.getEvent();
			Log.i(TAG,"DVBPlayerUpdate evt = " + evt);
			
			switch (evt) 
			{
				// no signal
				case com.ralsadex.matrix.play.api.DVBPlayerContract.EVENT_UNLOCKED:
				{
					hasSignal = false;
					checkAndDispatchEvent();
					break;
				}
				// signal back
				case com.ralsadex.matrix.play.api.DVBPlayerContract.EVENT_LOCKED:
				{
					hasSignal = true;
					checkAndDispatchEvent();
					break;
				}
				default:
					break;
			}
		}
	};
		
    /**
     * playStatus 0 grants authority and 1 withdraws it; any other value changes nothing and
     * dispatches nothing, and the event type is only logged. Example: playStatus 1 during a lost
     * signal still yields reason-1 events, because checkAndDispatchEvent tests the signal first.
     */
    private IRemoteCAListener caListener = new IRemoteCAListener.Stub() {
		@Override
		public void onCAEvent(IRemoteCAEvent evt) throws RemoteException {
			int type = evt.getEvent();
			int playStatus = evt.getPlayStatus();
			int ok = 0;
			Log.i(TAG, "receive ca event = " + type + "  playStatus = " + playStatus + ", ok = " + ok); 

			if (playStatus == 0) {
				// ca descrambling, then play!
				authority = true;	
				checkAndDispatchEvent();
			} else if (playStatus == 1) {
				authority = false;
				checkAndDispatchEvent();
			}
			
		}	   	
    };

}
