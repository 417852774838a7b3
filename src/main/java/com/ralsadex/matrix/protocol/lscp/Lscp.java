/*
 * A client for a binary stream-control protocol over one TCP connection. Callers set the server
 * address, stream handle and scale bytes, call openSocket, and then call play, pause, resume or
 * getStatus. Each call builds a fixed-size request in a reused buffer, writes it, blocks for one
 * reply read, and parses that reply into the opCode, currentNtpTime and serverMode fields that the
 * getters return. The output and input streams are created on first use and shared by every later
 * request. closeSocket clears them so a new connection gets fresh ones.
 */
package com.ralsadex.matrix.protocol.lscp;

import android.util.Log;

import com.ralsadex.matrix.protocol.utils.BitOperation;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One instance holds a single connection, the reply buffer and one request buffer per message
 * type. All of these are plain fields shared by every call.
 */
public class Lscp {
	private static final String TAG = "Lscp";
	
	/**
	 * Written as byte 0 of every request.
	 */
	public static final byte LSCP_VERSION = 0x01;
	/**
	 * Request op codes. Each reply code is the matching request code with 0x80 set, for example
	 * pause 1 and pause reply 0x81.
	 */
	public static final int OP_CODE_LSC_PAUSE        =       1;
	public static final int OP_CODE_LSC_RESUME       =       2;
	public static final int OP_CODE_LSC_STATUS       =       3;
	public static final int OP_CODE_LSC_RESET        =       4;
	public static final int OP_CODE_LSC_JUMP         =       5;
	public static final int OP_CODE_LSC_PLAY         =       6;
	public static final int OP_CODE_LSC_DONE         =       0x40;
	public static final int OP_CODE_LSC_PAUSE_REPLY  =       0x81;
	public static final int OP_CODE_LSC_RESUME_REPLY =       0x82;
	public static final int OP_CODE_LSC_STATUS_REPLY =       0x83;
	public static final int OP_CODE_LSC_RESET_REPLY  =       0x84;
	public static final int OP_CODE_LSC_JUMP_REPLY   =       0x85;
	public static final int OP_CODE_LSC_PLAY_REPLY   =       0x86;
	
	/**
	 * parseResponse returns the reply's status byte. doAction treats only STATUS_CODE_LSC_OK (0)
	 * as success.
	 */
	public static final int STATUS_CODE_LSC_OK            =  0            ;
	public static final int STATUS_CODE_LSC_BAD_REQUEST   =  0x10         ;
	public static final int STATUS_CODE_LSC_BAD_STREAM    =  0x11         ;
	public static final int STATUS_CODE_LSC_WRONG_STATE   =  0x12         ;
	public static final int STATUS_CODE_LSC_UNKNOWN       =  0x13         ;
	public static final int STATUS_CODE_LSC_NO_PERMISSION =  0x14         ;
	public static final int STATUS_CODE_LSC_BAD_PARAM     =  0x15         ;
	public static final int STATUS_CODE_LSC_NO_EMPLEMENT  =  0x16         ;
	public static final int STATUS_CODE_LSC_NO_MEMORY     =  0x17         ;
	public static final int STATUS_CODE_LSC_IMP_LIMIT     =  0x18         ;
	public static final int STATUS_CODE_LSC_TRANSIENT     =  0x19         ;
	public static final int STATUS_CODE_LSC_NO_RESOURCES  =  0x1A         ;
	public static final int STATUS_CODE_LSC_SERVER_ERROR  =  0x20         ;
	public static final int STATUS_CODE_LSC_SERVER_FAILURE=  0x21         ;
	public static final int STATUS_CODE_LSC_BAD_SCALE     =  0x30         ;
	public static final int STATUS_CODE_LSC_BAD_START     =  0x31         ;
	public static final int STATUS_CODE_LSC_BAD_STOP      =  0x32         ;
	public static final int STATUS_CODE_LSC_MPEG_DELIVERY =  0x40         ;
	    
