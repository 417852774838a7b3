/*
 * Tests NetworkManager's DHCP connect, disconnect and routes against interfaces and a lease pool
 * given by system properties, reading results back through EthStatusHelper. connect and disconnect
 * return at once, and the outcome arrives as a NetworkEvent, which expect takes off the queue one
 * at a time. The manager is shared, so setUp resets it with a non-DHCP mode first, and the
 * Settings object is read again on every connect, letting a test change the interface between
 * calls.
 */
package com.ralsadex.matrix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralsadex.matrix.network.settings.INetworkSettings;
import com.ralsadex.matrix.network.settings.SettingContract;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
    private static final int NET = EthStatusHelper.ipStrToInt("198.51.100.0");
    private static final int MASK24 = EthStatusHelper.ipStrToInt("255.255.255.0");

    static class Settings implements INetworkSettings {
        String eth = "eth0";
        String mode = SettingContract.ConnectMode.DHCP;
        List<DhcpOption> options = new ArrayList<>();

        public String getEthName() { return eth; }
        public String getConnectMode() { return mode; }
        public List<DhcpOption> getDhcpOptions() { return options; }
    }

    private final BlockingQueue<NetworkEvent> events = new LinkedBlockingQueue<>();
    private final INetworkListener listener = events::add;
    private final Settings settings = new Settings();
    private NetworkManager manager;

    @Before
    public void startWithoutWorker() throws Exception {
        System.setProperty("matrix.eth.interfaces", "eth0,eth1");
        // The pool reads first-last address, mask, gateway, DNS, as the lease assertions show; a
        // connect leases the first address, 192.0.2.10.
        System.setProperty("matrix.dhcp.pool", "192.0.2.10-192.0.2.11,255.255.255.0,192.0.2.1,192.0.2.53");
        manager = NetworkManager.getInstance();
        manager.addListener(listener);
        // a mode other than DHCP drops the worker of an earlier test and is a parameter error
        settings.mode = SettingContract.ConnectMode.PPPOE;
        manager.setUserSettings(settings);
        // connect returns true even though this one fails: the result comes only as an event.
        assertTrue(manager.connect());
        expect(NetworkEvent.MSG_PARAM_ERROR, NetworkEvent.ERR_PARAM_ERR);
        settings.mode = SettingContract.ConnectMode.DHCP;
    }

    @After
    public void dropListener() {
        manager.removeListener(listener);
    }

    private void expect(int msg, int err) throws InterruptedException {
        NetworkEvent e = events.poll(10, TimeUnit.SECONDS);
        assertNotNull(e);
        assertEquals(msg, e.getMsgType());
        assertEquals(err, e.getErrorCode());
        // getLastError must already hold the event's error code by the time the event is
        // delivered.
        assertEquals(err, manager.getLastError());
    }

    @Test
    public void dhcpLeaseAndRoutes() throws Exception {
        INetworkSettings.DhcpOption opt = new INetworkSettings.DhcpOption();
        opt.cmd = SettingContract.Dhcp_Contract.CMD_SEND;
        opt.option = SettingContract.Dhcp_Contract.OPTION_60;
        opt.value = "matrix";
        settings.options.add(opt);
        // A listener that removes itself inside its own callback; the queue listener must still
        // get the connect result.
        manager.addListener(new INetworkListener() {
            public void onNetworkEvent(NetworkEvent e) {
                manager.removeListener(this);
            }
        });
        assertTrue(manager.connect());
        expect(NetworkEvent.MSG_CONNECT_SUCCESS, NetworkEvent.ERR_NO_ERROR);
        assertEquals("192.0.2.10", EthStatusHelper.ipIntToStr(EthStatusHelper.getIp("eth0")));
        assertEquals("255.255.255.0", EthStatusHelper.ipIntToStr(EthStatusHelper.getMask("eth0")));
        assertEquals("192.0.2.1", EthStatusHelper.ipIntToStr(EthStatusHelper.getGetWay("eth0")));
        assertEquals("192.0.2.53", EthStatusHelper.ipIntToStr(EthStatusHelper.getDns("eth0")[0]));

        assertTrue(manager.addRouter("198.51.100.9"));
        assertFalse(manager.addRouter("198.51.100.200"));
        assertTrue(manager.removeRouter("198.51.100.9"));
        assertFalse(manager.removeRouter("198.51.100.9"));

        assertTrue(manager.disconnect());
        expect(NetworkEvent.MSG_DISCONNECT_SUCCESS, NetworkEvent.ERR_NO_ERROR);
        // Disconnect clears the address, read back as 0.
        assertEquals(0, EthStatusHelper.getIp("eth0"));
    }

    @Test
    public void missingInterfaceAndFailedLeaseAreErrorsAndARepeatConnectRetries() throws Exception {
        settings.eth = "eth9";
        // eth9 is not in matrix.eth.interfaces, so this is a parameter error; the changed field is
        // picked up without calling setUserSettings again.
        assertTrue(manager.connect());
        expect(NetworkEvent.MSG_PARAM_ERROR, NetworkEvent.ERR_PARAM_ERR);

        settings.eth = "eth1";
        System.clearProperty("matrix.dhcp.pool");
        assertTrue(manager.connect());
        // Without a pool the lease fails, reported as CONNECT_FAILED with the common error code.
        expect(NetworkEvent.MSG_CONNECT_FAILED, NetworkEvent.ERR_COMMON_ERR);

        System.setProperty("matrix.dhcp.pool", "192.0.2.10-192.0.2.11,255.255.255.0,192.0.2.1,192.0.2.53");
        assertTrue(manager.connect());
        expect(NetworkEvent.MSG_CONNECT_SUCCESS, NetworkEvent.ERR_NO_ERROR);
        assertTrue(manager.disconnect());
        expect(NetworkEvent.MSG_DISCONNECT_SUCCESS, NetworkEvent.ERR_NO_ERROR);

        // the driver refuses a start on an interface that is gone; a later connect still runs
        System.setProperty("matrix.eth.interfaces", "eth0");
        assertTrue(manager.connect());
        // The driver's refusal is fed to onNetworkEvent directly, and it reaches this test's queue
        // and the last error like any other event.
        manager.onNetworkEvent(new NetworkEvent(NetworkEvent.MSG_PARAM_ERROR, NetworkEvent.ERR_PARAM_ERR));
        expect(NetworkEvent.MSG_PARAM_ERROR, NetworkEvent.ERR_PARAM_ERR);
        System.setProperty("matrix.eth.interfaces", "eth0,eth1");
        // With eth1 listed again this connect must succeed, so the refused start leaves nothing
        // behind that blocks it.
        assertTrue(manager.connect());
        expect(NetworkEvent.MSG_CONNECT_SUCCESS, NetworkEvent.ERR_NO_ERROR);
        assertTrue(manager.disconnect());
        expect(NetworkEvent.MSG_DISCONNECT_SUCCESS, NetworkEvent.ERR_NO_ERROR);
    }

    @Test
    public void failedRouteIsNotKeptAndRoutesFollowANewInterface() throws Exception {
        assertTrue(manager.connect());
        expect(NetworkEvent.MSG_CONNECT_SUCCESS, NetworkEvent.ERR_NO_ERROR);
        assertTrue(EthStatusHelper.addRouter("eth0", NET, MASK24));
        // The same network added by hand on eth0 makes the manager's add fail, and that failure is
        // not kept: once the hand-made route goes, the add works.
        assertFalse(manager.addRouter("198.51.100.9"));
        assertTrue(EthStatusHelper.removeRouter("eth0", NET, MASK24));
        assertTrue(manager.addRouter("198.51.100.9"));

        settings.eth = "eth1";
        assertTrue(manager.disconnect());
        expect(NetworkEvent.MSG_DISCONNECT_SUCCESS, NetworkEvent.ERR_NO_ERROR);
        assertTrue(manager.connect());
        expect(NetworkEvent.MSG_CONNECT_SUCCESS, NetworkEvent.ERR_NO_ERROR);
        // the lease goes to the interface the settings name now
        assertEquals("192.0.2.10", EthStatusHelper.ipIntToStr(EthStatusHelper.getIp("eth1")));
        // The route moved with the lease: nothing is left on eth0, and the manager can still
        // remove it.
        assertFalse(EthStatusHelper.removeRouter("eth0", NET, MASK24));
        assertTrue(manager.removeRouter("198.51.100.9"));
        assertTrue(manager.disconnect());
        expect(NetworkEvent.MSG_DISCONNECT_SUCCESS, NetworkEvent.ERR_NO_ERROR);
    }
}
