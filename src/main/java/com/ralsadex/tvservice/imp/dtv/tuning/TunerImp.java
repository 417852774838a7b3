package com.ralsadex.tvservice.imp.dtv.tuning;

import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.matrix.tuning.service.IRemoteTuner;
import com.ralsadex.tvservice.api.dtv.tuning.ITunerListener;
import com.ralsadex.tvservice.api.dtv.tuning.Tuner;
import com.ralsadex.tvservice.api.dtv.tuning.TuningParameters;

/**
 * Wraps one remote tuner. Each query returns 0 when the remote tuner is null or the call raises
 * RemoteException, so 0 can also mean unavailable.
 */
public class TunerImp extends Tuner 
{
	private static final String TAG = TunerImp.class.getSimpleName();
	private IRemoteTuner _remoteTuner = null;
	public TunerImp(IRemoteTuner rTuner)
	{
        Log.i(TAG,"remote tuner Imp constructor");
		_remoteTuner = rTuner;
	}
	/**
	 * Listeners are neither stored nor notified.
	 */
	@Override
	public void addListener(ITunerListener listener)
			throws IllegalArgumentException 
	{
		
	}

	@Override
	public void removeListener(ITunerListener listener)
			throws IllegalArgumentException 
	{

	}

	@Override
	public int getDeliverySystemType()
	{
		if(_remoteTuner == null)
		{
		   // The digit at the end of each null-tuner log names the query: 0 delivery system, 1
		   // quality, 2 strength, 3 bit error rate.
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

	@Override
	public TuningParameters getCurrentTuningParamer() {
		return null;
	}

}
