/*
 * Makes the DVBPlayer from DVBPlayer.getInstance() usable from other processes through a bound
 * service. onBind creates one DVBPlayerServiceBinder on first use and returns it until onUnbind
 * clears it, so every client bound in between shares it. Each remote call is forwarded unchanged
 * to the DVBPlayer. A single local listener on the player wraps each event in a
 * DVBPlayerEventBinder and broadcasts it to the remote listeners registered through addListener.
 * onUnbind detaches that local listener before dropping the binder, so a later bind starts with an
 * empty listener list.
 */
package com.ralsadex.matrix.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.matrix.play.api.BasePlayerParam;
import com.ralsadex.matrix.play.api.DVBPlayer;
import com.ralsadex.matrix.play.api.DVBPlayerEvent;
import com.ralsadex.matrix.play.api.IDVBPlayerListener;

import java.util.List;

public class DVBPlayerService extends Service {
    private final static String TAG = DVBPlayerService.class.getSimpleName();

    /**
     * Holds the binder while any client is bound; null before the first bind and again after
     * onUnbind.
     */
    private DVBPlayerServiceBinder dvbPlayer = null;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        // Later binds reuse the existing binder, so all clients share one remote listener list and
        // one local player listener.
        if (dvbPlayer == null) {
            dvbPlayer = new DVBPlayerServiceBinder();
        }
        return dvbPlayer;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (dvbPlayer != null) {
            // Detach first, because the player still holds this binder's listener and would keep
            // broadcasting into the dropped binder's callback list.
            dvbPlayer.removeListener();
        }
        dvbPlayer = null;
        Log.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Passes a local DVBPlayerEvent across processes by reference. Each remote getEvent or
     * getPlayParam call comes back over IPC and reads the wrapped event at that moment.
     */
    public static class DVBPlayerEventBinder extends IRemoteDVBPlayerEvent.Stub {
        DVBPlayerEvent dvbPlayerEvent;

        public DVBPlayerEventBinder(DVBPlayerEvent dvbPlayerEvent) {
            this.dvbPlayerEvent = dvbPlayerEvent;
        }

        @Override
        public int getEvent() throws RemoteException {
            return dvbPlayerEvent.getEvent();
        }

        @Override
        public BasePlayerParam getPlayParam() throws RemoteException {
            return dvbPlayerEvent.getPlayParam();
        }
    }

    public static class DVBPlayerServiceBinder extends IRemoteDVBPlayer.Stub {
        private RemoteCallbackList<IRemoteDVBPlayerListener> remoteListenerList;
        /**
         * Field initializers run in textual order before the constructor body, so dvbPlayer and
         * dvbPlayerListener are both set by the time the constructor registers the listener.
         */
        private DVBPlayer dvbPlayer = DVBPlayer.getInstance();

        public DVBPlayerServiceBinder() {
            remoteListenerList = new RemoteCallbackList<IRemoteDVBPlayerListener>();
            // Each new binder adds its own listener, so the player reports events to this binder
            // until removeListener runs from onUnbind.
            dvbPlayer.addListener(dvbPlayerListener);
        }

        private void removeListener() {
            dvbPlayer.removeListener(dvbPlayerListener);
        }

        private final IDVBPlayerListener dvbPlayerListener = new IDVBPlayerListener() {
            @Override
            public void DVBPlayerUpdate(DVBPlayerEvent event) {
                // Null events are dropped. Otherwise one event binder is built and shared by every
                // client in this round.
                if (event != null) {
                    DVBPlayerEventBinder binder = new DVBPlayerEventBinder(event);
                    try {
                        // beginBroadcast takes a snapshot of the live callbacks and must be paired
                        // with finishBroadcast. N is 0 when nobody has registered, and then the
                        // loop is skipped.
                        int N = remoteListenerList.beginBroadcast();
                        for (int i = 0; i < N; i++) {
                            IRemoteDVBPlayerListener l = remoteListenerList.getBroadcastItem(i);
                            // a failing client must not keep the broadcast from being finished
                            try {
                                // This is a synchronous transaction, so the loop waits for each
                                // client's callback to return before calling the next one.
                                l.DVBPlayerUpdate(binder);
                            } catch (RemoteException | RuntimeException e) {
                                Log.e(TAG, "DVBPlayerUpdate error:" + e.getLocalizedMessage());
                            }
                        }
                        remoteListenerList.finishBroadcast();
                    } catch (Exception e) {
                        // This catches failures outside the per-client calls, such as
                        // beginBroadcast throwing IllegalStateException when a broadcast on this
                        // list is already in progress.
                        Log.e(TAG, "DVBPlayerUpdate error:" + e.getLocalizedMessage());
                    }
                }
            }
        };

