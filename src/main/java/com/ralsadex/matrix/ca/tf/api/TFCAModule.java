/*
 * Connects a conditional-access module to native code for one CA vendor. Most public methods log
 * and pass their arguments to a private native method, then return card, rating, work-time,
 * pairing, entitlement, wallet, IPPV and mail data unchanged. activate must run before isCAActive
 * can report true, and it calls initNative once until deactivate calls uninitNative. injectPMT and
 * injectCAT turn parsed PMT and CAT tables into ECM and EMM PIDs for the native side, using
 * isCDCaSystemIdNative to select CA descriptors. injectPMT then dispatches one CAEvent that says
 * whether the service is free, carries CA descriptors with no usable ECM PID, or is being
 * descrambled.
 */
package com.ralsadex.matrix.ca.tf.api;

import android.os.Message;
import android.util.Log;

import com.ralsadex.matrix.ca.api.CAEvent;
import com.ralsadex.matrix.ca.api.CAMail;
import com.ralsadex.matrix.ca.api.CAModule;
import com.ralsadex.matrix.ca.contract.CAContract.CAVendor;
import com.ralsadex.matrix.sicache.descriptors.CA_descriptor;
import com.ralsadex.matrix.sicache.descriptors.Descriptor;
import com.ralsadex.matrix.sicache.descriptors.DescriptorGroup;
import com.ralsadex.matrix.sicache.tables.CAT;
import com.ralsadex.matrix.sicache.tables.PMT;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TFCAModule extends CAModule {
    
	public TFCAModule() {
		super();
		// The native layer stays uninitialised until activate runs, and this flag keeps the
		// initNative and uninitNative calls paired.
		isNativeInited = false; 
	}
        
    /**
     * Logs the service id and returns true without calling the native layer; PIDs reach native
     * code only through injectPMT.
     */
    public boolean startDescrambling(int id, int pid, int service_id, int count, int mode) {
    	boolean ret = true;
    	Log.i(TAG, "startDescrambling servcie_id = " + service_id);
    	
    	return ret;
    }
	
    public boolean stopDescrambling() {
        return true;
    }
	
    public String getCACardId() {
		String cardId = null;
		Log.d(TAG, "ENTER getCACardId");
		cardId = getCardIdNative();
		Log.d(TAG, "EXIT getCACardId = " + cardId);
		return cardId;
	}

    public int getRating() {
		int rating = 0; 
		Log.d(TAG, "ENTER getRating");
		rating = getRatingNative();
		Log.d(TAG, "EXIT getRating = " + rating);
		return rating;
	}
    
    public int setRating(String pin, int rating) {
		int ret = -1; 
		Log.d(TAG, "ENTER setRating rating=" + rating);
		ret = setRatingNative(pin, rating);
		Log.d(TAG, "EXIT setRating ret=" + ret);
		return ret;
	}

    public String getVersion() {
        String version = "0.0.0.0";
		Log.d(TAG, "ENTER getVersion ");
		version = getVersionNative();
		Log.d(TAG, "EXIT getVersion version=" + version);
		return version;
	}
	
	public String getStartWorkTime() {
		Date date = null;
		SimpleDateFormat simpleDateFormat = null;
		String szRet = null;
		// The native call returns a Date or null, and null is passed straight back to the caller.
		date = getStartWorkTimeNative();
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if(date != null) {
			// Characters 11 to 15 of the yyyy-MM-dd HH:mm:ss form are the HH:mm part, so a time of
			// 08:30:45 gives 08:30. Seconds are dropped, and the formatter uses the device's
			// default time zone.
			szRet = simpleDateFormat.format(date).substring(11, 16);
		} else {
			szRet = null;
		}

		Log.i(TAG, "EXIT getStartWorkTime ret = " + szRet);
		return szRet;
    }
	
	public String getEndWorkTime() {
		Date date = null;
		SimpleDateFormat simpleDateFormat = null;
		String szRet = null;
		date = getEndWorkTimeNative();
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if(date != null) {
			// Uses the same HH:mm extraction as getStartWorkTime, applied to the end time.
			szRet = simpleDateFormat.format(date).substring(11, 16);
		} else {
			szRet = null;
		}
		
		Log.i(TAG, "EXIT getStartWorkTime ret = " + szRet);
		return szRet;
    }
	
	/**
	 * @param startTime 开始时间(字符串格式为hh:mm)
	 * @param endTime 结束时间(字符串格式为hh:mm)
	 * @throws IllegalArgumentException 时间格式不合法
	 */
    public int setWorkTime(String pin, String startTime, String endTime) throws IllegalArgumentException {
    	// Checks the shape before parsing: both strings must be exactly five characters with a
    	// colon at index 2, so 8:30 and 08.30 are rejected. A null argument throws
    	// NullPointerException here.
    	if (startTime.length() != 5 || endTime.length() != 5 || startTime.charAt(2) != ':' || endTime.charAt(2) != ':')
    	{
    		throw new IllegalArgumentException(String.format("错误的时间格式, start(%s)-%d, end(%s)-%d", startTime, startTime.length(), endTime, endTime.length()));
    	}
    	
    	String startHour = startTime.substring(0, 2);
    	String startMin = startTime.substring(3, 5);
    	// Non-digit parts such as ab:cd pass the shape check but make Integer.valueOf throw
    	// NumberFormatException, which is itself an IllegalArgumentException, so the declared
    	// contract still holds.
    	int nStartHour = Integer.valueOf(startHour);
    	int nStartMin = Integer.valueOf(startMin);
    	// Hours 0 to 24 and minutes 0 to 59 pass, so 24:00 is accepted and 25:00 throws.
    	if (nStartHour < 0 || nStartHour > 24 || nStartMin < 0 || nStartMin > 59)
    	{
    		throw new IllegalArgumentException("错误的时间格式, startTime=" + startTime);
    	}
    	
    	String endHour = endTime.substring(0, 2);
    	String endMin = endTime.substring(3, 5);
    	int nEndHour = Integer.valueOf(endHour);
    	int nEndMin = Integer.valueOf(endMin);
    	if (nEndHour < 0 || nEndHour > 24 || nEndMin < 0 || nEndMin > 59)
    	{
    		throw new IllegalArgumentException("错误的时间格式, endTime=" + endTime);
    	}
    	
		// For 08:30 to 22:15 the native call receives 8, 30, 22, 15. The start time is not
		// required to come before the end time.
		return setWorkTimeNative(pin, nStartHour, nStartMin, nEndHour, nEndMin);
    }
	
    public int getPairedStatus() {
		return getPairedStatusNative();
    }
    
    public String[] getPairedSTBs() {
        return getPairedSTBsNative();
    }
    
    public int changePin(String oldPin, String newPin) {
        return changePinNative(oldPin, newPin);
    }
    
    public TFOperator[] getOperators() {
        return getOperatorsNative();
    }
    
    public int[] getDetitleIds(int operatorID) {
        return getDetitleIdsNative(operatorID);
    }
    
    public boolean delDetitle(int operatorID, int detitleId) {
        return delDetitleNative(operatorID, detitleId);
    }
    
    public TFChildInfo getPairCardInfo(int operatorID) {
        return getPairCardInfoNative(operatorID);
    }
    
    public int setParentPair(int operatorID, boolean isParent) {
        return setParentPairNative(operatorID, isParent);
    }
    
    public TFEntitle[] getEntitles(int operatorID) {
        return getEntitlesNative(operatorID);
    }
    
    public TFWallet[] getWallets(int operatorID) {
        return getWalletsNative(operatorID);
    }
    
    public IPPV[] getIPPVPrograms(int operatorID) {
        return getIPPVProgramsNative(operatorID);
    }

    public List<CAMail> getCAMails() {
    	Log.i(TAG, "TFCAModule getCAMails enter");
    	List<CAMail> list = new ArrayList<CAMail>();
    	TFCAMail[] mails = getCAMailsNative();
    	
    	// A null array from native code gives an empty list, so callers never get null, and each
    	// TFCAMail is added as a CAMail.
    	if (mails != null) {
    		for (TFCAMail mail : mails) {
    			list.add(mail);
    		}
    	} else {
    		Log.e(TAG, "TFCAModule getCAMails mails = " + mails);
    	}
    	
        return list;
    }

    public int getCAMailRestSpace() {
        return getEmailRestSpace();
    }
    
    public int[] getACList(int operatorID) {
        Log.i(TAG, "getACList");
        return getACListNative(operatorID);
    }
    
    /**
     * Returns true without any native call.
     */
    public boolean notifyEmailRead(int emailId) {
        return true;
    }
    
    public String getEmailContent(int emailId) {
        return getEmailContentNative(emailId);
    }
    
    public boolean deleteCAMail(int emailId) {
    	Log.i(TAG, "deleteCAMail enter");
    	return deleteEmail(emailId);
    }
    
    public String getTVID() {
        String stbID = getTVIDNative();
        
        Log.d(TAG, "EXIT getTVID StbId=" + stbID);
        
		return stbID;
    }
    
    public int StopIPPVBuyDlg(int cancel, int program_id, String pin, IPPVPrice price) {
        // A cancel value of 0 is forwarded with no pin and a zero price. Any other cancel value
        // needs both a pin and a price; if either is missing, the method returns 2 without calling
        // native code.
        if(cancel == 0)
        {
            return StopIPPVBuyDlgNative(cancel, program_id, null, 0, 0);
        }
        else if(pin != null && price != null)
        {
            Log.i(TAG , "StopIPPVBuyDlg with pin");
            return StopIPPVBuyDlgNative(cancel, program_id, pin, 
                    price.getPrice(), price.getPriceCode());
        }
        Log.i(TAG , "INPUT ERROR");
        return 2; //Input error
    }

	@Override
	protected void handleMsg(Message m) 
	{
		// m.obj is cast to CAEvent only for this log line, so a non-null obj of any other type
		// throws ClassCastException here.
		if(m.obj != null) {
			Log.i(TAG, String.format("handleMsg(what=%d,  eventType=%d)", m.what,((CAEvent)m.obj).getEvent()));
		}
		
		// No message type is handled in this class, so every message goes to the base class.
		switch(m.what) {
		default:
			super.handleMsg(m);
			break;			
		}
	}

	@Override
	public void activate() {
		// The base activation runs on every call, including repeated ones, before this class
		// checks its own activation flag.
		super.activate();

		if (_activate) {
			return;
		}
		
		_activate = true;

		// Because deactivate clears isNativeInited, a later activate initialises the native layer
		// again.
		if (!isNativeInited) {
            initNative();
            isNativeInited = true;
        }

		Log.i(TAG, "Activate TFCA success!");
	}

	/**
	 * Does nothing unless the module is active. Otherwise it tears down the native layer before
	 * clearing the activation flag, so isCAActive returns false afterwards.
	 */
	public void deactivate() {
		if (!_activate)
			return;

		if (isNativeInited) {
            uninitNative();
            isNativeInited = false;
        }
		
		_activate = false;
	}

	/**
	 * Compares only the first two bytes of caFingerpoint with the first two of _CAFootpoint; the
	 * rest of the table is never checked. An array shorter than two bytes returns false, and a
	 * null array throws at the length log.
	 */
	public boolean isVendorMatch(byte[] caFingerpoint) {
		int i = 0;
		Log.i(TAG, "ENTER isVendorMatch caFingerpoint.len=" + caFingerpoint.length);
		
		Log.e(TAG, "ATR" + ": " + caFingerpoint.toString());
		if (caFingerpoint.length >= 2) 
		{
			for (; i < 2; i++) 
			{
				if (caFingerpoint[i] != _CAFootpoint[i])
				{
					Log.i(TAG, String.format("caFingerpoint[%d]=(%d), !=,  _CAFootpoint[%d]", i, caFingerpoint[i], i, _CAFootpoint[i]));
					break;
				}
			}
			
			Log.i(TAG, "isVendorMatch, i=" + i);
			
			// i reaches 2 only when the loop finishes without a mismatch break.
			if (i >= 2)
				return true; 
		}
		
		Log.i(TAG, "not match");
		return false;
	}

	/**
	 * A null PMT returns before any native call or event. Otherwise the method works in three
	 * steps: it collects per-stream ECM PIDs, fills gaps from the program-level descriptors, then
	 * hands the PIDs to the native layer and dispatches exactly one CAEvent.
	 */
	public void injectPMT(PMT pmt) throws RuntimeException {
            Log.d(TAG, "ENTER injectPMT");
            
            if (pmt == null) {
                return;
            }
            
            Log.d(TAG, "ENTER injectPMT - 1");
            
            boolean hasCADescriptor = false;
            PMT.elementaryStream[] elStrms = pmt.getStreams();
            // Holds one EsInfo per elementary stream in PMT order, so a list index later matches a
            // descrambler handler index.
            List<EsInfo> esList = new ArrayList<EsInfo>(elStrms.length);
            Descriptor[] descs = null;

            // get ecm_pid & es_pid
            for (PMT.elementaryStream strm : elStrms) 
            {
                Log.d(TAG, "ENTER injectPMT - 2");
                EsInfo es = new EsInfo();
                es.esPid = strm.elementary_PID;
                esList.add(es);
                
                // get ecm_pid
                DescriptorGroup desGroup = strm.ES_info_descriptors;
                if (desGroup == null) 
                {
                    Log.i(TAG, "no desGrop");
                } 
                else 
                {
                    descs = desGroup.findDescriptorByTag(CA_descriptor.DESCRIPTOR_TAG);
                    
                    if(descs != null && descs.length > 0) 
                    {
                        CA_descriptor ca = null;
                        for (Descriptor desc : descs) 
                        {  
                            // Set for every descriptor with the CA tag before its system id is
                            // checked, so a PMT whose CA descriptors are all rejected by
                            // isCDCaSystemIdNative still counts as having CA descriptors.
                            hasCADescriptor = true;
                            if(desc instanceof CA_descriptor)
                            {
                                ca = (CA_descriptor)desc;  
                                boolean isCDCa = isCDCaSystemIdNative(ca.get_CA_Syetem_ID());
                                Log.d(TAG, "ENTER injectPMT - 3 isCDCa = " + isCDCa);
                                // The first accepted CA descriptor sets the stream's ECM PID, and
                                // the break makes later descriptors for that stream be ignored.
                                if (isCDCa) 
                                {
                                    es.ecmPid = ca.get_CA_PID();
                                    Log.e(TAG, String.format("esList.add, es.ecmPid(%d), es.esPID(%d)", es.ecmPid, es.esPid));
                                    break;
                                }
                            }
                            else
                            {
                                Log.e(TAG, "isCDCaSystemIdNative false");
                            }
                        }
                    }
                }
            }
            
            Log.d(TAG, "ENTER injectPMT - 4, esList.len=" + esList.size());
            
            // get ecm_pid of program_info_descriptor
            DescriptorGroup desGroup = pmt.getProgramDescriptors();
            // Program-level CA descriptors fill in only streams that found no valid ECM PID of
            // their own; a stream-level PID inside the valid range is kept.
            if (desGroup != null) {
                // get CA descriptor
                descs = desGroup.findDescriptorByTag(CA_descriptor.DESCRIPTOR_TAG);
                if(descs != null && descs.length > 0) 
                {
                    CA_descriptor ca = null;
                    for (Descriptor desc : descs) {                         
                        hasCADescriptor = true; 
                        
                        ca = (CA_descriptor)desc;

                        int iSysID = ca.get_CA_Syetem_ID();
                        boolean isCDCa = isCDCaSystemIdNative(iSysID);
                        Log.d(TAG, "ENTER injectPMT - 5 isCDCa = " + isCDCa);
                        if (isCDCa) {
                            for (EsInfo es : esList) 
                            {
                                Log.d(TAG, "ENTER injectPMT - 6 es.ecmPid = " + es.ecmPid);
                                // Streams still holding the -1 default, or anything outside
                                // 1..8190, take the program-level ECM PID.
                                if (es.ecmPid <= 0 || es.ecmPid >= PID_NULL) 
                                {
                                    es.ecmPid = ca.get_CA_PID();
                                    Log.e(TAG, String.format("esList, es.ecmPid(%d), es.esPID(%d)", es.ecmPid, es.esPid));
                                }
                            }

                            // Only the first accepted program-level descriptor is applied.
                            // Rejected ones are logged and the scan moves to the next descriptor.
                            break;
                        } else {
                            Log.e(TAG, "isCDCaSystemIdNative false, sysID=" + iSysID);
                        }                           
                    }
                }
            }

            int progNum = pmt.get_program_number();

            Log.d(TAG, "ENTER injectPMT - 7, esList.size=" + esList.size());
            
            // The native side receives a type-1 call, then one type-2 call for each stream with a
            // valid ECM PID, then a type-0 call, so these two calls bracket the per-stream calls.
            setEcmPIDNative(1, 0, 0, 0, 0);
            // Reset before the loop and cleared as soon as any stream gets a valid ECM PID.
            // Because the field is static, all instances share this value.
            bSrvFreeFlag = true;
            for (int i = 0; i < esList.size(); i++) 
            {
                // Streams beyond the number of descramblers are dropped, so with 2 handlers and 3
                // streams the third stream is never set up.
                if (i >= getDescramblingHandlerNum()) 
                {
                    Log.e(TAG, "need more descrambler!");
                    break;
                }
                
                EsInfo es = esList.get(i);
                // Handler i belongs to stream i. A stream without a valid ECM PID leaves its
                // handler unassigned here.
                int desHandle = getDescramblingHandler(i);
                
                if (es.ecmPid > 0 && es.ecmPid < PID_NULL) //valid ecm id
                {
                    setDescramblingPIDNative(desHandle, es.esPid);
                    setEcmPIDNative(2, progNum, es.ecmPid, es.esPid, desHandle);
                    
                    bSrvFreeFlag = false;                                        
                }              
            }
            
            Log.d(TAG, "ENTER injectPMT - 8 bSrvFreeFlag=" + bSrvFreeFlag + ",hasCADescriptor=" + hasCADescriptor);
            
            setEcmPIDNative(0, 0, 0, 0, 0);
                
            // No valid ECM PID and no CA descriptor gives SERVICE_FREE. CA descriptors but no
            // valid ECM PID gives SERVICE_OTHER. Any valid ECM PID gives CHECK_VIDEO_IS_OUTPUT.
            // For example, a PMT whose only CA descriptor has a rejected system id gives
            // SERVICE_OTHER.
            if (bSrvFreeFlag == true && hasCADescriptor == false) {
                dispatchCAEvent(new CAEvent(CAEvent.EVENT_SERVICE_FREE, 0, null));
            } 
            else if(bSrvFreeFlag == true && hasCADescriptor == true) 
            {
                dispatchCAEvent(new CAEvent(CAEvent.EVENT_SERVICE_OTHER, 0, null));
            } 
            else 
            {
                Log.d(TAG, "ENTER injectPMT send EVENT_CHECK_VIDEO_IS_OUTPUT");
                dispatchCAEvent(new CAEvent(CAEvent.EVENT_CHECK_VIDEO_IS_OUTPUT, 0, null));
            }
            
            Log.d(TAG, "EXIT injectPMT");
        }

	/**
	 * Passes the system id and PID of the first CA descriptor that isCDCaSystemIdNative accepts to
	 * setEmmPIDNative. A null CAT, a CAT without CA descriptors, or one where none is accepted
	 * sends setEmmPIDNative(0, 0) instead, so each call makes exactly one setEmmPIDNative call.
	 */
	public void injectCAT(CAT cat) {
		boolean bFound = false;
		
		if (null != cat) {
		    DescriptorGroup desGroup = cat.get_descriptor();
			Descriptor[] descs = desGroup
					.findDescriptorByTag(CA_descriptor.DESCRIPTOR_TAG);
			if (descs != null && descs.length > 0) {
				CA_descriptor ca = null;
				for (Descriptor desc : descs) {
					// Descriptors of other classes found under the CA tag are skipped.
					if(desc instanceof CA_descriptor)
					{                                
					    ca = (CA_descriptor)desc;
                                            int sysid = ca.get_CA_Syetem_ID();
                                            boolean isCDCa =  isCDCaSystemIdNative(sysid);
                                            
                                            if (isCDCa == true) {
                                                int emmPID = ca.get_CA_PID();
                                                bFound = true;
                                                setEmmPIDNative(sysid, emmPID);
                                                break;
                                            }
					}
				}
			}
		}
		
		if (false == bFound) {
                    setEmmPIDNative(0, 0);	  
		}
	}

	public void notifyAVCodecReady(int avCodec) {
		notifyAVCodecReadyNative(avCodec);
	}

	/**
	 * Returns the constant vendor code, whatever the card or native state.
	 */
	public int getCAIdentification() {
		return CAVendor.CA_VENDOR_TF;
	}
	
	/**
	 * Returns false without querying native code while the module is not activated.
	 */
	public boolean isCAActive() {
		
		if(!_activate){
			Log.e(TAG, "not activate 111");
			return false;
		}
		return isCAActiveNative();
	}

	@Override
	protected int getDescramblingHandler(int index) {
		return super.getDescramblingHandler(index);
	}

	@Override
	protected int getDescramblingHandlerNum() {
		return super.getDescramblingHandlerNum();
	}

        private native String getCardIdNative();
        
        private native int getRatingNative();
        
        private native int setRatingNative(String pin, int rating);
        
        private native String getVersionNative();
        
        private native String getTVIDNative();
        
        private native Date getStartWorkTimeNative();
    
        private native Date getEndWorkTimeNative();
        
        private native int setWorkTimeNative(String pin, int startHour ,int startMin , int endHour , int endMin );
        
        private native int getPairedStatusNative();
        
        private native String[] getPairedSTBsNative();
        
        private native int changePinNative(String oldPin, String newPin);
        
        private native TFOperator[] getOperatorsNative();
        
        private native int[] getDetitleIdsNative(int operatorID);
        
        private native boolean delDetitleNative(int operatorID, int detitleId);
        
        private native TFChildInfo getPairCardInfoNative(int operatorID);
        
        private native int setParentPairNative(int operatorID, boolean bParentPair);
        
        private native TFEntitle[] getEntitlesNative(int operatorID);
        
        private native TFWallet[] getWalletsNative(int operatorID);
        
        private native IPPV[] getIPPVProgramsNative(int operatorID);
        
        private native int StopIPPVBuyDlgNative(int cancel, int program_id, String pin, 
                int price, int priceCode);
        
        private native TFCAMail[] getCAMailsNative();
        
        private native String getEmailContentNative(int mailId);
        
        private native boolean deleteEmail(int mailId);
        
        private native int getEmailRestSpace();
        
        private native int[] getACListNative(int operatorID);
        
        private native boolean initNative();
        
        private native boolean uninitNative();
        
        private native void setEmmPIDNative(int sysID, int emmPID);
        
        private native void setEcmPIDNative(int type, int progID, int ecmPID, int esPID, int desHandle);

        private native int setDescramblingPIDNative(int desHandle, int pid);
        
        /**
         * injectPMT and injectCAT use this check as their only filter when choosing which CA
         * descriptors supply ECM and EMM PIDs.
         */
        private native boolean isCDCaSystemIdNative(int systemId);
        
        private native void notifyAVCodecReadyNative(int avType);
        
        private native boolean isCAActiveNative();

        public static final String TAG = "TFCAModule";
        
        //Invalid PID and invalid CA_SYSTEM_ID markers
        public static final int PID_NULL = 0x1fff;
        public static final int CA_SYSTEM_ID_NULL = 0xffff;
        // Expected leading ATR bytes of a matching smart card
        private static final byte[] _CAFootpoint = { 0x3B, 0x6C, 0x00, 0x00, 'N',
			'T', 'I', 'C', '2', 'G', '=', '\t', 'J', 0x03, 0x00, 0x00 };
        /**
         * Read after injectPMT's loop to choose the event; its value reflects the PMT most
         * recently injected through any instance.
         */
        private static boolean bSrvFreeFlag = true;
        /**
         * Set by activate after initNative and cleared by deactivate after uninitNative, so each
         * initialisation has a matching teardown.
         */
        private boolean isNativeInited;
        
        private static final int MTTFCA_LIST_OK = 0;
        private static final int MTTFCA_LIST_FIRST = 1;
        private static final int MTTFCA_LIST_ADD = 2;

        /**
         * Holds the PIDs for one elementary stream. The -1 defaults mean no PID was found, and the
         * range checks treat an ecmPid of -1 as invalid.
         */
        private class EsInfo{
            public int esPid = -1;
            public int ecmPid = -1;
        }
	/**
	 *已配对
	 */
	public static final int TFCA_PAIRED_STATUS_OK = 1;
	/**
	 *未插入智能卡或读卡失败
	 */
	public static final int TFCA_PAIRED_STATUS_NOCARD = 2;
	/**
	 *未配对
	 */
	public static final int TFCA_PAIRED_STATUS_NOPAIRING = 3;
	/**
	 *智能卡已与其他机顶盒配对
	 */
	public static final int TFCA_PAIRED_STATUS_PAIR_OTHER = 4;

}