	/**
	 * Values of the mode byte that parseResponse stores into serverMode.
	 */
	public static final int MODE_LSC_O_MODE  =       0x00;    /* not ready, not connected */
	public static final int MODE_LSC_P_MODE  =       0x01;  /* paused */
	public static final int MODE_LSC_ST_MODE =       0x02;  /* slow trickmode */
	public static final int MODE_LSC_T_MODE  =       0x03;    /* trickmode */
	public static final int MODE_LSC_TP_MODE =       0x04;  /*paused after trickmode*/
	public static final int MODE_LSC_STP_MODE=       0x05;  /*paused after slow trickmode*/
	public static final int MODE_LSC_PST_MODE=       0x06;  /*slow trickmode after paused*/
	public static final int MODE_LSC_EOS_MODE=       0x07;  
	    
	/**
	 * Values taken by errorCode, read back through getErrorCode.
	 */
	public static final int ERROR_NO_ERROR           =0;
	public static final int ERROR_CONNECT_FAILED     =1;
	public static final int ERROR_RESPONSE_ERROR     =2;
	
	/**
	 * Stored by setProtocol. openSocket opens a TCP Socket whatever this holds.
	 */
	public static final int TRANS_PROTOCOL_TCP =0;
	public static final int TRANS_PROTOCOL_UDP =1;
	
	/**
	 * Selectors for doAction's switch, each mapped to one message builder.
	 */
	public static final int ACTION_PLAY        =0;
	public static final int ACTION_PAUSE       =1;
	public static final int ACTION_RESUME      =2;
	public static final int ACTION_STATUS      =3;
	
	/**
	 * Timeouts are in milliseconds, as Socket.connect and setSoTimeout expect.
	 */
	private static final int CONNECT_TIMEOUT     =3000;
	private static final int RECEIVE_TIMEOUT     =8000;
	private static final int RESPONSE_DATA_LENGTH=2048;
	/**
	 * Each request starts with an 8-byte header: version, transaction id, op code, a zero byte and
	 * the 4-byte big-endian stream handle. Play adds 12 bytes (start, stop, scale numerator, scale
	 * denominator), resume adds 8 and pause adds 4.
	 */
	private static final int COMMON_HEADER_LENGTH=8;
	private static final int PLAY_DATA_LENGTH=   12;
	private static final int PAUSE_DATA_LENGTH=  4;
	private static final int RESUME_DATA_LENGTH=8;
	
	private int transProtocol=0;
	private int errorCode    =0;
	private InetAddress ip   =null;
	private int port         =0;
	private Socket socket    =null;
	private OutputStream outStream=null;
	private BufferedInputStream in=null;
	private boolean connected=false;
	/**
	 * Set by play. A value of 0 makes getPlayMessage write 0x80000000 in place of a start
	 * position.
	 */
	private int startPlayPointMilliSec=0;
	/**
	 * Reset to 0 by setStreamHandle and advanced by nextTransactionId once per request.
	 */
	private byte transactionId=0;
	private int streamHandle =0;;
	/**
	 * Two raw bytes each, copied unchanged into the play and resume messages.
	 */
	private byte[] scaleNumerator=  new byte[2];
	private byte[] scaleDenominator=new byte[2];
	
	/**
	 * Reused for every reply, so values parsed earlier are only valid until the next read.
	 */
	private byte[] responseData=new byte[RESPONSE_DATA_LENGTH];
	
	/**
	 * Request buffers are overwritten in place on each call, so the builders return the same array
	 * objects every time.
	 */
	private byte[] playMsg=new byte[COMMON_HEADER_LENGTH+PLAY_DATA_LENGTH];
	private byte[] pauseMsg=new byte[COMMON_HEADER_LENGTH+PAUSE_DATA_LENGTH];
	private byte[] resumeMsg=new byte[COMMON_HEADER_LENGTH+RESUME_DATA_LENGTH];
	private byte[] statusMsg=new byte[COMMON_HEADER_LENGTH];
	/**
	 * Updated only by replies whose status is OK. On a failed reply the earlier values stay.
	 */
	private int currentNtpTime=0;
	private int serverMode=MODE_LSC_O_MODE;
	private int opCode=OP_CODE_LSC_DONE;
	
