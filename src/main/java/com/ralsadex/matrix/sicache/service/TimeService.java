package com.ralsadex.matrix.sicache.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.matrix.sicache.api.ISysTimeListener;
import com.ralsadex.matrix.sicache.api.SysTimeUtil;

/**
 * Bound service that fans time updates from SysTimeUtil out to remote listeners through one shared
 * local listener.
 */
public class TimeService extends Service {

	private static final String TAG = TimeService.class.getSimpleName();
	private static SysTimeUtilBinder timeServiceBinder = null;

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");
		if (timeServiceBinder == null) {
			timeServiceBinder = new SysTimeUtilBinder();
		}
		return timeServiceBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind");
		if (timeServiceBinder != null) {
			// Only the static reference is cleared. The next onBind builds a binder with an empty
			// list and a zero counter.
			timeServiceBinder = null;
		}
		return super.onUnbind(intent);
	}

	public static class SysTimeUtilBinder extends IRemoteSysTimeUtil.Stub {
		private SysTimeUtil timeUtil = null;
		/**
		 * A single local listener serves all remote clients of this binder.
		 */
		private final ISysTimeListener _listener = new ISysTimeListener() {

			@Override
			public void onTimeUpdate(long time) {
				final int N = _remoteListenerList.beginBroadcast();
				for (int i = 0; i < N; i++) {
					IRemoteISysTimeListener listener = _remoteListenerList
							.getBroadcastItem(i);
					try {
						listener.onEvent(time);
					} catch (RemoteException | RuntimeException e) {
						// A client whose call fails is skipped so the others still receive the
						// time and finishBroadcast still runs.
						continue;
					}
				}
				_remoteListenerList.finishBroadcast();
			}
		};
		/**
		 * The number of clients in the list. The shared listener is attached on the change from 0
		 * to 1 and removed when the count returns to 0, also when the last client's process dies.
		 */
		private int _listenerCounter;
		private RemoteCallbackList<IRemoteISysTimeListener> _remoteListenerList;

		public SysTimeUtilBinder() {
			super();
			timeUtil = SysTimeUtil.getInstance();
			_listenerCounter = 0;
			_remoteListenerList = new RemoteCallbackList<IRemoteISysTimeListener>() {
				@Override
				public void onCallbackDied(IRemoteISysTimeListener callback) {
					synchronized (SysTimeUtilBinder.this) {
						_listenerCounter = getRegisteredCallbackCount();
						if (_listenerCounter == 0)
							timeUtil.removeListener(_listener);
					}
				}
			};
		}

		@Override
		public long getLastTimeUTC() throws RemoteException {
			if (timeUtil.getLastTimeUTC() != 0) {
				return timeUtil.getLastTimeUTC();
			}
			return 0;
		}

		@Override
		public long getLastTimeLocal() throws RemoteException {
			if (timeUtil.getLastTimeLocal() != 0) {
				return timeUtil.getLastTimeLocal();
			}
			return 0;
		}

		@Override
		public synchronized void addListener(IRemoteISysTimeListener listener)
				throws RemoteException {
			// The shared listener is attached with the first client, so SysTimeUtil holds one
			// listener however many clients register; the client is registered first, so that
			// the time the attached listener reads at once reaches it.
			boolean flag = _remoteListenerList.register(listener);
			if (_listenerCounter == 0)
				timeUtil.addListener(_listener);
			_listenerCounter = _remoteListenerList.getRegisteredCallbackCount();
			Log.i(TAG, "Remote register Listener ret = " + flag);
		}

		@Override
		public synchronized void removeListener(IRemoteISysTimeListener listener)
				throws RemoteException {
			boolean flag = _remoteListenerList.unregister(listener);
			// The count is the list's own, so a listener registered twice or removing an unknown
			// listener leaves it right.
			_listenerCounter = _remoteListenerList.getRegisteredCallbackCount();
			if (_listenerCounter == 0)
				timeUtil.removeListener(_listener);
			Log.i(TAG, "Remote unregister Listener ret = " + flag);
		}

	}

}
