/*
 * Runs a DHCP client on one network interface through the matrix_eth native library and reports
 * the outcome to a listener. The interface name and DHCP options are read from the settings on
 * demand, and a name is kept only if the native interface list contains it. connect pushes the
 * options and starts a native session. onNativeCallback takes events tagged with a session id,
 * updates the connecting and connected flags, and sends a NetworkEvent to the listener. A list of
 * /24 route networks follows the worker when the interface name changes.
 */
package com.ralsadex.matrix.network;

import android.util.Log;

import com.ralsadex.matrix.network.settings.INetworkSettings;
import com.ralsadex.matrix.network.settings.SettingContract.Dhcp_Contract;

import java.util.LinkedList;
import java.util.List;

class DhcpWorker implements INetWorker {

    static {
        // Loaded when the class is initialised so the native methods below can be bound;
        // EthStatusHelper loads the same library.
        System.loadLibrary("matrix_eth");
    }

    private static final String TAG = DhcpWorker.class.getSimpleName();

    private String _ethName = null;
    private INetworkSettings _userSettings = null;
    /**
     * Static, so every DhcpWorker instance shares this counter. Callbacks whose id differs from
     * its current value are ignored.
     */
    private static int _sessionId = 0;
    private boolean _isConnectting = false;
    private boolean _isConnected = false;
    private List<INetworkSettings.DhcpOption> _optionList = null;
    private INetworkListener _networkListener = null;
    // The list is not thread-safe. Do NOT call any method in sync mode
    private List<Integer> _routeList = new LinkedList<>();

    DhcpWorker(INetworkListener listener, INetworkSettings settings) {
        Log.i(TAG, "DhcpWorker constructor");
        _networkListener = listener;
        _userSettings = settings;
    }

    /**
     * @return ethernet name
     */
    public String getEth() {
        if (!isParameterReady()) {
            getSetttings();
        }
        Log.i(TAG, "getEth " + _ethName);
        return _ethName;
    }

    /**
     * @return Connection Mode.DHCP/STATIC
     */
    public String getMode() {
        Log.i(TAG, "getMode DHCP");
        return "DHCP";
    }

    /**
     * @return parameter ready status
     */
    public boolean isParameterReady() {
        // When no name is held, the settings are reread once. Readiness then depends on
        // getSetttings having found the configured interface in the system list.
        if (null == _ethName || _ethName == "") {
            getSetttings();

            if (null == _ethName || _ethName == "") {
                Log.i(TAG, "isParameterReady = false, usersettings errors! ");
                return false;
            }
        }

        Log.i(TAG, "isParameterReady true");
        return true;
    }

    /**
     * First, check the parameters
     * if parameters are ready ,start connect to network
     * or disconnect from exiting networks
     *
     * @return the result of setting the IP address
     */
    public boolean connect() {

        Log.i(TAG, String.format("ENTER connect()"));
        if (!isParameterReady()) {
            Log.e(TAG, String.format("Parameters NOT ready!"));
            return false;
        }

        // A worker that is already connecting or connected refuses a second start and leaves the
        // native side untouched.
        if (_isConnected || _isConnectting) {
            Log.w(TAG, "_isConnected || _isConnectting");
            return false;
        }

        // The lease goes to the interface the settings name now, if it exists; the recorded routes
        // move there with it.
        if (EthStatusHelper.isExisted(_userSettings.getEthName())) {
            syncRouter();
        }

        Log.v(TAG, String.format("connect ETH(%s), _isConnectting(%b)", _ethName, _isConnectting));
        _isConnected = false;
        // Connecting is set before the native start and is reset only if startNative returns
        // nonzero; onNativeCallback sets the connected state later.
        _isConnectting = true;

        cleanOptionSettingsNative(_ethName);

        if (null != _optionList) {
            for (INetworkSettings.DhcpOption opt : _optionList) {
                Log.i(TAG, String.format("(%s), add option: cmd(%s), op(%s), value(%s)",
                        _ethName, opt.cmd, opt.option, opt.value));
                setOptNative(_ethName, opt.cmd, opt.option, opt.value);
            }
        }

        // The id is bumped before starting. If the previous session was 3, this one runs as 4, and
        // any later callback still tagged 3 is filtered out.
        ++_sessionId;
        Log.v(TAG, String.format("startNative begin(%d)", _sessionId));
        int ret = startNative(_ethName, _sessionId);
        if (0 != ret) {
            _isConnectting = false;
        }
        Log.v(TAG, String.format("startNative end(%d), ret(%d)", _sessionId, ret));

        Log.i(TAG, String.format("EXIT connect(), ret(%d)", ret));
        return (0 == ret);
    }

    public boolean disconnect() {

        Log.i(TAG, String.format("ENTER disconnect()"));
        if (!_isConnectting && !_isConnected) {
            Log.e(TAG, String.format("!_isConnectting(%b) && !_isConnected(%b)",
                    _isConnectting, _isConnected));
            return false;
        }

        _isConnectting = false;
        // Bumping the id here means callbacks from the stopped session no longer match. Connecting
        // is cleared regardless, connected only when stopNative returns 0.
        ++_sessionId;
        Log.v(TAG, ("stopNative begin ") + _sessionId);
        int ret = stopNative(_ethName, _sessionId);
        if (0 == ret) {
            _isConnected = false;
        }

        Log.v(TAG, String.format("stopNative end, _isConnected(%b), ret(%d)", _isConnected, ret));
        return (0 == ret);
    }

