/*
 * Gives the local tuner API access to the server's tuner manager. getIRemoteTunerManager fetches
 * the manager lazily from the DtvMgrImp singleton and calls initTuners on every entry, so
 * whichever method runs first does the setup; controller requests and releases unwrap TunerImp and
 * TunerControllerImp to their remote objects.
 */
package com.ralsadex.tvservice.imp.dtv.tuning;

import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.matrix.tuning.service.IRemoteTunerController;
import com.ralsadex.matrix.tuning.service.IRemoteTunerManager;
import com.ralsadex.tvservice.api.dtv.mgr.DtvMgr;
import com.ralsadex.tvservice.api.dtv.tuning.Tuner;
import com.ralsadex.tvservice.api.dtv.tuning.TunerController;
import com.ralsadex.tvservice.api.dtv.tuning.TunerManager;
import com.ralsadex.tvservice.imp.dtv.mgr.DtvMgrImp;

public class TunerManagerImp extends TunerManager 
{
    private String TAG = TunerManagerImp.class.getSimpleName();

	@Override
	public Tuner[] getTuners() {
		// Called for its side effect of filling _tunerArray; the array stays null while the
		// manager cannot be reached.
		getIRemoteTunerManager();
		return _tunerArray;
	}

	/**
	 * Asks the server for a controller of the remote tuner behind tuner; null when the server refuses.
	 */
	@Override
	public TunerController requestTunerController(Tuner tuner, int priority, String requester)
			throws IllegalArgumentException {
		try
		{
			// Only a TunerImp is accepted: any other Tuner makes the cast throw
			// ClassCastException, which is not caught here.
			IRemoteTunerController rtc = getIRemoteTunerManager().requestTunerController(((TunerImp) tuner)._remoteTuner, priority, requester);
			return new TunerControllerImp(rtc);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void releaseTunerController(TunerController tunerController)
			throws IllegalArgumentException 
	{
		try
		{
			getIRemoteTunerManager().releaseTunerController(((TunerControllerImp) tunerController)._remoteController);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
	private IRemoteTunerManager getIRemoteTunerManager()
	{
		try
		{
			if (_tunerManager == null)
			{
	        	DtvMgrImp dtv = (DtvMgrImp) DtvMgr.getInstance(null);
				_tunerManager = dtv.getDtv().getIRemoteTunerManager();
			}
			
            initTuners();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return _tunerManager;
	}
	
	private void initTuners()
	{
        // Built once: if getTunerNumbers throws, number stays 0 and an empty array is cached, so
        // later calls do not ask again.
        if(_tunerArray == null)
        {
        	int number = 0;
        	try
        	{
        		if(_tunerManager == null)
        		{
        			Log.i(TAG,"_tunerManager is null");
        			// Returning here leaves _tunerArray null so the next call tries again.
        			return;
        		}
        		number = _tunerManager.getTunerNumbers();
        	}
        	catch(RemoteException e)
        	{
        		e.printStackTrace();
        	}
        	
        	_tunerArray = new Tuner[number];
        	for(int i = 0; i< number; i++)
        	{
        		try
        		{
        			// A tuner whose lookup throws stays null in its slot.
        			_tunerArray[i] = new TunerImp(_tunerManager.getTunerByIndex(i));
        		}
        		catch(RemoteException e)
        		{
        			e.printStackTrace();
        		}
        	}
        }
	}
	
	private IRemoteTunerManager _tunerManager = null;
	private Tuner _tunerArray[] = null;
}
