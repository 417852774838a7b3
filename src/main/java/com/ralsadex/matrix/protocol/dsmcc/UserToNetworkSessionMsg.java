package com.ralsadex.matrix.protocol.dsmcc;

import com.ralsadex.matrix.protocol.dsmcc.message.ClientSessionInProgress;
import com.ralsadex.matrix.protocol.dsmcc.message.ClientSessionReleaseRequest;
import com.ralsadex.matrix.protocol.dsmcc.message.ClientSessionSetupRequest;

/**
 * Holds the DSM-CC user-to-network session message ids, release reason codes and response codes,
 * plus one setup, one release and one in-progress message.
 */
public class UserToNetworkSessionMsg {

    /**
     * In each request and confirm pair only the last hex digit differs, for example setup 0x4010
     * and 0x4011, and release 0x4020 to 0x4023.
     */
    public static final int CL_MSG_ID_CLIENT_SESSION_SET_UP_REQUEST			= 0x4010;
    public static final int CL_MSG_ID_CLIENT_SESSION_SET_UP_CONFIRM			= 0x4011;
    public static final int CL_MSG_ID_CLIENT_SESSION_RELEASE_REQUEST=0x4020;
    public static final int CL_MSG_ID_CLIENT_SESSION_RELEASE_CONFIRM=0x4021;
    public static final int CL_MSG_ID_CLIENT_SESSION_RELEASE_INDICATION=0x4022;
    public static final int CL_MSG_ID_CLIENT_SESSION_RELEASE_RESPONSE=0x4023;
    public static final int CL_MSG_ID_CLIENT_SESSION_IN_PROGRESS_REQUEST=0x40b0;

    //Release Session Normal
    public static final int RSN_OK=			0x0;
    /**
     * Reason codes form an unbroken range from 0x0 to 0x1b, so a value above 0x1b matches no
     * constant here.
     */
    public static final int RSN_NORMAL=		0x1;
    //Release Session Abnormal
    public static final int RSN_CL_PROC_ERROR=0x2;
    public static final int RSN_NE_PROC_ERROR=0x3;
    public static final int RSN_SE_PROC_ERROR=0x4;
    public static final int RSN_CL_FORMAT_ERROR=0x5;
    public static final int RSN_NE_FORMAT_ERROR=0x6;
    public static final int RSN_SE_FORMAT_ERROR=0x7;
    public static final int RSN_NE_CONFIG_ERROR=0x8;
    public static final int RSN_SE_TRAN_REFUSE=  0x9;
    public static final int RSN_SE_FORWARD_OVL=  0xa;
    public static final int RSN_SE_FORWARD_MNT=  0xb;
    public static final int RSN_SE_FORWARD_UNCOND=0xc;
    public static final int RSN_SE_REJ_RESOURCE=  0xd;
    public static final int RSN_NE_BROADCAST=    0xe;
    public static final int RSN_SE_SERVICE_TRANSFER=0xf;
    public static final int RSN_CL_NO_SESSION=   0x10;
    public static final int RSN_SE_NO_SESSION=   0x11;
    public static final int RSN_NE_NO_SESSION=   0x12;
    public static final int RSN_RETRANS=        0x13;
    public static final int RSN_NO_TRANSACTION=   0x14;
    public static final int RSN_CL_NO_RESOURCE=   0x15;
    public static final int RSN_CL_REJ_RESOURCE=  0x16;
    public static final int RSN_NE_REJ_RESOURCE=  0x17;
    public static final int RSN_NE_TIMER_EXPIRED=  0x18;
    public static final int RSN_CL_SESSION_RELEASE= 0x19;
    public static final int RSN_SE_SESSION_RELEASE= 0x1a;
    public static final int RSN_NE_SESSION_RELEASE= 0x1b;

