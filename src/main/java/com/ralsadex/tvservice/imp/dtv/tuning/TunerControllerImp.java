package com.ralsadex.tvservice.imp.dtv.tuning;

import com.ralsadex.tvservice.api.dtv.tuning.TunerController;
import com.ralsadex.tvservice.api.dtv.tuning.TuningParameters;

public class TunerControllerImp extends TunerController {

    private String TAG = TunerControllerImp.class.getSimpleName();

	/**
	 * Accepts any parameters and does nothing, so no tuning happens here.
	 */
	@Override
	public void tune(TuningParameters param) throws IllegalArgumentException 
	{

	}
}
