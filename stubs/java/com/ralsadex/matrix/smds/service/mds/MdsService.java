/*
 * Stand-in for the MDS service of the iTV platform (a host program), the service DtvMgrImp binds
 * with the action "com.ralsadex.matrix.action.mds_interface_service". resume starts the iTV stack
 * through the platform's system controller (ITVPortingMgr's SysCtrl), or resumes it when it is
 * paused; pause pauses it. What the controller reports reaches the MDS listeners as events:
 * 0 started, 2 paused, 4 stopped, 6 resumed; isITVStartSuccess is true between a start or resume
 * and a pause or stop. No setting.
 */
package com.ralsadex.matrix.smds.service.mds;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.ralsadex.matrix.porting.apis.ISysEventListener;
import com.ralsadex.matrix.porting.apis.ITVPortingMgr;
import com.ralsadex.matrix.porting.apis.SysCtrl;

public class MdsService extends Service {
    public static final String ACTION = "com.ralsadex.matrix.action.mds_interface_service";
    /** The name the iTV stack runs under in the system controller. */
    public static final String ITV_NAME = "dtv";
    public static final int EVENT_STARTED = 0;
    public static final int EVENT_PAUSED = 2;
    public static final int EVENT_STOPPED = 4;
    public static final int EVENT_RESUMED = 6;

    private MdsBinder binder = null;

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new MdsBinder(ITVPortingMgr.getInstance(getApplicationContext()).getSysCtrl());
        }
        return binder;
    }

    public static class MdsEventBinder extends IRemoteMdsEvent.Stub {
        private final int event;

        MdsEventBinder(int event) {
            this.event = event;
        }

        @Override
        public int getEvent() {
            return event;
        }
    }

    public static class MdsBinder extends IRemoteMdsInterface.Stub implements ISysEventListener {
        private final SysCtrl sys;
        private final RemoteCallbackList<IRemoteMdsListener> listeners = new RemoteCallbackList<IRemoteMdsListener>();
        private volatile boolean started = false;

        public MdsBinder(SysCtrl sys) {
            this.sys = sys;
            sys.addSysEventListener(this);
        }

        @Override
        public boolean isITVStartSuccess() {
            return started;
        }

        /**
         * A controller that refuses both a resume and a start already runs this iTV stack (one
         * started before this binder listened), which is then reported as started.
         */
        @Override
        public void resume() {
            if (!sys.resumeITV() && !sys.startITV(ITV_NAME)) {
                report(ITV_NAME, true, EVENT_STARTED);
            }
        }

        @Override
        public void pause() {
            sys.pauseITV();
        }

        @Override
        public void addListener(IRemoteMdsListener listener) {
            listeners.register(listener);
        }

        @Override
        public void removeListener(IRemoteMdsListener listener) {
            listeners.unregister(listener);
        }

        public void onITVStart(String itvName) {
            report(itvName, true, EVENT_STARTED);
        }

        public void onITVPause(String itvName) {
            report(itvName, false, EVENT_PAUSED);
        }

        public void onITVResume(String itvName) {
            report(itvName, true, EVENT_RESUMED);
        }

        public void onITVStop(String itvName) {
            report(itvName, false, EVENT_STOPPED);
        }

        /**
         * Takes the listeners out of the broadcast before calling them, so that a listener may
         * call resume or pause again from its callback.
         */
        private void report(String itvName, boolean running, int event) {
            if (!ITV_NAME.equals(itvName)) {
                return;
            }
            started = running;
            IRemoteMdsListener[] targets;
            synchronized (listeners) {
                targets = new IRemoteMdsListener[listeners.beginBroadcast()];
                for (int i = 0; i < targets.length; i++) {
                    targets[i] = listeners.getBroadcastItem(i);
                }
                listeners.finishBroadcast();
            }
            MdsEventBinder eventBinder = new MdsEventBinder(event);
            for (IRemoteMdsListener l : targets) {
                try {
                    l.onEvent(eventBinder);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
