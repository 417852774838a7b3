/*
 * Wraps one remote tuner for the local Tuner API. The signal queries forward to it and answer 0
 * when the tuner is null or the call throws, and each local listener is bridged by its own remote
 * stub, kept in a map so removeListener can find it again.
 */
package com.ralsadex.tvservice.imp.dtv.tuning;

import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import com.ralsadex.matrix.tuning.service.IRemoteTuner;
import com.ralsadex.matrix.tuning.service.IRemoteTunerEvent;
import com.ralsadex.matrix.tuning.service.IRemoteTunerListener;
import com.ralsadex.tvservice.api.dtv.tuning.CableTuningParameters;
import com.ralsadex.tvservice.api.dtv.tuning.ITunerListener;
import com.ralsadex.tvservice.api.dtv.tuning.Tuner;
import com.ralsadex.tvservice.api.dtv.tuning.TunerEvent;
import com.ralsadex.tvservice.api.dtv.tuning.TuningParameters;

public class TunerImp extends Tuner 
{
	private static final String TAG = TunerImp.class.getSimpleName();
	/**
	 * Package-visible so TunerManagerImp can pass the remote tuner back to the server when
	 * requesting a controller.
	 */
	IRemoteTuner _remoteTuner = null;
	/**
	 * Adding the same listener twice registers two stubs remotely while the map keeps only the
	 * second, so one removeListener call unregisters only that one.
	 */
	private final Map<ITunerListener, IRemoteTunerListener> _remoteListeners = new HashMap<ITunerListener, IRemoteTunerListener>();
	public TunerImp(IRemoteTuner rTuner)
	{
        Log.i(TAG,"remote tuner Imp constructor");
		_remoteTuner = rTuner;
	}
	/**
	 * Registers a remote listener on the tuner that hands each event on as a TunerEvent of this
	 * tuner.
	 */
	@Override
	public void addListener(final ITunerListener listener)
			throws IllegalArgumentException 
	{
		IRemoteTunerListener remoteListener = new IRemoteTunerListener.Stub()
		{
			@Override
			public void onEvent(IRemoteTunerEvent event) throws RemoteException
			{
				// The wrapper, not the remote tuner, becomes the event source, with the remote
				// code and requester copied over.
				listener.onEvent(new TunerEvent(event.getEvent(), TunerImp.this, event.getRequester()));
			}
		};
		try
		{
			_remoteTuner.addListener(remoteListener);
			// Stored only after the remote add succeeds, so a failed registration leaves no entry
			// to remove.
			_remoteListeners.put(listener, remoteListener);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void removeListener(ITunerListener listener)
			throws IllegalArgumentException 
	{
		// The entry leaves the map before the remote call, so an unknown listener is ignored and a
		// failed remote removal is not retried later.
		IRemoteTunerListener remoteListener = _remoteListeners.remove(listener);
		try
		{
			if (remoteListener != null)
			{
				_remoteTuner.removListener(remoteListener);
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public int getDeliverySystemType()
	{
		// 0 stands for a missing tuner and a failed call alike, as in the other signal queries
		// below.
		if(_remoteTuner == null)
		{
		   Log.e(TAG,"_remoteTuner is null 0");
		   return 0;
		}
		
		try 
		{
			return _remoteTuner.getDeliverySystemType();
		} catch (RemoteException e) 
		{
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public int getSignalQuality() 
	{
		if(_remoteTuner == null)
		{
           Log.e(TAG,"_remoteTuner is null 1");
		   return 0;
		}
		
		try
		{
		   return _remoteTuner.getSignalQuality();
		}
		catch(RemoteException e)
		{
		   e.printStackTrace();
		   return 0;
		}
	}

	@Override
	public int getSignalStrength()
	{
        Log.i(TAG,"remote tuner Imp getSignalStrength");
		if(_remoteTuner == null)
		{
           Log.e(TAG,"_remoteTuner is null 2");
		   return 0;
		}
		
		try
		{
		   return _remoteTuner.getSignalStrength();
		}
		catch(RemoteException e)
		{
		   e.printStackTrace();
		   return 0;
		}
	}

	@Override
	public int getBitErrorRate() 
	{
		if(_remoteTuner == null)
		{
		   Log.e(TAG,"_remoteTuner is null 3");
		   return 0;
		}
		
		try
		{
		   return _remoteTuner.getBitErrorRate();
		}
		catch(RemoteException e)
		{
		   e.printStackTrace();
		   return 0;
		}
	}

	/**
	 * The server's cable parameters, converted into this API's class; null when the tuner has not
	 * been tuned or cannot be reached.
	 */
	@Override
	public TuningParameters getCurrentTuningParamer() {
		try
		{
			com.ralsadex.matrix.tuning.api.TuningParameters param = _remoteTuner.getCurrentTuningParamer();
			// Any non-cable type, and a null answer, falls through to null.
			if (param instanceof com.ralsadex.matrix.tuning.api.CableTuningParameters)
			{
				com.ralsadex.matrix.tuning.api.CableTuningParameters ctp = (com.ralsadex.matrix.tuning.api.CableTuningParameters) param;
				return new CableTuningParameters(ctp.getFrequenceInHz(),
						ctp.getSymbolRateInSymbolPerSecond(),
						ctp.getQamModulationMode());
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return null;
	}

}
