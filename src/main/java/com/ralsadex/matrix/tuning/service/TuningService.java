/*
 * Bound Android service that exposes the local TunerManager's tuners to other processes. onBind
 * lazily builds one TunerManagerBinder, which wraps each Tuner in a TunerBinder when it is
 * constructed; clients fetch those binders by index, register event listeners on them and request
 * controllers. Each TunerBinder attaches one internal ITunerListener to its tuner while it has any
 * remote listeners, and fans every event out to them as a TunerEventBinder. Controllers are
 * returned as TunerControllerBinders that forward tune calls; a map from each binder to its native
 * controller lets releaseTunerController find the right one.
 */
package com.ralsadex.matrix.tuning.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.matrix.tuning.api.ITunerListener;
import com.ralsadex.matrix.tuning.api.Tuner;
import com.ralsadex.matrix.tuning.api.TunerController;
import com.ralsadex.matrix.tuning.api.TunerEvent;
import com.ralsadex.matrix.tuning.api.TunerManager;
import com.ralsadex.matrix.tuning.api.TuningParameters;

import java.util.HashMap;
import java.util.Map;

public class TuningService extends Service
{
	private static final String TAG = "TuningService";
	public static final String ACTION = "com.ralsadex.matrix.action.get_tuning_manager";
	/**
	 * Shared by every onBind call; after onUnbind clears it, the next bind builds a fresh manager
	 * with new TunerBinders.
	 */
	private TunerManagerBinder _tunerManagerBinder = null;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		Log.i(TAG, " onBind ");
		if (this._tunerManagerBinder == null)
		{
			this._tunerManagerBinder = new TunerManagerBinder();
		}
		return this._tunerManagerBinder;
	}
	
	@Override
	public boolean onUnbind(Intent intent)
	{
		Log.i(TAG, " onUnbind ");
		this._tunerManagerBinder = null;
		return super.onUnbind(intent);
	}
	
	/**
	 * Sent to remote listeners; it pairs one TunerEvent with the TunerBinder that raised it, so a
	 * listener can call back into the source tuner.
	 */
	public static class TunerEventBinder extends IRemoteTunerEvent.Stub
	{
		private TunerEvent _event = null;
		private TunerBinder _source = null;
		
		public TunerEventBinder(TunerEvent tunerEvent, TunerBinder tunerBinder)
		{
			_event = tunerEvent;
			_source = tunerBinder;
		}
		
		@Override
		public int getEvent() throws RemoteException
		{
			// -1 is returned when no event is attached.
			int event = -1;
			if (_event != null)
			{
				event = _event.getEvent();
			}
			return event;
		}
		
		@Override
		public IRemoteTuner getSource() throws RemoteException
		{
			return _source;
		}
		
		@Override
		public String getRequester() throws RemoteException
		{
			// Null is returned, with a warning, when either the event or its requester is missing;
			// otherwise the requester's toString is returned.
			String requester = null;
			if (_event != null && _event.getRequester() != null)
			{
				requester = _event.getRequester().toString();
			}
			else
			{
				Log.w(TAG, "Requester is null");
			}
			return requester;
		}
	}
	
	public static class TunerControllerBinder extends IRemoteTunerController.Stub
	{
		private TunerController _tc = null;
	
		public TunerControllerBinder(TunerController tc)
		{
			_tc = tc;
		}
		
		@Override
		public void tune(TuningParameters param) throws RemoteException
		{
			Log.i(TAG, "ENTER tune(RemoteTuningParameters param)");
			_tc.tune(param);
		}
	}
	
	public static class TunerBinder extends IRemoteTuner.Stub
	{
		private Tuner _tuner = null;
		/**
		 * Self reference that the anonymous listener uses as the event source.
		 */
		private TunerBinder _tunerBinder = null;
		private RemoteCallbackList<IRemoteTunerListener> _remoteListenerList;
		/**
		 * Mirrors the registered remote listener count; the internal _listener is added to the
		 * tuner when the count leaves 0 and removed when it drops back to 0.
		 */
		private int _listenerCounter = 0;
		private IRemoteTunerEvent _iRemoteLastEvent = null;
		private final ITunerListener _listener = new ITunerListener() {
    		@Override
	    	public void onEvent(TunerEvent tunerEvent)
	    	{
    			Log.v(TAG, "New ITunerListener _listener  onEvent + " + tunerEvent.getEvent());
    			// Stored before the broadcast so that getLastEvent already returns this event
    			// while listeners are being called.
    			_iRemoteLastEvent = new TunerEventBinder(tunerEvent, _tunerBinder);
    			
    			// beginBroadcast takes a snapshot of the listeners, and finishBroadcast must
    			// follow, or the next beginBroadcast throws IllegalStateException.
    			int len = _remoteListenerList.beginBroadcast();  
    	    	for (int i = 0; i < len; i++)  
    	    	{  
    	    		try  
    	    		{  
    	    			// A failing listener is skipped so the rest still get the event; dead ones
    	    			// are dropped through onCallbackDied.
    	    			_remoteListenerList.getBroadcastItem(i).onEvent(_iRemoteLastEvent);
    	    		}  
    	    		catch (RemoteException | RuntimeException e)
    	    		{
    	    		}  
    	    	}
    	    	_remoteListenerList.finishBroadcast();
	    	}
    	};
		
		public TunerBinder(Tuner tuner)
		{
			_tuner = tuner;
			_tunerBinder = this;
			_listenerCounter = 0;
			_remoteListenerList = new RemoteCallbackList<IRemoteTunerListener>() {
				@Override
				public void onCallbackDied(IRemoteTunerListener callback)
				{
					// Holds the same monitor as the synchronized addListener and removListener, so
					// counter updates do not interleave.
					synchronized (TunerBinder.this)
					{
						// The list has already dropped the dead callback by this point; with two
						// listeners and one dying, the count is 1 and the tuner keeps _listener;
						// when the last one dies, the count is 0 and _listener is removed.
						_listenerCounter = getRegisteredCallbackCount();
						if (_listenerCounter == 0)
						{
							_tuner.removeListener(_listener);
						}
					}
				}
			};
		}
		
		@Override
		public synchronized void addListener(IRemoteTunerListener listener) throws RemoteException
		{
			boolean ret = false;
			if (_listenerCounter == 0)
			{
				_tuner.addListener(_listener);
			}
			// Entries are keyed by the listener's binder, so registering the same listener twice
			// leaves the count unchanged.
			ret = _remoteListenerList.register(listener);
			_listenerCounter = _remoteListenerList.getRegisteredCallbackCount();
			
			Log.i(TAG, "Remote register Listener ret = " + ret);
		}
		
		@Override
		public synchronized void removListener(IRemoteTunerListener listener) throws RemoteException
		{
			boolean ret = false;
			// Returns false if the listener was not registered; the count is recomputed either
			// way.
			ret = _remoteListenerList.unregister(listener);
			_listenerCounter = _remoteListenerList.getRegisteredCallbackCount();
			if (_listenerCounter == 0)
			{
				_tuner.removeListener(_listener);
			}
			
			Log.i(TAG, "Remote unregister Listener ret = " + ret);
		}
		
		@Override
		public int getDeliverySystemType() throws RemoteException
		{
			Log.i(TAG, "Remote Tuning Service getDeliverySystemType()");
			return _tuner.getDeliverySystemType();
		}
		
		@Override
		public TuningParameters getCurrentTuningParamer() throws RemoteException
		{
			return _tuner.getCurrentTuningParamer();
		}
		
		@Override
		public IRemoteTunerEvent getLastEvent() throws RemoteException
		{
			return _iRemoteLastEvent;
		}
		
		@Override
		public int getSignalQuality() throws RemoteException
		{
			Log.i(TAG, "Remote Tuning Service getSignalQuality()");
			return _tuner.getSignalQuality();
		}
		
		@Override
		public int getSignalStrength() throws RemoteException
		{
			Log.i(TAG, "Remote Tuning Service getSignalStrength()");
			return _tuner.getSignalStrength();
		}
		
		@Override
		public int getBitErrorRate() throws RemoteException
		{
			Log.i(TAG, "Remote Tuning Service getBitErrorRate()");
			return _tuner.getBitErrorRate();
		}
	}
	
	public static class TunerManagerBinder extends IRemoteTunerManager.Stub
	{
		/**
		 * Parallel arrays: position i in _tuner and in _tunerBinder refer to the same tuner.
		 */
		private Tuner[] _tuner;
		private TunerBinder[] _tunerBinder;
		private Map<IRemoteTunerController, TunerController> _RemoteToNativeTC;

		
		public TunerManagerBinder()
		{
			// Always true here, since fields start as null.
			if (_tunerBinder == null)
			{
				_tuner = TunerManager.getInstance().getTuners();
				int tunerNumbers = _tuner.length;
				_tunerBinder = new TunerBinder[tunerNumbers];
				for (int i = 0; i < tunerNumbers; i++)
				{
					_tunerBinder[i] = new TunerBinder(_tuner[i]);
				}
				
				_RemoteToNativeTC = new HashMap<IRemoteTunerController, TunerController>();
				
				Log.i(TAG, "Constructed a TunerManagerBinder");
			}
		}
		
		@Override
		public int getTunerNumbers() throws RemoteException
		{
			TunerManager tunerManager = TunerManager.getInstance();
			// Counts the TunerManager's current list, while getTunerByIndex checks bounds against
			// the array captured at construction.
			return tunerManager.getTuners().length;
		}
		
		@Override
		public IRemoteTuner getTunerByIndex(int index) throws RemoteException
		{
			Log.i(TAG, "ENTER Remote getTunerByIndex");
			IRemoteTuner iRemoteTuner = null;
			// With 2 tuners, indexes 0 and 1 return binders, and -1 or 2 return null.
			if (_tuner != null && index >= 0 && index < _tuner.length)
			{
				iRemoteTuner = _tunerBinder[index];
			}
			return iRemoteTuner;
		}
	
		@Override
		public IRemoteTunerController requestTunerController(IRemoteTuner tuner, int priority, String requester) throws RemoteException
		{
			Log.i(TAG, "ENTER Remote requestTunerController");
			// Any non-negative priority is passed on unchanged to TunerManager.
			if (priority < 0)
			{
				RemoteException exception = new RemoteException();
				Log.e(TAG,"You only can request a priority that its value less than 1000!!!");
				throw exception;
			}
			TunerManager tunerManager = TunerManager.getInstance();
			int index = 0;
			// Matches by equals against this manager's own binders; with three binders and a match
			// at position 1, index is 1, and with no match, index reaches 3.
			for (TunerBinder iTuner : _tunerBinder)
			{
				if (tuner.equals(iTuner))
				{
					Log.i(TAG, "Found RemoteTuner in _tunerBinder");
					break;
				}
				index++;
			}
			
			// Reaching the array length means no binder matched.
			if (index == _tunerBinder.length)
			{
				throw new RemoteException("The tuner is not one of this manager's tuners");
			}
			TunerController tc = tunerManager.requestTunerController(_tuner[index], priority, requester);
			
			TunerControllerBinder tcb = new TunerControllerBinder(tc);
			
			// Keyed by the binder returned to the client, so releaseTunerController can map it
			// back to the native controller.
			_RemoteToNativeTC.put(tcb, tc);
			
			return tcb;
		}
		
		@Override
		public void releaseTunerController(IRemoteTunerController tc) throws RemoteException
		{
			Log.i(TAG, "ENTER Remote releaseTunerController");
			// The controller from onTransact is the local TunerControllerBinder, so it finds the
			// entry put there by requestTunerController.
			TunerController ntc = _RemoteToNativeTC.get(tc);
			TunerManager tunerManager = TunerManager.getInstance();
			tunerManager.releaseTunerController(ntc);
		}
	}
}
