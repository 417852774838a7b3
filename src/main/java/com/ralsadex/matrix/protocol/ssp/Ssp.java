/*
 * Runs a session over UDP with the server given by setSRMAddress. clientSessionSetUpRequest builds
 * a setup message from the ids and private data set beforehand, opens a socket, sends the message,
 * and waits for the confirm. It keeps the socket only when the response is RSP_OK.
 * clientSessionInProgress and clientSessionReleaseRequest reuse that socket, so they return -1
 * unless a setup succeeded and no later failure has closed it. All message objects come from one
 * Dsmcc instance and are refilled on each call, and all three messages share one increasing
 * transaction id.
 */
package com.ralsadex.matrix.protocol.ssp;

import android.util.Log;

import com.ralsadex.matrix.protocol.dsmcc.Dsmcc;
import com.ralsadex.matrix.protocol.dsmcc.descriptor.ResourceDescriptorGroup;
import com.ralsadex.matrix.protocol.dsmcc.message.ClientSessionInProgress;
import com.ralsadex.matrix.protocol.dsmcc.message.ClientSessionReleaseConfirm;
import com.ralsadex.matrix.protocol.dsmcc.message.ClientSessionReleaseRequest;
import com.ralsadex.matrix.protocol.dsmcc.message.ClientSessionSetUpConfirm;
import com.ralsadex.matrix.protocol.dsmcc.message.ClientSessionSetupRequest;
import com.ralsadex.matrix.protocol.ssp.descriptor.DescriptorGroup;
import com.ralsadex.matrix.protocol.ssp.resourcedescriptor.SspResourceDescriptorGroup;
import com.ralsadex.matrix.protocol.utils.BitOperation;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class Ssp{
	/**
	 * RSP_ values are compared with a confirm's response; RSN_ values are sent as the reason in a
	 * release request.
	 */
	public static final int RSP_OK = 0x00; 	//assign STB
	public static final int RSP_CL_NO_SESSION = 0x01;
	public static final int RSP_NE_NO_CALLS = 0x02;
	public static final int RSP_NE_INVALID_CLIENT = 0x03;
	public static final int RSP_NE_INVALID_SERVER = 0x04;
	public static final int RSP_NE_NO_SESSION = 0x05;
	public static final int RSP_SE_NO_CALLS = 0x06;
	public static final int RSP_SE_INVALID_CLIENT = 0x07;
	public static final int RSP_SE_NO_SERVICE = 0x08;	//unknown service
	public static final int RSP_SE_NO_SESSION = 0x10;
	public static final int RSP_SE_NO_RESOURCE = 0x20;  //no resource available
	public static final int RSP_SE_PROC_ERRO = 0x24;
	public static final int RSP_SE_FORMAT_ERROR = 0x27;
	
	public static final int RSN_OK = 0x00;
	public static final int RSN_NORMAL = 0x01;
	public static final int RSN_CL_PROC_ERROR = 0x02;
	public static final int RSN_NE_PROC_ERROR = 0x03;
	public static final int RSN_SE_PROC_ERROR = 0x04;
	public static final int RSN_CL_FORMAT_ERROR = 0x05;
	public static final int RSN_NE_FORMAT_ERROR = 0x06;
	public static final int RSN_SE_FORMAT_ERROR = 0x07;
	public static final int RSN_RETRANS = 0x13;
	public static final int RSN_NO_TRANSACTION = 0x14;
	public static final int RSN_CL_SESSION_RELEASE = 0x19;
	public static final int RSN_SE_SESSION_RELEASE = 0x1A;
	public static final int RSN_NE_SESSION_RELEASE = 0x1B;
	
	private final String TAG = "SSP";
	private final int SSP_MESSAGE_LENGTH = 2048;
	/**
	 * Milliseconds per receive; the setup path may wait twice.
	 */
	private final int RECEIVE_TIMEOUT = 10000;
	
	private InetAddress srmIp = null;
	private int port = 0;
	private Dsmcc dsmcc = null;
	private ClientSessionSetupRequest setup = null;
	private ClientSessionReleaseRequest release = null;
	private ClientSessionInProgress heartbeat = null;
	/**
	 * Empty, so every message carries a zero-length adaptation header.
	 */
	private byte[] adaptationHeader = new byte[0];
	private int transactionId = 0;
	
	private byte[] inBuffer = null;
	private DatagramPacket inPacket = null;
	private DatagramSocket socket = null;
	private DatagramPacket outPacket = null;
	
	/**
	 * -1 means no confirm has been decoded yet.
	 */
	private int response = -1;
	private DescriptorGroup desGroup = null;
	private SspResourceDescriptorGroup resourceDesGroup = null;
	
	private byte[] sessionId = null;
	private byte[] clientId = null;
	private byte[] serverId = null;
	private byte[] privateData = null;
	/**
	 * Sent with the next release request. Setup resets it to RSN_NORMAL, so setReasonCode must be
	 * called after setup.
	 */
	private int reasonCode = RSN_NORMAL;
	
	public Ssp(){
		dsmcc = new Dsmcc();
		setup = dsmcc.getClientSessionSetupRequest();
		release = dsmcc.getClientSessionReleaseRequest();
		heartbeat = dsmcc.getClientSessionInProgress();
		inBuffer = new byte[SSP_MESSAGE_LENGTH];
		inPacket = new DatagramPacket(inBuffer, inBuffer.length);
	}
	
	public void setSRMAddress(InetAddress ip, int port){
		this.srmIp = ip;
		this.port = port;
	}
	
	public void setSessionId(byte[] sessionid){
		sessionId = sessionid;
	}
	
	public void setClientId(byte[] clientid){
		this.clientId = clientid;
	}
	
	public void setServerId(byte[] serverid){
		this.serverId = serverid;
	}
	
	public void setPrivateData(byte[] data){
		privateData = data;
	}
	
	/**
	 * setSRMAddress and setPrivateData must come first: a null privateData throws before the try
	 * block. Returns the confirm's response, or -1 after a timeout or other failure. desGroup and
	 * resourceDesGroup are not cleared here and can keep values from an earlier setup.
	 */
	public int clientSessionSetUpRequest(){
		reasonCode = RSN_NORMAL;
		response = -1;
		setup.setTransactionId(nextTransactionId());
		setup.setAdaptationHeader(adaptationHeader);
		setup.setSessionId(sessionId);
		setup.setClientId(clientId);
		setup.setServerId(serverId);
		// userData is two zero bytes, a big-endian two-byte length, then the data. Example: 300
		// bytes gives 00 00 01 2C followed by the 300 bytes. Lengths above 65535 lose their high
		// bits.
		byte[] userData = new byte[4 + privateData.length];
		userData[0] = 0;
		userData[1] = 0;
		int len = privateData.length;
		userData[2] = (byte)((len >> 8) & 0xFF);
		userData[3] = (byte)(len & 0xFF);
		System.arraycopy(privateData, 0, userData, 4, privateData.length);
		setup.setUserData(userData);
		byte[] message = setup.getData();
		
		Log.i(TAG, "set up message = ");
		BitOperation.printHexByteArray(TAG, message, 0, message.length);
		try{
			socket = new DatagramSocket();
			outPacket = new DatagramPacket(message, message.length, srmIp, port);
			socket.send(outPacket);
			
			// The timeout is set after sending and covers both receives. A timeout lands in the
			// catch block, which closes the socket and returns -1.
			socket.setSoTimeout(RECEIVE_TIMEOUT);
			socket.receive(inPacket);
			Log.i(TAG, "receive data length = " + inPacket.getLength());
			ClientSessionSetUpConfirm confirm = new ClientSessionSetUpConfirm(inPacket.getData(), inPacket.getLength());
			response = confirm.getResponse();
			Log.i(TAG, "clientSessionSetUpConfirm return response is " + response);
			// -1 means the first datagram did not decode as a confirm, so one more datagram is
			// read into the same buffer.
			if(response == -1){
				// Resets the packet length to the whole buffer; otherwise the next receive would
				// be limited to the previous datagram's length.
				inPacket.setData(inBuffer);
				socket.receive(inPacket);
				Log.i(TAG, "1receive data length = " + inPacket.getLength());
				confirm.setData(inPacket.getData(), inPacket.getLength());
				response = confirm.getResponse();
				Log.i(TAG, "2clientSessionSetUpConfirm return response is " + response);
			}
			if(response != -1){
				processResources(confirm);
				processPrivateData(confirm);
			}
			// Closing here makes a later heartbeat or release return -1 at once.
			if(response != RSP_OK){
				closeSocket();
			}
		}catch(Exception e){
			Log.e(TAG, "clientSessionSetUpRequest exception");
			e.printStackTrace();
			closeSocket();
		}
		
		return response;
	}
	
	public int getResponse(){
		return response;
	}
	
	public DescriptorGroup getDescriptorGroup(){
		return desGroup;
	}
	
	public SspResourceDescriptorGroup getSspResourceDescriptorGroup(){
		return resourceDesGroup;
	}
	
	public void setReasonCode(int reason){
		this.reasonCode = reason;
	}
	
	/**
	 * Sends one heartbeat naming the single current session and does not wait for a reply; returns
	 * 0 once the send completes.
	 */
	public int clientSessionInProgress(){
		int re = -1;
		
		if(socket == null){
			Log.e(TAG, "no socket, so release request failed!!");
			return re;
		}
		
		heartbeat.setTransactionId(nextTransactionId());
		heartbeat.setAdaptationHeader(adaptationHeader);
		heartbeat.setSessionCount(1);
		heartbeat.setSessionId(0, sessionId);
		byte[] message = heartbeat.getData();
		
		try{
			outPacket = new DatagramPacket(message, message.length, srmIp, port);
			socket.send(outPacket);
			re = 0;
		}catch(Exception e){
			Log.e(TAG, "clientSessionInProgress exception");
			e.printStackTrace();
			// A send failure closes the socket, which ends the session for later calls.
			closeSocket();
		}
		
		return re;
	}
	
	/**
	 * Returns 0 only when the confirm is RSP_OK, and the socket stays open in that case. Any other
	 * response, a timeout or an error closes the socket and returns -1.
	 */
	public int clientSessionReleaseRequest(){
		
		if(socket == null){
			Log.e(TAG, "no socket, so release request failed!!");
			return -1;
		}
			
		response = -1;
		release.setTransactionId(nextTransactionId());
		release.setAdaptationHeader(adaptationHeader);
		release.setSessionId(sessionId);
		release.setReasonCode(reasonCode);
		// Four zero bytes follow the setup user-data layout with a zero length and no data.
		release.setUserData(new byte[4]);
		byte[] message = release.getData();
		
		try{
			outPacket = new DatagramPacket(message, message.length, srmIp, port);
			socket.send(outPacket);
			socket.setSoTimeout(RECEIVE_TIMEOUT);
			socket.receive(inPacket);
			
			ClientSessionReleaseConfirm confirm = new ClientSessionReleaseConfirm(inPacket.getData(), inPacket.getLength());
			response = confirm.getResponse();
			Log.i(TAG, "clientSessionReleaseRequest return response is " + response);
			if(response == RSP_OK){
				return 0;
			}
			
		}catch(Exception e){
			Log.e(TAG, "clientSessionReleaseRequest exception");
			e.printStackTrace();
		}
			
		closeSocket();
		
		return -1;
	}
	
	/**
	 * Also works when no socket is open; it then only clears the fields.
	 */
	public void closeSocket(){
		if(socket != null){
			socket.close();
		}
		
		socket = null;
		outPacket = null;
	}
	
	private int nextTransactionId(){
		transactionId++;
		// 2^30 - 1 is 1073741823. Ids run from 1 up to 1073741822; the next increment reaches the
		// limit and wraps to 0, then counting continues from 1.
		final int t = (int)Math.pow(2, 30) - 1;
		if(transactionId >= t){
			transactionId = 0;
		}
		return transactionId;
	}
	
	private void processResources(ClientSessionSetUpConfirm confirm){
		ResourceDescriptorGroup resources = confirm.getResources();
		// A confirm without resources leaves resourceDesGroup as an earlier setup set it.
		if(resources != null)
			resourceDesGroup = new SspResourceDescriptorGroup(resources);
	}
	
	private void processPrivateData(ClientSessionSetUpConfirm confirm){
		byte[] privateData = confirm.getPrivateData();
		int off = 0;
		// Data of two bytes or fewer holds no descriptors and leaves desGroup unchanged; the
		// length field itself is not checked.
		if(privateData != null && privateData.length > 2){
			// skip the 2-byte length field
			off += 2;
			desGroup = new DescriptorGroup(privateData, off);
		}
	}
	
}
