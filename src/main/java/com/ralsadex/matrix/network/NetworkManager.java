package com.ralsadex.matrix.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralsadex.matrix.network.settings.INetworkSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The front end interface to developer.
 * Setting network parameters, connect or disconnect to network and get some internal status.
 */
public class NetworkManager implements INetworkListener {

    private static final String TAG = NetworkManager.class.getSimpleName();

    private final static int MSG_DO_CONNECT = 1;
    private final static int MSG_DO_DISCONNECT = 2;
    private final static int MSG_ON_WORKERMSG = 3;

    private static NetworkManager _instance = null;
    /**
     * Static, so it is shared by all callers of the singleton.
     */
    private static INetworkSettings _userSettings = null;
    private List<INetworkListener> _listenerList = null;
    private volatile Handler _handler = null;

    private String _connectionMode = null;
    private INetWorker _netWorker = null;

    private int _lastError = NetworkEvent.ERR_NO_ERROR;

    private NetworkManager() {
        _listenerList = new ArrayList<INetworkListener>();

        new Thread() {
            @Override
            public void run() {
                super.run();
                Looper.prepare();
                // The no-argument Handler binds to this thread's looper, so it has to be created
                // after Looper.prepare().
                _handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        NetworkManager.this.handleMessage(msg);
                    }
                };
                Looper.loop();
                Log.v(TAG, "EXIT LOOP!");
            }
        }.start();

        //sleep till _handler is valid.
        try {
            // Blocks the constructor until the looper thread has published its handler, so connect
            // and disconnect do not see it as null.
            while (_handler == null) {
                Thread.sleep(1);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return singleton instance
     */
    public static synchronized NetworkManager getInstance() {

        if (_instance == null) {
            _instance = new NetworkManager();
        }

        return _instance;
    }

    /**
     * @param settings: hold the user settings for manager and workers.
     * @exception IllegalArgumentException
     */
    public synchronized void setUserSettings(INetworkSettings settings) throws IllegalArgumentException {

        if (null == settings) {
            throw new IllegalArgumentException("userSetting == null");
        }
        _userSettings = settings;
    }

    /**
     * Add customer's listener
     *
     * @param listener lister of connect's result
     */
    public synchronized void addListener(INetworkListener listener) {

        Log.v(TAG, "addListener " + listener);

        if (_listenerList.contains(listener)) {
            Log.w(TAG, "listener " + listener + " already added");
            return;
        }
        _listenerList.add(listener);
        Log.v(TAG, "addListener end");
    }

    /**
     * remove customer's listener
     *
     * @param listener user want to remove
     */
    public synchronized void removeListener(INetworkListener listener) {

        Log.v(TAG, "removeListener " + listener);

        if (!_listenerList.contains(listener)) {
            Log.w(TAG, "listener " + listener + " not added");
            return;
        }
        _listenerList.remove(listener);
        Log.v(TAG, "removeListener end");
    }

    /**
     * To notify the worker to try to connect to network.
     *
     * @exception IllegalStateException
     */
    public synchronized boolean connect() throws IllegalStateException{

        Log.v(TAG, "connect");

        if (null == _userSettings) {
            throw new IllegalStateException("Configuration not set!");
        }
        // Drops pending connect and disconnect requests and any queued worker events, so only the
        // latest request runs. Worker events not yet dispatched are lost.
        clearAllMsg();
        // Returns whether the request was queued, not whether the connection succeeded. The
        // outcome reaches the listeners.
        return _handler.sendEmptyMessage(MSG_DO_CONNECT);
    }

    /**
     * To notify the worker to disconnect from network.
     */
    public synchronized boolean disconnect() {

        Log.v(TAG, "disconnect");
        clearAllMsg();
        return _handler.sendEmptyMessage(MSG_DO_DISCONNECT);
    }

    /**
     * @return return the last error code
     */
    public synchronized int getLastError() {

        return _lastError;
    }

    private void clearAllMsg() {

        _handler.removeMessages(MSG_DO_CONNECT);
        _handler.removeMessages(MSG_DO_DISCONNECT);
        _handler.removeMessages(MSG_ON_WORKERMSG);
    }

    /**
     * Runs on the looper thread. It is synchronized with the public methods, so it never
     * interleaves with them.
     */
    private synchronized void handleMessage(Message msg){

        Log.v(TAG, "handleMessage " + msg.what);
        switch (msg.what)
        {
            case MSG_DO_CONNECT:
            {
                _connectionMode = _userSettings.getConnectMode();

                if (null == _connectionMode) {
                    dispatchNotify(
                            new NetworkEvent(NetworkEvent.MSG_PARAM_ERROR, NetworkEvent.ERR_PARAM_ERR));
                    break;
                }

                // A new worker is created only on the first connect or when the mode changes, and
                // the old worker is disconnected first.
                if (_netWorker == null ||
                        !_connectionMode.equals(_netWorker.getMode())) {
                    if (null != _netWorker) {
                        Log.v(TAG, String.format("mConnectionMode(%s) changed.", _netWorker.getMode()));
                        _netWorker.disconnect();
                        //Destroy old worker
                        _netWorker = null;
                    }

                    assert _netWorker == null;
                    // Only "DHCP" is supported. Any other mode is reported as MSG_PARAM_ERROR.
                    if (_connectionMode.equals("DHCP"))  {
                        _netWorker = new DhcpWorker(this, _userSettings);
                    }
                    else {
                        dispatchNotify(
                                new NetworkEvent(NetworkEvent.MSG_PARAM_ERROR, NetworkEvent.ERR_PARAM_ERR));
                    }

                    if (null != _netWorker) {
                        Log.v(TAG, String.format("New NetWorker(%s) created.", _netWorker.toString()));
                        if (!_netWorker.isParameterReady()) {
                            dispatchNotify(
                                    new NetworkEvent(NetworkEvent.MSG_PARAM_ERROR, NetworkEvent.ERR_PARAM_ERR));
                        }
                        else if(!_netWorker.connect()) {
                            dispatchNotify(
                                    new NetworkEvent(NetworkEvent.MSG_CONNECT_FAILED, NetworkEvent.ERR_COMMON_ERR));
                        }
                    }
                } else {
                    Log.v(TAG, String.format("Same mConnectionMode(%s).", _netWorker.getMode()));
                   // When the mode is unchanged, the existing worker is reused and its connect
                   // result is not reported, unlike the new-worker path above.
                   _netWorker.connect();
                }
            }
            break;

            case MSG_DO_DISCONNECT:
            {
                if (null != _netWorker) {
                    _netWorker.disconnect();
                }
            }
            break;

            case MSG_ON_WORKERMSG:
            {
                dispatchNotify((NetworkEvent) msg.obj);
            }
            break;

            default:
                break;
        }
    }

    @Override
    public synchronized void onNetworkEvent(NetworkEvent event) {
        Log.i(TAG, String.format("onNetworkEvent, MsgType(%d), ErrorCode(%d)", event.getMsgType(), event.getErrorCode()));
        // Worker callbacks are re-posted so that listeners are always called from the looper
        // thread.
        Message msg = _handler.obtainMessage(MSG_ON_WORKERMSG, event);
        _handler.sendMessage(msg);
    }

    /**
     * add a dest to the route table
     * if dest already exist, will fail and return false
     * @param dest ip address in dotted form
     * @return result
     */
    public synchronized boolean addRouter(String dest) {
        // Returns false until a connect request has created a worker.
        if (null == _netWorker || null == dest || dest.equals("")) {
            Log.e(TAG, "_netWorker == null || addRouter ip == null || ip.equals()");
            return false;
        }

        return _netWorker.addRouter(dest);
    }

    /**
     * remove the dest from the route table
     * if dest does not exist in route table, will fail and return false
     * @param dest ip address in dotted form
     * @return result
     */
    public synchronized boolean removeRouter(String dest) {
        if (null == _netWorker || null == dest || dest.equals("")) {
            Log.e(TAG, "_netWorker == null || addRouter ip == null || ip.equals()");
            return false;
        }

        return _netWorker.removeRouter(dest);
    }

    /**
     * sync router table to current eth
     */
    private synchronized void syncRouter() {
        _netWorker.syncRouter();
    }

    private synchronized void dispatchNotify(NetworkEvent event){

        Log.v(TAG, String.format("ENTER dispatchNotify, MsgType(%d), ErrorCode(%d)",
                event.getMsgType(), event.getErrorCode()));
        // Every dispatched event overwrites the last error.
        _lastError = event.getErrorCode();

        // Routes are synced to the current interface before listeners hear of a connect success.
        if (event.getMsgType() == NetworkEvent.MSG_CONNECT_SUCCESS && null != _netWorker)
        {
            syncRouter();
        }

        // Listeners run while the manager lock is held, over a copy, so one may remove itself.
        for (INetworkListener listener : new ArrayList<INetworkListener>(_listenerList)) {
            listener.onNetworkEvent(event);
        }
        Log.v(TAG, String.format("EXIT dispatchNotify"));
    }
}
