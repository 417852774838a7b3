package com.ralsadex.tvservice.api.dtv.mgr;

import android.content.Context;
import android.util.Log;

import com.ralsadex.tvservice.api.dtv.avctrl.AVCtrl;
import com.ralsadex.tvservice.api.dtv.cam.CAMgr;
import com.ralsadex.tvservice.api.dtv.epg.EPGManager;
import com.ralsadex.tvservice.api.dtv.play.DVBPlayer;
import com.ralsadex.tvservice.api.dtv.scan.ScanEngine;
import com.ralsadex.tvservice.api.dtv.tuning.TunerManager;

/**
 * DTV Mangager, control all the dtv active like getting cur tuner list、
 * dvb-c Auto, service up, channel change、Satellite upgrade.
 *
 * @hide
 */
public abstract class DtvMgr {
    /**
     * Acquire an instance of this class.
     *
     * @param ctx
     *            A context to access applications resources.
     *
     * @return A reference to the instance of this class.
     */
    public static DtvMgr getInstance(Context ctx) {
        // A null context keeps the one stored earlier, so _context always holds the last non-null
        // context passed in.
        if (ctx != null) {
            DtvMgr._context = ctx;
        }

        // The implementation is created once by reflection. It must be a concrete DtvMgr subclass
        // with an accessible no-argument constructor.
        if (null == _instance) {
            try {
                Class<?> dtvMgrCls = Class.forName(DTV_MGR_IMP_CLASS_NAME);
                _instance = (DtvMgr) dtvMgrCls.newInstance();
            } catch (Exception e) {
                // Any failure, including a missing class or a cast error, is only logged. This
                // call then returns null, and the next call tries the load again.
                Log.e(DtvMgr.class.getSimpleName(), DTV_MGR_IMP_CLASS_NAME + " not found!!!");
                e.printStackTrace();
            }
        }

        return _instance;
    }

    /**
     * Prepare the dtvs for using.
     *
     * @param preparedListener
     *            Invoke the method if the preparer operation done.
     *
     * @return Invoking state. If false, indicates just a pre-condition.
     */
    public abstract boolean prepare(DtvPrepareLisntener preparedListener);

    /**
     * Release the dtv resources.
     *
     * @param releasedListener:
     *            Invoke the method if the preparer operation done.
     *
     * @return Invoking state.
     */
    public abstract boolean release(DtvReleaseLisntener releasedListener);

    /**
     * Check if the dtvs are ready.
     */
    public abstract boolean isPrepared();

    /**
     * Get the tuners' manager
     */
    public abstract TunerManager getTunerManager();

	/**
	 * Get the scan engine
	 */
	public abstract ScanEngine getScanEngine();

	/**
	 * Get the dtv player; there are one or more dvb players which manager the decoding of dtv.
	 * Suggest a player own two decoders now, un support audio decode.
	 */
	public abstract DVBPlayer[] getDVBPlayers();

	/**** get epgManager***/
	public abstract EPGManager getEPGManager();

	/**** getCamManager***/
	public abstract CAMgr getCAMgr();

	/**** getAVCtrl**/
	public abstract AVCtrl getAVCtrl();

    private static DtvMgr _instance = null;

    protected static Context _context = null;
    /**
     * This class is only looked up by name at runtime, so renaming or moving the implementation
     * requires changing this string.
     */
    public static final String DTV_MGR_IMP_CLASS_NAME = "com.ralsadex.tvservice.imp.dtv.mgr.DtvMgrImp";
}
