/*
 * Runs the digital TV manager on top of two bound services, one that starts and stops the TV stack
 * and one that supplies the scan engine and other DTV binders. The constructor creates one player,
 * a CA manager and an AV control, then starts both bindings. prepare() and release() only ask the
 * start/stop service to resume or pause; the result arrives later through its event listener or
 * its connection callback, which flip the shared prepareSuccess flag and call the stored
 * listeners. A key/value table behind a content provider can also be read and written.
 */
package com.ralsadex.tvservice.imp.dtv.mgr;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.matrix.dataManager.DataManagerContract;
import com.ralsadex.matrix.dtv.service.IRemoteDtv;
import com.ralsadex.matrix.smds.service.mds.IRemoteMdsEvent;
import com.ralsadex.matrix.smds.service.mds.IRemoteMdsInterface;
import com.ralsadex.matrix.smds.service.mds.IRemoteMdsListener;
import com.ralsadex.tvservice.api.dtv.avctrl.AVCtrl;
import com.ralsadex.tvservice.api.dtv.cam.CAMgr;
import com.ralsadex.tvservice.api.dtv.epg.EPGManager;
import com.ralsadex.tvservice.api.dtv.mgr.DtvMgr;
import com.ralsadex.tvservice.api.dtv.mgr.DtvPrepareLisntener;
import com.ralsadex.tvservice.api.dtv.mgr.DtvReleaseLisntener;
import com.ralsadex.tvservice.api.dtv.play.DVBPlayer;
import com.ralsadex.tvservice.api.dtv.scan.ScanEngine;
import com.ralsadex.tvservice.api.dtv.tuning.TunerManager;
import com.ralsadex.tvservice.imp.dtv.avctrl.AVCtrlImp;
import com.ralsadex.tvservice.imp.dtv.cam.CAMgrImp;
import com.ralsadex.tvservice.imp.dtv.epg.EPGManagerImp;
import com.ralsadex.tvservice.imp.dtv.play.DVBPlayerImp;
import com.ralsadex.tvservice.imp.dtv.scan.ScanEngineImp;
import com.ralsadex.tvservice.imp.dtv.tuning.TunerManagerImp;

public class DtvMgrImp extends DtvMgr {
	private static final String TAG = DtvMgrImp.class.getSimpleName();
	/**
	 * Set by prepare() and cleared once a start is confirmed or by release(); lets mds_conn finish
	 * a prepare() that was called before the start/stop service had connected.
	 */
	private boolean needDoInit = false;
	/**
	 * True from itvStartSuccess() until release() or a stop event (2 or 4); isPrepared() reports
	 * it.
	 */
	private boolean prepareSuccess = false;

	/**
	 * Always one entry, created in the constructor; itvStartSuccess() prepares only index 0.
	 */
	private DVBPlayer[] dvbPlayerList = null;
	private CAMgr caMgr = null;

	private AVCtrl avCtrl = null;

	private DtvPrepareLisntener prepareLis = null;
	private DtvReleaseLisntener releaseLis = null;

	public DtvMgrImp() {
		dvbPlayerList = new DVBPlayer[1];
		dvbPlayerList[0] = new DVBPlayerImp();
		caMgr = new CAMgrImp();
		avCtrl = new AVCtrlImp();

		// event listen
		bindMds();
		// Both bindings are started only here, so if the base-class context is null at
		// construction, neither service is bound later by this class.
		bindDtv();
	}

	/**
	 * @return the context held by the base class
	 */
	public static Context getContext() {
		return _context;
	}

