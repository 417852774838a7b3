package com.ralsadex.matrix.network;

/**
 * One implementation per connection mode. NetworkManager compares getMode() with the configured
 * mode to decide whether to reuse a worker.
 */
interface INetWorker {

    String getEth();
    String getMode();
    boolean isParameterReady();

    /**
     * start connect to ethernet
     * @return connect result
     */
    boolean connect();
    /**
     * disconnect from current network
     * @return disconnect result
     */
    boolean disconnect();

    boolean addRouter(String ip);
    boolean removeRouter(String ip);
    void syncRouter();
}