        /**
         * Runs on a binder thread. The player's result is returned to the caller as-is, and the
         * other player methods below forward in the same way.
         */
        @Override
        public boolean play(BasePlayerParam param) throws RemoteException {
            return dvbPlayer.play(param);
        }

        @Override
        public boolean stop() throws RemoteException {
            return dvbPlayer.stop();
        }

        @Override
        public int getStatus() throws RemoteException {
            return dvbPlayer.getStatus();
        }

        @Override
        public boolean startTrickMode() throws RemoteException {
            return dvbPlayer.startTrickMode();
        }

        @Override
        public boolean stopTrickMode() throws RemoteException {
            return dvbPlayer.stopTrickMode();
        }

        @Override
        public boolean pause() throws RemoteException {
            return dvbPlayer.pause();
        }

        @Override
        public boolean resume() throws RemoteException {
            return dvbPlayer.resume();
        }

        @Override
        public boolean changeAudioPid(int pid) throws RemoteException {
            return dvbPlayer.changeAudioPid(pid);
        }

        @Override
        public int[] getPts() throws RemoteException {
            return dvbPlayer.getPts();
        }

        @Override
        public void unlock() throws RemoteException {
            dvbPlayer.unlock();
        }

        @Override
        public void addListener(IRemoteDVBPlayerListener listener) throws RemoteException {
            // RemoteCallbackList keys callbacks by their binder, so registering the same listener
            // twice keeps one entry. It drops a client's entry automatically when that process
            // dies.
            remoteListenerList.register(listener);
        }

        @Override
        public void removeListener(IRemoteDVBPlayerListener listener) throws RemoteException {
            // Unregistering a listener that is not registered has no effect; the boolean result is
            // ignored.
            remoteListenerList.unregister(listener);
        }

        @Override
        public int[] getRect() throws RemoteException {
            return dvbPlayer.getRect();
        }

        @Override
        public void setRect(int[] rect) throws RemoteException {
            dvbPlayer.setRect(rect);
        }

        @Override
        public int getAudioMode() throws RemoteException {
            return dvbPlayer.getAudioMode();
        }

        @Override
        public void setAudioMode(int audioMode) throws RemoteException {
            dvbPlayer.setAudioMode(audioMode);
        }

        @Override
        public boolean isVideoVisible() throws RemoteException {
            return dvbPlayer.isVideoVisible();
        }

        @Override
        public int getSwitchType() throws RemoteException {
            return dvbPlayer.getSwitchType();
        }

        @Override
        public void setSwitchType(int switchType) throws RemoteException {
            dvbPlayer.setSwitchType(switchType);
        }

        @Override
        public int getScreenWidth() throws RemoteException {
            return dvbPlayer.getScreenWidth();
        }

        @Override
        public int getScreenHeight() throws RemoteException {
            return dvbPlayer.getScreenHeight();
        }

        @Override
        public void destroy() throws RemoteException {
            dvbPlayer.destroy();
        }

        @Override
        public BasePlayerParam getPlayingParam() throws RemoteException {
            return dvbPlayer.getPlayingParam();
        }

        @Override
        public long getVideoFrameNum() throws RemoteException {
            return dvbPlayer.getVideoFrameNum();
        }

        @Override
        public int getAudioPID() throws RemoteException {
            return dvbPlayer.getAudioPID();
        }

        @Override
        public List getAudioPIDs() throws RemoteException {
            return dvbPlayer.getAudioPIDs();
        }

        @Override
        public int getStreamTypeByAudioPID(int audioPID) throws RemoteException {
            return dvbPlayer.getStreamTypeByAudioPID(audioPID);
        }
    }

}
