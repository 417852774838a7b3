/*
 * Wraps a remote tuner controller handed out by the server and forwards tune requests to it as
 * cable parameters.
 */
package com.ralsadex.tvservice.imp.dtv.tuning;

import android.os.RemoteException;

import com.ralsadex.matrix.tuning.service.IRemoteTunerController;
import com.ralsadex.tvservice.api.dtv.tuning.CableTuningParameters;
import com.ralsadex.tvservice.api.dtv.tuning.TunerController;
import com.ralsadex.tvservice.api.dtv.tuning.TuningParameters;

public class TunerControllerImp extends TunerController {

    private String TAG = TunerControllerImp.class.getSimpleName();

	/**
	 * Package-visible so TunerManagerImp can unwrap it when releasing the controller.
	 */
	IRemoteTunerController _remoteController = null;

	public TunerControllerImp(IRemoteTunerController rController)
	{
		_remoteController = rController;
	}

	/**
	 * Hands cable parameters to the server's controller, converted into its own class.
	 */
	@Override
	public void tune(TuningParameters param) throws IllegalArgumentException 
	{
		// A null param also fails this test and throws, its message ending in null.
		if (!(param instanceof CableTuningParameters))
		{
			throw new IllegalArgumentException("cable tuning parameters only: " + param);
		}
		CableTuningParameters ctp = (CableTuningParameters) param;
		// A RemoteException is only printed, so tune returns normally whether or not the request
		// reached the server.
		try
		{
			_remoteController.tune(new com.ralsadex.matrix.tuning.api.CableTuningParameters(
					ctp.getFrequenceInHz(),
					ctp.getSymbolRateInSymbolPerSecond(),
					ctp.getQamModulationMode()));
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}
}