	private IRemoteMdsInterface _remoteMds = null;
	private IRemoteDtv _remoteDtv = null;
	@Override
	public synchronized boolean prepare(DtvPrepareLisntener lis) {
		Log.i(TAG, "prepare " + this);
		prepareLis = lis;
		needDoInit = true;
		if (_remoteMds != null) {
			try {
				if (_remoteMds.isITVStartSuccess()) {
					needDoInit = false;
					itvStartSuccess();
				} else {
					_remoteMds.resume();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The outcome is never known here; callers learn it from onPrepare() or isPrepared().
		return false;
	}

	@Override
	public synchronized boolean release(DtvReleaseLisntener lis) {
		Log.i(TAG, "release " + this);
		// Clearing needDoInit keeps a later connection of the start/stop service from resuming the
		// stack; onRelease() follows from event 2 or 4.
		needDoInit = false;
		prepareSuccess = false;
		releaseLis = lis;
		try {
			if (_remoteMds != null) {
				_remoteMds.pause();
			} else {
				Log.e(TAG, "dtv uninit failed!!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean isPrepared() {
		return prepareSuccess;
	}
	private TunerManager _tunerManager = null;
	@Override
	public TunerManager getTunerManager() {
		// Created on first call and reused afterwards.
		if (_tunerManager == null) {
			_tunerManager = new TunerManagerImp();
		}
		return _tunerManager;
	}

	private ScanEngine _scanEngine = null;
	@Override
	public ScanEngine getScanEngine() {
		// Stays null until the DTV service has connected. If the remote call throws, the field
		// stays null and the next call tries again.
		if (_scanEngine == null && _remoteDtv != null) {
			try {
				_scanEngine = new ScanEngineImp(_remoteDtv.getIRemoteScanEngine());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return _scanEngine;
	}

	@Override
	public DVBPlayer[] getDVBPlayers() {
		return dvbPlayerList;
	}

	private EPGManager _epgManager = new EPGManagerImp();
	@Override
	public EPGManager getEPGManager() {
		return _epgManager;
	}

	@Override
	public CAMgr getCAMgr() {
		return caMgr;
	}

	@Override
	public AVCtrl getAVCtrl() {
		return avCtrl;
	}
	public IRemoteDtv getDtv() {
		return _remoteDtv;
	}
	/**
	 * Upserts one row: the query count picks update or insert. For example, a key "vol" already
	 * present gets its value replaced, and a new key is inserted with both columns. A null key
	 * becomes the string "null" in the selection.
	 */
	public void addSystemValue(String key, String value) {
	    Context ctx = getContext();
	    if (null == ctx || ctx.getContentResolver() == null) {
	    	Log.w( TAG, "ctx == null!!!");
	        return;
	    }
	    ContentResolver resolver = ctx.getContentResolver();
	    ContentValues cv = new ContentValues();
	    cv.put("sys_key", key);
	    cv.put("sys_value", value);

	    Cursor cursor = null;
	    try {
	        String select = "sys_key=?";
	        String[] selectArgs = new String[] { String.valueOf(key) };
	        cursor = resolver.query(DataManagerContract.System.SYSTEM_URI, null, select, selectArgs, null);
	        if ((cursor != null) && (cursor.getCount() > 0)) {
	        	Log.i(TAG, "update sys key = "+key+", value = "+value);
	            resolver.update(DataManagerContract.System.SYSTEM_URI, cv, select, selectArgs);
	        } else {
	        	Log.i(TAG, "insert sys key = "+key+", value = "+value);
	            resolver.insert(DataManagerContract.System.SYSTEM_URI, cv);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if (cursor != null)
	            cursor.close();
	    }
	}

	/**
	 * Type 0 reads the column as an int and returns it in decimal, so a stored 12 returns "12".
	 * Type 1 returns the raw string. Any other type, an absent key or a query that throws yields
	 * null.
	 */
	public String getSystemValue(String key, int type) {
	    Context ctx = getContext();
	    if (null == ctx || ctx.getContentResolver() == null) {
	    	Log.w( TAG, "ctx == null!!!");
	        return null;
	    }
	    ContentResolver resolver = ctx.getContentResolver();
	    String value = null;
	    Cursor cursor = null;
	    try {
	        String select = "sys_key=?";
	        String[] selectArgs = new String[] { String.valueOf(key) };
	        cursor = resolver.query(DataManagerContract.System.SYSTEM_URI, null, select, selectArgs, null);
	        if ((cursor != null) && (cursor.getCount() > 0)) {
	        	// Only the first matching row is read.
	        	if (cursor.moveToNext()) {
	        		int index = cursor.getColumnIndex("sys_value");
					if (type == 0) {
						int nValue = cursor.getInt(index);
						Log.i(TAG, "nValue:" + nValue);
						value = Integer.toString(nValue);
					} else if (type == 1){
						value = cursor.getString(index);
						Log.i(TAG, "value:" + value);
					}
	        	}
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if (cursor != null) {
	            cursor.close();
	            cursor = null;
	        }
	    }
	    return value;
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		try {
			unBindService();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Guard against a second bindService() while one is pending; cleared on connect, on disconnect
	 * or when the bind throws.
	 */
	private boolean mdsBinding = false;
	private boolean dtvBinding = false;
	private void bindMds() {
		Log.i(TAG, this + "bind service mdsbinding = " + mdsBinding
				+ ", _remoteSimMdsInterface = " + _remoteMds);
		Context ctx = DtvMgrImp.getContext();
		Log.i(TAG, "context = " + ctx);
		if (null == ctx || _remoteMds != null || mdsBinding)
			return;
		Log.i(TAG, "bindMds");
		mdsBinding = true;
		try {
			Intent intent = new Intent();
			intent.setAction("com.ralsadex.matrix.action.mds_interface_service");
			// Restricts the intent to services in the caller's own package.
			intent.setPackage(ctx.getPackageName());
			// BIND_AUTO_CREATE starts the service if needed; the binder arrives asynchronously in
			// mds_conn.
			boolean ret = ctx.bindService(intent, mds_conn,
					Context.BIND_AUTO_CREATE);
			Log.i(TAG, "bind mds re " + ret + "," + this);
		} catch (Exception e) {
			e.printStackTrace();
			// Cleared so the guard does not block a later bind after a failure.
			mdsBinding = false;
		}
	}
	private void bindDtv() {
		Log.i(TAG, this + "bind service dtvbinding = " + dtvBinding
				+ ", _remoteDtv = " + _remoteDtv);
		Context ctx = DtvMgrImp.getContext();
		Log.i(TAG, "context = " + ctx);
		if (null == ctx || _remoteDtv != null || dtvBinding)
			return;
		Log.i(TAG, "bindDtv");
		dtvBinding = true;
		try {
			Intent intent = new Intent();
			intent.setAction("com.ralsadex.matrix.action.dtv_interface_service");
			intent.setPackage(ctx.getPackageName());
			boolean ret = ctx.bindService(intent, dtv_conn,
					Context.BIND_AUTO_CREATE);
			Log.i(TAG, "bind dtv re " + ret + "," + this);
		} catch (Exception e) {
			e.printStackTrace();
			dtvBinding = false;
		}
	}

	/**
	 * Unbinds each service bound with this context, connected or not; one that was never bound is
	 * refused by the context, and that is caught.
	 */
	private void unBindService() {
		Log.i(TAG, this + "unBind mds service _remoteSimMdsInterface = "
				+ _remoteMds);
		Context ctx = DtvMgrImp.getContext();
		Log.i(TAG, "context = " + ctx);
		if (ctx != null) {
			Log.i(TAG, "unBindService mds");
			try {
				ctx.unbindService(mds_conn);
				// Cleared only when the unbind did not throw.
				_remoteMds = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, this + "unBind dtv service _remoteDtv = " + _remoteDtv);
		if (ctx != null) {
			Log.i(TAG, "unBindService dtv");
			try {
				ctx.unbindService(dtv_conn);
				_remoteDtv = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * prepareSuccess is set before onPrepare() so isPrepared() is already true inside the
	 * callback. onPrepare() comes after the CA manager and the player are prepared, and only once
	 * the DTV service has connected (else from its connection), so that a play from it reaches the
	 * server player. The casts rely on the implementation types created in the constructor.
	 */
	private void itvStartSuccess() {
		prepareSuccess = true;
		if (caMgr != null) {
			 ((CAMgrImp)caMgr).prepare();
		}
		if (dvbPlayerList != null && dvbPlayerList.length > 0) {
			 ((DVBPlayerImp)dvbPlayerList[0]).prepare();
		}
		if (prepareLis != null && _remoteDtv != null) prepareLis.onPrepare();
	}

	/**
	 * Stores the start/stop binder and registers the event listener. It then repeats the start
	 * check for a prepare() that came before the connection.
	 */
	private ServiceConnection mds_conn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(TAG, "mds_conn onServiceConnected success " + DtvMgrImp.this);
			_remoteMds = IRemoteMdsInterface.Stub.asInterface(service);
			try {
				// The listener is registered before the start check, so a start event that comes
				// after the check is still delivered.
				_remoteMds.addListener(mdsListener);
				if (needDoInit) {
					if (_remoteMds.isITVStartSuccess()) {
						needDoInit = false;
						itvStartSuccess();
					} else {
						_remoteMds.resume();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when the remote calls above threw.
			mdsBinding = false;
		}

		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG, "mds_conn onServiceDisconnected success " + DtvMgrImp.this);
			try {
				// The service may already be gone here; that failure is caught so the reference is
				// still dropped.
				_remoteMds.removeListener(mdsListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			_remoteMds = null;
			mdsBinding = false;
		}
	};

	/**
	 * Holds the DTV binder that getScanEngine() and getDtv() hand out.
	 */
	private ServiceConnection dtv_conn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(TAG, "dtv_conn onServiceConnected success " + DtvMgrImp.this);
			_remoteDtv = IRemoteDtv.Stub.asInterface(service);
			dtvBinding = false;
			// A start that came before this connection left the player and CA without binders
			// and the prepare listener unanswered.
			if (prepareSuccess) {
				itvStartSuccess();
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG, "dtv_conn onServiceDisconnected success " + DtvMgrImp.this);
			// The cached scan engine keeps its old binder; only new lookups see the null.
			_remoteDtv = null;
			dtvBinding = false;
		}
	};

	/**
	 * Runs on a binder thread. Event codes 0 and 6 complete a start, codes 2 and 4 complete a
	 * stop, and every other code is ignored.
	 */
	private IRemoteMdsListener mdsListener = new IRemoteMdsListener.Stub() {
		public void onEvent(IRemoteMdsEvent event) throws RemoteException {
			Log.i(TAG, "on mds event " + event.getEvent());
			switch (event.getEvent()) {
			case 0:
			case 6:
				// Reached even without a prior prepare(); onPrepare() then fires for the last
				// listener given, if any.
				itvStartSuccess();
				break;
			case 2:
			case 4:
				prepareSuccess = false;
				// Fires for any stop event once a release listener has been set, not only after a
				// release() call.
				if (releaseLis != null) releaseLis.onRelease();
				break;
			default:
				break;
			}
		}
	};
}