	public void setProtocol(int protocol){
		transProtocol=protocol;
	}
	
	public void setServerIp(InetAddress ip,int port){
		this.ip=ip;
		this.port=port;
	}
	
	/**
	 * A new stream handle restarts the transaction id sequence at 0.
	 */
	public void setStreamHandle(int streamHandle){
		transactionId=0;
		this.streamHandle=streamHandle;
	}
	
	/**
	 * Copies the first two bytes of data. An array shorter than two throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setScaleNumerator(byte[] data) {
		System.arraycopy(data, 0, this.scaleNumerator, 0, 2);
	}

	public void setScaleDenominator(byte[] data) {
		System.arraycopy(data, 0, this.scaleDenominator, 0, 2);
	}

	public int getErrorCode(){
		return errorCode;
	}
	public int getCurrentNtpTime(){
		return currentNtpTime;
	}
	public int getServerMode(){
		return serverMode;
	}
	public int getOpCode(){
		return opCode;
	}
	/**
	 * Returns 0 only when a reply with status OK was read. It returns -1 when not connected, when
	 * I/O fails, or when the status is nonzero.
	 */
	public int play(int startPlayPointMilliSec) {
		int ret=-1;
		this.startPlayPointMilliSec=startPlayPointMilliSec;
		try {
			ret=doAction(ACTION_PLAY);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return ret;
	}
	
	public int pause() {
		int ret=-1;
		try {
			ret=doAction(ACTION_PAUSE);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public int resume() {
		int ret=-1;
		try {
			ret=doAction(ACTION_RESUME);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public int getStatus(){
		int ret=-1;
		try {
			ret=doAction(ACTION_STATUS);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Polls for a reply that arrived unrequested, waiting 1 ms, and parses whatever was read. A
	 * timeout or a null socket is swallowed, and the method returns -1 in every case, so callers
	 * read the results through the getters. The 1 ms timeout stays set until doAction sets
	 * RECEIVE_TIMEOUT again.
	 */
	public int checkSet()
	{
		int ret=-1;
		try {
			socket.setSoTimeout(1);
			if(in==null){
				in=new BufferedInputStream(socket.getInputStream());
			}
			int len = in.read(responseData);
			parseResponse(responseData,len);
			
		} catch (Exception e) {
			
		} 
		return ret;
	}
	
	/**
	 * Makes up to two connect attempts 500 ms apart, each limited to CONNECT_TIMEOUT. It returns 0
	 * if either attempt succeeds and -1 if both fail.
	 */
	public int openSocket(){
		int ret=0;
		if(transProtocol==TRANS_PROTOCOL_TCP){
		
		}
		try {		
			socket=new Socket();
			socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
			connected=true;
		} catch (IOException e) {
			ret=-1;
			e.printStackTrace();
		}
		 if(ret==-1){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			try{
				socket=new Socket();
				socket.connect(new InetSocketAddress(ip,port),CONNECT_TIMEOUT);
				connected=true;
				Log.i(TAG,"lscp connect success");
				ret=0;
			}catch(IOException e){
				ret=-1;
				Log.e(TAG,"connect lscp server failed!!"+ip+","+port);
				errorCode=ERROR_CONNECT_FAILED;
				// Closing after the second failure leaves connected false and the streams null, so
				// doAction returns -1 at once.
				closeSocket();
				e.printStackTrace();
			}
		}
		 return ret;
	}
	
	/**
	 * Closes the output stream, then the input stream, then the socket. The streams are nulled so
	 * that doAction and checkSet create new ones on the next connection.
	 */
	public void closeSocket(){
		Log.i(TAG,"lscp close socket!");
		try {
			if(outStream!=null){
				outStream.close();
				outStream=null;
			}
			if(in!=null){
				in.close();
				in=null;
			}
			if(socket!=null){
				socket.close();
			}
			connected=false;
			socket=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the request for the action, sends it, reads a single reply and sets errorCode.
	 * Returns 0 only for status OK.
	 */
	private int doAction(int action)throws IOException{
		int ret=-1;
		// While disconnected, returns -1 and leaves errorCode unchanged.
		if(!connected){
			return ret;
		}
		byte   outData[]=null;
		switch(action){
		case ACTION_PLAY:
			outData=getPlayMessage();
			break;
		case ACTION_PAUSE:
			outData=getPauseMessage();
			break;
		case ACTION_RESUME:
			outData=getResumeMessage();
			break;
		case ACTION_STATUS:
			outData=getStatusMessage();
			break;
		}
		try {
			if(outStream==null){
				outStream=socket.getOutputStream();
			}
			Log.i(TAG,"send message: ");
			BitOperation.printHexByteArray(TAG, outData, 0, outData.length);
			outStream.write(outData);	
			outStream.flush();
			// Set on every request because checkSet may have lowered the timeout to 1 ms.
			socket.setSoTimeout(RECEIVE_TIMEOUT);
			if(in==null){
				in=new BufferedInputStream(socket.getInputStream());
			}
			// One read is taken as the whole reply. A result of -1 at end of stream or 0 is
			// rejected by parseResponse, which returns -1.
			int len = in.read(responseData);	
			Log.i(TAG,"response data:");
			BitOperation.printHexByteArray(TAG, responseData, 0, len);
			// Any nonzero result, including parseResponse's -1, sets ERROR_RESPONSE_ERROR.
			int respondCode=parseResponse(responseData,len);
			if(respondCode!=0){
				errorCode=ERROR_RESPONSE_ERROR;
			}else{
				ret=0;
				errorCode=ERROR_NO_ERROR;
			}
		} catch (Exception e) {
			errorCode=ERROR_RESPONSE_ERROR;
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Returns the current id and then increments it. When the id has reached 0xff it is reset to 0
	 * first, so 0xff is never sent. Example: 0xfe is returned and the field becomes 0xff, then the
	 * next call resets it and returns 0.
	 */
	private byte nextTransactionId(){
		if((transactionId&0xff)==0xff){
			transactionId=0;
		}
		return transactionId++;
	}
		
	/**
	 * Reply layout: version, transaction id, op code and status at bytes 0 to 3. On OK these are
	 * followed by the 4-byte stream handle, a 4-byte NTP time at offset 8, 4 skipped bytes and the
	 * mode byte at offset 16. Returns the status, or -1 when len is not positive or exceeds the
	 * buffer.
	 */
	private int parseResponse(byte [] data,int len) {
		int ret=0;
		int offset=0;
		if(data.length < len || len<=0){
			return -1;
		}
		// skip version and transaction id
		offset+=2;
		opCode=data[offset++]&0xff;
		int statusCode=data[offset++];
		if(statusCode==STATUS_CODE_LSC_OK){
			// skip stream handle
			offset+=4;
			currentNtpTime=BitOperation.getDWord(data, offset);
			offset+=4;
			// The four bytes after the NTP time are not read.
			offset+=4;
			serverMode=data[offset++]&0xff;
		}else{
			Log.i(TAG,"status code = 0x"+Integer.toHexString(statusCode));
		}
		ret=statusCode;
		return ret;
	}
	
	private byte[] getPlayMessage(){
		int offset=0;		
		playMsg[offset++]=LSCP_VERSION;
		playMsg[offset++]=nextTransactionId();
		playMsg[offset++]=(byte)OP_CODE_LSC_PLAY;
		playMsg[offset++]=0;
		playMsg[offset++]=(byte)((this.streamHandle>>24)&0xff);
		playMsg[offset++]=(byte)((this.streamHandle>>16)&0xff);
		playMsg[offset++]=(byte)((this.streamHandle>>8)&0xff);
		playMsg[offset++]=(byte)((this.streamHandle)&0xff);
		// A start of 0 writes 0x80000000, the same value that pause and resume always send.
		if(startPlayPointMilliSec==0){
			playMsg[offset++]=(byte)(0x80);
			playMsg[offset++]=(byte)0;
			playMsg[offset++]=(byte)0;
			playMsg[offset++]=(byte)0;
		}else{
			playMsg[offset++]=(byte)((startPlayPointMilliSec>>24)&0xff);
			playMsg[offset++]=(byte)((startPlayPointMilliSec>>16)&0xff);
			playMsg[offset++]=(byte)((startPlayPointMilliSec>>8)&0xff);
			playMsg[offset++]=(byte)((startPlayPointMilliSec)&0xff);
		}
		// stop point 0x7fffffff
		playMsg[offset++]=(byte)0x7f;
		playMsg[offset++]=(byte)0xff;
		playMsg[offset++]=(byte)0xff;
		playMsg[offset++]=(byte)0xff;
		// The scale bytes fill bytes 16 to 19, after the stop point.
		System.arraycopy(this.scaleNumerator, 0, playMsg, offset, 2);
		offset+=2;
		System.arraycopy(this.scaleDenominator, 0, playMsg, offset, 2);
		offset+=2;
		return playMsg;
	}

	/**
	 * Consists of the header followed by the fixed value 0x80000000.
	 */
	private byte[] getPauseMessage(){
		int offset=0;
		pauseMsg[offset++]=LSCP_VERSION;
		pauseMsg[offset++]=nextTransactionId();
		pauseMsg[offset++]=(byte)OP_CODE_LSC_PAUSE;
		pauseMsg[offset++]=0;
		pauseMsg[offset++]=(byte)((this.streamHandle>>24)&0xff);
		pauseMsg[offset++]=(byte)((this.streamHandle>>16)&0xff);
		pauseMsg[offset++]=(byte)((this.streamHandle>>8)&0xff);
		pauseMsg[offset++]=(byte)((this.streamHandle)&0xff);
		pauseMsg[offset++]=(byte)0x80;
		pauseMsg[offset++]=0;
		pauseMsg[offset++]=0;
		pauseMsg[offset++]=0;
		return pauseMsg;
	}
	
	/**
	 * Consists of the header, the value 0x80000000 and the two scale pairs, laid out like play but
	 * with no stop point.
	 */
	private byte[] getResumeMessage(){
		int offset=0;
		resumeMsg[offset++]=LSCP_VERSION;
		resumeMsg[offset++]=nextTransactionId();
		resumeMsg[offset++]=(byte)OP_CODE_LSC_RESUME;
		resumeMsg[offset++]=0;
		resumeMsg[offset++]=(byte)((this.streamHandle>>24)&0xff);
		resumeMsg[offset++]=(byte)((this.streamHandle>>16)&0xff);
		resumeMsg[offset++]=(byte)((this.streamHandle>>8)&0xff);
		resumeMsg[offset++]=(byte)((this.streamHandle)&0xff);
		resumeMsg[offset++]=(byte)0x80;
		resumeMsg[offset++]=0;
		resumeMsg[offset++]=0;
		resumeMsg[offset++]=0;
		System.arraycopy(this.scaleNumerator, 0, resumeMsg, offset, 2);
		offset+=2;
		System.arraycopy(this.scaleDenominator, 0, resumeMsg, offset, 2);
		offset+=2;
		return resumeMsg;
	}
	
	/**
	 * Consists of the 8-byte header only. The reply's mode and NTP time are what getStatus is used
	 * for.
	 */
	private byte[] getStatusMessage(){
		int offset=0;		
		statusMsg[offset++]=LSCP_VERSION;
		statusMsg[offset++]=nextTransactionId();
		statusMsg[offset++]=(byte)OP_CODE_LSC_STATUS;
		statusMsg[offset++]=0;
		statusMsg[offset++]=(byte)((this.streamHandle>>24)&0xff);
		statusMsg[offset++]=(byte)((this.streamHandle>>16)&0xff);
		statusMsg[offset++]=(byte)((this.streamHandle>>8)&0xff);
		statusMsg[offset++]=(byte)((this.streamHandle)&0xff);
		
		return statusMsg;
	}
	
	
}