    public boolean addRouter(String ip) {
        int routeIp = EthStatusHelper.ipStrToInt(ip);
        routeIp &= 0x00FFFFFF;
        int maskIp = EthStatusHelper.ipStrToInt("255.255.255.0");
        // Duplicate networks are rejected. The network is recorded only when the native add succeeds.
        if (_routeList.contains(routeIp)) {
            return false;
        }

        boolean ret = EthStatusHelper.addRouter(_ethName, routeIp, maskIp);
        if (ret) {
            _routeList.add(routeIp);
        }
        return ret;
    }

    public boolean removeRouter(String ip) {
        int routeIp = EthStatusHelper.ipStrToInt(ip);
        routeIp &= 0x00FFFFFF;
        int maskIp = EthStatusHelper.ipStrToInt("255.255.255.0");
        if (!_routeList.contains(routeIp)) {
            return false;
        }

        // Integer.valueOf selects List.remove(Object); a bare int would be taken as an index. The
        // entry leaves the list before the native removal, whatever that returns.
        _routeList.remove(Integer.valueOf(routeIp));
        return EthStatusHelper.removeRouter(_ethName, routeIp, maskIp);
    }

    public void syncRouter() {
        final String curEth = _userSettings.getEthName();

        // Nothing moves when the settings name is null, empty or equal to the held name.
        if (null == curEth || curEth.equals("") || curEth.equals(_ethName)) {
            return;
        }

        int maskIp = EthStatusHelper.ipStrToInt("255.255.255.0");
        // Each recorded network is removed from the old interface and added to the new one.
        // Failures are only logged, the list is kept as is, and then the held name switches.
        // NetworkManager also calls this after a connect success.
        for (final int routeIp : _routeList) {
            if (!EthStatusHelper.removeRouter(_ethName, routeIp, maskIp)) {
                Log.i(TAG, "syncRouter : remove router failed!");
            }

            if (!EthStatusHelper.addRouter(curEth, routeIp, maskIp)) {
                Log.i(TAG, "syncRouter : add router failed!");
            }
        }

        _ethName = curEth;
    }

    private native int startNative(String ethName, int sessionid);
    private native int stopNative(String ethName, int sessionid);
    private native int cleanOptionSettingsNative(String ethName);
    private native int setOptNative(String ethName, String cmd, String option, String value);

    public int cleanOptionSettings(String ethName) {
        return cleanOptionSettingsNative(ethName);
    }

    /**
     * Only native events 2, 5, 7 and 9 produce a notification, with an ERR_ code. The ip, mask, gw
     * and dns values are only logged.
     */
    public void onNativeCallback(int event, int sessionid, int ip, int mask, int gw, int dns) {

        Log.i(TAG, String.format("ENTER onNativeCallback, this(%d), callback(%d), event(%d)",
                _sessionId, sessionid, event));

        //Filter the old session
        if (sessionid != _sessionId) {
            Log.i(TAG, String.format("old session, this(%d), callback(%d), event(%d)",
                    _sessionId, sessionid, event));
            return;
        }

        NetworkEvent notification = null;

        // native events 2 and 5 report a successful connection, 7 a failure, 9 a disconnection
        if (event == Dhcp_Contract.STATE_BOUND || event == Dhcp_Contract.STATE_REBOOT) {
            // Success ends the connecting state and sets connected. The second log prints ip
            // before and after a round trip through ipIntToStr and ipStrToInt.
            _isConnectting = false;
            _isConnected = true;
            notification = new NetworkEvent(NetworkEvent.MSG_CONNECT_SUCCESS, NetworkEvent.ERR_NO_ERROR);
            Log.i(TAG, String.format("ip(%s), mask(%s), gw(%s), dns(%s)", EthStatusHelper.ipIntToStr(ip),
                    EthStatusHelper.ipIntToStr(mask), EthStatusHelper.ipIntToStr(gw), EthStatusHelper.ipIntToStr(dns)));
            Log.i(TAG, String.format("ipStringToInt Test: int(%d), string(%s), int(%d), ",
                    ip, EthStatusHelper.ipIntToStr(ip), EthStatusHelper.ipStrToInt(EthStatusHelper.ipIntToStr(ip))));
        } else if (event == Dhcp_Contract.STATE_FAIL) {
            // A failure clears only connecting, so a worker that was already connected stays
            // marked connected. A release changes neither flag.
            _isConnectting = false;
            notification = new NetworkEvent(NetworkEvent.MSG_CONNECT_FAILED, NetworkEvent.ERR_COMMON_ERR);
        } else if (event == Dhcp_Contract.STATE_RELEASE) {
            notification = new NetworkEvent(NetworkEvent.MSG_DISCONNECT_SUCCESS, NetworkEvent.ERR_NO_ERROR);
        }

        if (null != notification) {
            // Runs on whichever thread delivered the callback; NetworkManager, as listener,
            // reposts the event to its own handler thread.
            _networkListener.onNetworkEvent(notification);
        }
        Log.i(TAG, String.format("EXIT onNativeCallback, this(%d), callback(%d), event(%d)",
                _sessionId, sessionid, event));
    }

    private void getSetttings() {
        // The name is stored only when the interface exists, so an earlier name is kept otherwise.
        // The option list is reread every time.
        String name = _userSettings.getEthName();
        Log.i(TAG, String.format("getSetttings ethName(%s)", name));

        if (EthStatusHelper.isExisted(name)) {
            _ethName = name;
        }
        _optionList = _userSettings.getDhcpOptions();
    }
}