    //Client Setup Response
    public static final int RSP_OK =	0x0;
    /**
     * Response codes are not dense. No constant exists for 0xc-0xf, 0x1a-0x1f, 0x25, 0x2b-0x2f or
     * 0x39-0x40. RSP values overlap RSN values numerically, so the message type must decide which
     * table a number belongs to.
     */
    public static final int RSP_CL_NO_SESSION=   0x1	;	//	System session identifier unknown
    public static final int RSP_NE_NO_CALLS=   0x2	;	//	No more calls available
    public static final int RSP_NE_INVALID_CLIENT=   0x3	;	//	Invalid client_id
    public static final int RSP_NE_INVALID_SERVER=   0x4	;   //	Invalid server_id
    public static final int RSP_NE_NO_SESSION=   0x5	;	//	No more sessions available
    public static final int RSP_SE_NO_CALLS=   0x6;		//	No more calls available
    public static final int RSP_SE_INVALID_CLIENT=   0x7	;	//	Invalid client_id
    public static final int RSP_SE_NO_SERVICE=   0x8	;	//	Service not available
    public static final int RSP_SE_NO_CFS=   0x9	;	//	CFS not available
    public static final int RSP_CL_NO_RESPONSE=   0xa	;	//	Client not responding
    public static final int RSP_SE_NO_RESPONSE=   0xb	;	//	Server not responding
    public static final int RSP_SE_NO_SESSION=   0x10	;//	No more sessions available
    public static final int RSP_NE_RESOURCE_CONTINUE=   0x11;	//  Continue processing requested resources
    public static final int RSP_NE_RESOURCE_FAILED=   0x12;	//	End processing, requested resources unavailable
    public static final int RSP_NE_RESOURCE_OK  = 0x13	;	//	Request processed successfully
    public static final int RSP_RESOURCE_NEGOTIATE = 0x14	;	//	Renegotiation of resources for desired content
    public static final int RSP_CL_SESS_PROCEED=   0x15	;	//	Session setup proceeding
    public static final int RSP_CL_UNK_REQUEST_ID= 0x16	;	//	Unrecognized request_id
    public static final int RSP_CL_NO_RESOURCE =   0x17	;	//	Requested resources not available
    public static final int RSP_CL_NO_CALLS    =   0x18	;	//	Session setup pending, waiting for available call slot on client
    public static final int RSP_NE_NO_RESOURCE=   0x19	;	//	Session setup pending, waiting for requested resource
    public static final int RSP_SE_NO_RESOURCE=   0x20	;	//	Session setup pending, waiting for requested resource
    public static final int RSP_SE_REJ_RESOURCE=  0x21	;	//	Insufficient resources currently available
    public static final int RSP_CL_PROC_ERROR	=	0x22	;	//	Unable to process request due to client processing error
    public static final int RSP_NE_PROC_ERROR	=	0x23	;	//	Unable to process request due to network processing error
    public static final int RSP_SE_PROC_ERRO	=	0x24	;	//	Unable to process request due to server processing error
    public static final int RSP_NE_FORMAT_ERROR=   0x26	;	//	Unable to process request due to network format error
    public static final int RSP_SE_FORMAT_ERROR=   0x27	;	//	Unable to process request due to server format error
    public static final int RSP_SE_FORWARD_OVL=   0x28	;	//	Resource overloaded at forward
    public static final int RSP_SE_FORWARD_MNT=   0x29	;	//	Server  resource(s) under maintenance
    public static final int RSP_CL_REJ_RESOURCE  =0x2a	;	//	Insufficient client resources currently available to accept broadcast channel
    public static final int RSP_SE_FORWARD_UNCOND=   0x30	;	//	Service available at forward with conditional  access
    public static final int RSP_NE_TRANSFER_FAILED=   0x31	;	//	Unable to process transfer request failure  reason  not indicated
    public static final int RSP_CL_TRANSFER_REJECT=   0x32	;	//	Transfer request rejected  insufficient client  resources available
    public static final int RSP_SE_TRANSFER_REJECT=   0x33	;	//	Transfer request rejected  insufficient server  resources available
    public static final int RSP_SE_TRANSFER_RESOURCE= 0x34	;	//	Transfer request resources available, request  accepted
    /**
     * Shares its description with RSP_NE_RESOURCE_OK (0x13), so tell the two apart by value, not
     * by text.
     */
    public static final int RSP_RESOURCE_COMPLETED = 0x35	;	//	Request processed successfully
    public static final int RSP_FORWARD        =   0x36	;	//	Forward request information attached
    public static final int RSP_NE_FORWARD_FAILED =0x37	;	//	Unable to process forward request failure reason not indicated
    public static final int RSP_CL_FORWARDED=   0x38	;	//	Client forwarded Client services now available at new destination_id
    public static final int RSP_SE_TRANSFER_NO_RES=0x41;	//	Transfer resources not available request suspended
    public static final int RSP_NE_NOT_OWNER=   0x42	;	//	Request is not owned by this entity owned by a different entity


    //ClientSession
    private ClientSessionSetupRequest setup=null;
    /**
     * Returns the instance built in the constructor, not a copy. It is never null after
     * construction, because the field is private and is assigned only there.
     */
    public ClientSessionSetupRequest getSessionSetup(){
        return setup;
    }

    private ClientSessionReleaseRequest teardown=null;
    public ClientSessionReleaseRequest getSessionTeardown(){
        return teardown;
    }

    private ClientSessionInProgress inProgress=null;
    public ClientSessionInProgress getInProgress(){
        return inProgress;
    }

    /**
     * Package-private, so only classes in this package, such as Dsmcc, can build one. Each message
     * is created exactly once here.
     */
    UserToNetworkSessionMsg() {
        setup=new ClientSessionSetupRequest();
        teardown=new ClientSessionReleaseRequest();
        inProgress=new ClientSessionInProgress();
    }

}
