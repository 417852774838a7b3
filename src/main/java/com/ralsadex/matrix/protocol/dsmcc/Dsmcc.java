/*
 * Wraps one UserToNetworkSessionMsg built in the constructor and hands out its three client
 * session messages (setup, release and in-progress) through pass-through getters. The wrapped
 * object never replaces them, so each getter returns the same instance on every call.
 */
package com.ralsadex.matrix.protocol.dsmcc;

import com.ralsadex.matrix.protocol.dsmcc.message.ClientSessionInProgress;
import com.ralsadex.matrix.protocol.dsmcc.message.ClientSessionReleaseRequest;
import com.ralsadex.matrix.protocol.dsmcc.message.ClientSessionSetupRequest;

public class Dsmcc
{
    public static final int DSMCC_MESSAGE_BUFFER_SIZE = 2048;

    private UserToNetworkSessionMsg u2nSessionMsg = null;

    public Dsmcc()
    {
        u2nSessionMsg = new UserToNetworkSessionMsg();
    }

    public ClientSessionSetupRequest getClientSessionSetupRequest()
    {
        return u2nSessionMsg.getSessionSetup();
    }

    /**
     * The release request is held under the name teardown in the wrapped message.
     */
    public ClientSessionReleaseRequest getClientSessionReleaseRequest()
    {
        return u2nSessionMsg.getSessionTeardown();
    }

    public ClientSessionInProgress getClientSessionInProgress()
    {
        return u2nSessionMsg.getInProgress();
    }
}
