/*
 * Adapts a remote scan engine binder to the ScanEngine API. Each call is forwarded as it is. Each
 * caller's listener gets its own remote stub, which is kept in a map so it can be removed later.
 * Arrays of tuning parameters and programs are converted by a Parcel round trip. The scan type is
 * recorded only after a remote start returns. RemoteExceptions are never rethrown, so failures
 * show up only as false, 0 or no change.
 */
package com.ralsadex.tvservice.imp.dtv.scan;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import com.ralsadex.matrix.scan.service.IRemoteScanEngine;
import com.ralsadex.matrix.scan.service.IRemoteScanEvent;
import com.ralsadex.matrix.scan.service.IRemoteScanListener;
import com.ralsadex.tvservice.api.dtv.scan.IScanListener;
import com.ralsadex.tvservice.api.dtv.scan.Program;
import com.ralsadex.tvservice.api.dtv.scan.ScanEngine;
import com.ralsadex.tvservice.api.dtv.scan.ScanEvent;
import com.ralsadex.tvservice.api.dtv.tuning.TuningParameters;

/**
 * The scan engine over the server's IRemoteScanEngine. Tuning parameters and programs cross
 * between this API's classes and the server's by their parcels, which have the same layout.
 * Remote failures are logged; startScan then returns false.
 */
public class ScanEngineImp extends ScanEngine {
	private static final String TAG = ScanEngineImp.class.getSimpleName();

	private final IRemoteScanEngine _remoteScanEngine;
	/**
	 * Keyed by the caller's listener object, so removeScanListener finds a stub only when given a
	 * listener equal to the one that was added.
	 */
	private final Map<IScanListener, IRemoteScanListener> _remoteListeners = new HashMap<IScanListener, IRemoteScanListener>();
	/**
	 * Stays -1 until the first successful startScan; a failed start keeps the previous value.
	 */
	private int _scanType = -1;

	public ScanEngineImp(IRemoteScanEngine remoteScanEngine) {
		_remoteScanEngine = remoteScanEngine;
	}

	/**
	 * Writes the array through one class's parcel and reads it back as the other's.
	 */
	private static <T> T[] convert(Parcelable[] from, Parcelable.Creator<T> creator) {
		if (from == null)
			return null;
		Parcel p = Parcel.obtain();
		try {
			// writeTypedArray writes the length and then, for each element, a presence marker
			// before its fields. Rewinding to 0 lets createTypedArray read them back in that
			// order, so a null element comes out as null.
			p.writeTypedArray(from, 0);
			p.setDataPosition(0);
			return p.createTypedArray(creator);
		} finally {
			// Done in finally so the parcel goes back to the pool even when a creator throws.
			p.recycle();
		}
	}

	/**
	 * Registers a remote listener that hands each event on as a ScanEvent of this API.
	 */
	@Override
	public void addScanListener(final IScanListener listener) throws IllegalArgumentException {
		IRemoteScanListener remoteListener = new IRemoteScanListener.Stub() {
			@Override
			public void ScanUpdate(IRemoteScanEvent event) throws RemoteException {
				// The single parameter goes through convert as a one-element array, and tp[0]
				// takes it out again; a null parameter gives a null tp[0].
				TuningParameters[] tp = convert(new Parcelable[] { event.getTuningParameters() }, TuningParameters.CREATOR);
				listener.ScanUpdate(new ScanEvent(event.getEvent(), event.getTpCount(), tp[0],
						convert(event.getPrograms(), Program.CREATOR)));
			}
		};
		try {
			_remoteScanEngine.addScanListener(remoteListener);
			// Put in the map only after the remote add returns, so a failed registration leaves
			// nothing behind to remove.
			_remoteListeners.put(listener, remoteListener);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void removeScanListener(IScanListener listener) throws IllegalArgumentException {
		// Removed from the map before the remote call, so an unknown listener does nothing and a
		// remote failure still drops the local pairing.
		IRemoteScanListener remoteListener = _remoteListeners.remove(listener);
		try {
			if (remoteListener != null)
				_remoteScanEngine.removeScanListener(remoteListener);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean startScan(int scanType, TuningParameters[] tps, Parcelable param) throws IllegalArgumentException {
		try {
			_remoteScanEngine.startScan(scanType,
					convert(tps, com.ralsadex.matrix.tuning.api.TuningParameters.CREATOR));
			_scanType = scanType;
			return true;
		} catch (RemoteException e) {
			Log.e(TAG, "startScan failed: " + e);
			return false;
		}
	}

	@Override
	public void cancel() throws IllegalArgumentException {
		try {
			_remoteScanEngine.cancel();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clearResult() {
		try {
			_remoteScanEngine.clearResult();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveResult() {
		try {
			_remoteScanEngine.saveResult();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getScanType() {
		return _scanType;
	}

	@Override
	public int getServiceCount(int type) {
		try {
			return _remoteScanEngine.getServiceCount(type);
		} catch (RemoteException e) {
			e.printStackTrace();
			// A remote failure looks the same to the caller as zero services.
			return 0;
		}
	}
}
