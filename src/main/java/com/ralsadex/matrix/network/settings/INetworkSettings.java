/*
 * Supplies an interface name, a connect mode string and a list of DHCP options, each option a cmd,
 * option and value string.
 */
package com.ralsadex.matrix.network.settings;

import java.util.List;

public interface INetworkSettings {
    String getEthName();
    String getConnectMode();
    List<DhcpOption> getDhcpOptions();
    class DhcpOption {
        public String cmd;
        public String option;
        public String value;
    }
}
