/*
 * Tracks conditional-access state by fetching a remote CA manager from the DtvMgrImp singleton and
 * registering a Binder listener on it. Incoming remote event codes are turned into scrambling
 * flags and a card-inserted flag. Card insert and remove events are also passed on as CAMEvents to
 * the registered CAMgrListeners. The remote listener is attached only when the manager is first
 * cached, so prepare() or isCAActive() must run before any flags change. isInsert starts true, so
 * a card counts as present until a removal event arrives.
 */
package com.ralsadex.tvservice.imp.dtv.cam;

import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.matrix.ca.service.IRemoteCAEvent;
import com.ralsadex.matrix.ca.service.IRemoteCAListener;
import com.ralsadex.matrix.ca.service.IRemoteCAManager;
import com.ralsadex.tvservice.api.dtv.cam.CAMEvent;
import com.ralsadex.tvservice.api.dtv.cam.CAMgr;
import com.ralsadex.tvservice.api.dtv.cam.CAMgrListener;
import com.ralsadex.tvservice.api.dtv.mgr.DtvMgr;
import com.ralsadex.tvservice.imp.dtv.mgr.DtvMgrImp;

import java.util.ArrayList;
import java.util.List;

/**
 * CAMgr CA操作实现类
 */
public class CAMgrImp extends CAMgr {

    private static final String TAG = CAMgrImp.class.getSimpleName();

    /**
     * Cached once a lookup succeeds and never cleared, so later calls reuse it without
     * re-registering caListener.
     */
    private IRemoteCAManager caManager = null;

    private List<CAMgrListener> listeners = null;

    private boolean videoScrambled = false;

    private boolean audioScrambled = false;

    /**
     * Starts true, so isInserted() reports a card even before any insert event has arrived.
     */
    private boolean isInsert = true;

    public CAMgrImp() {
        listeners = new ArrayList<>();
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getName() {
        return 0;
    }

    @Override
    public boolean isInserted() {
        return isInsert;
    }

    @Override
    public boolean enterMainMeun() {

        return false;
    }

    @Override
    public boolean isCAActive() {
        try {
            IRemoteCAManager manager = getIRemoteCAManager();
            if (manager == null) {
                return false;
            }

            return manager.isCAActive();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public boolean isAudioScrambled() {
        return audioScrambled;
    }

    public boolean isVideoScrambled() {
        return videoScrambled;
    }

    /**
     * Runs only for the side effect of fetching the manager and registering caListener.
     */
    public void prepare() {
        getIRemoteCAManager();
    }

    @Override
    public void addListener(CAMgrListener listener) {
        // contains() compares with equals, so a listener equal to one already held is not added a
        // second time.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(CAMgrListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * The lookup is retried on later calls while caManager stays null, for example when getDtv()
     * returns null or throws.
     */
    private IRemoteCAManager getIRemoteCAManager() {
        if (caManager == null) {

            try {
                DtvMgrImp dtvMgr = (DtvMgrImp) DtvMgr.getInstance(null);
                if (dtvMgr != null && dtvMgr.getDtv() != null) {
                    caManager = dtvMgr.getDtv().getIRemoteCAManager();
                    caManager.addCAListener(caListener);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return caManager;
    }

    private void dispatchEvent(CAMEvent evt) {
        int size = listeners.size();
        // Walks the list by index from the last entry to the first, so the listener added most
        // recently is notified first.
        for (int i = size - 1; i >= 0; --i) {
            listeners.get(i).onCAMEvent(evt);

        }
    }

    private IRemoteCAListener caListener = new IRemoteCAListener.Stub() {

        @Override
        public void onCAEvent(IRemoteCAEvent event) throws RemoteException {
            int evtValue = event.getEvent();
            int playStatus = event.getPlayStatus();
            Log.i(TAG, "receive ca event = " + evtValue + "  playStatus = " + playStatus);
            switch (evtValue) {
                // 频道解开加扰
                case 1:
                case 2:
                case 304:
                    // The audio and video flags are always set together; no event code changes
                    // only one of them.
                    videoScrambled = false;
                    audioScrambled = false;
                    break;

                //频道加扰
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                case 106:
                case 107:
                case 108:
                case 109:
                case 110:
                case 111:
                case 112:
                case 113:
                case 114:
                case 115:
                case 116:
                case 117:
                case 305:
                case 306:
                case 307:
                case 308:
                case 309:
                case 310:
                case 1502:
                    videoScrambled = true;
                    audioScrambled = true;
                    break;
                //智能卡插入
                case 301:
                    isInsert = true;
                    // Sets the flag before notifying, so listeners that call isInserted() during
                    // the callback already see the new state.
                    dispatchEvent(new CAMEvent(1, null, null, null, null, -1));
                    break;
                //智能卡拔出
                case 302:
                    isInsert = false;
                    dispatchEvent(new CAMEvent(2, null, null, null, null, -1));
                    break;
                // Any other code is only logged; it leaves the flags unchanged and notifies no
                // listeners.
                default:
                    Log.e(TAG, "unknow event=" + evtValue);

            }

        }
    };

}
