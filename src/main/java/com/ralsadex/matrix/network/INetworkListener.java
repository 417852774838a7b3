/*
 * Single callback; each connect or disconnect result arrives as one NetworkEvent.
 */
package com.ralsadex.matrix.network;

/**
 * Receives the results of NetworkManager's connect and disconnect requests.
 */
public interface INetworkListener {

    void onNetworkEvent(NetworkEvent event);
}
