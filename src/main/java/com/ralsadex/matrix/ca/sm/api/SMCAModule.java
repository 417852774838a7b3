/*
 * Adapts the generic conditional-access module API to a native smart-card CA library. Most public
 * methods hand their arguments straight to a matching private native method. A few add work of
 * their own: formatting times, checking work-time strings, or wrapping the mail array in a list.
 * activate initializes the native layer once and deactivate tears it down; isCAActive reports
 * false until activate has run. Tuning data arrives through injectCAT, which gives the native
 * layer an EMM PID, and injectPMT, which pairs each elementary stream with an ECM PID and a
 * descrambling handler and then dispatches a CAEvent describing the service.
 */
package com.ralsadex.matrix.ca.sm.api;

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

public class SMCAModule extends CAModule
{
	public static final String TAG = "SMCAModule";

	/**
	 * ECM PIDs count as usable only when strictly greater than 0 and less than this value.
	 */
	public static final int PID_NULL = 8191;
	public static final int CA_SYSTEM_ID_NULL = 65535;

	public static final int SMCA_PAIRED_STATUS_OK = 1;
	public static final int SMCA_PAIRED_STATUS_NOCARD = 2;
	public static final int SMCA_PAIRED_STATUS_NOPAIRING = 3;
	public static final int SMCA_PAIRED_STATUS_PAIR_OTHER = 4;
	private static final int MAX_ES_NUM = 5;

	/**
	 * Static, so every instance shares it. injectPMT resets it to true before programming the
	 * descramblers and clears it once any stream is given an ECM PID; the final value selects the
	 * event that is dispatched.
	 */
	private static boolean bSrvFreeFlag = true;
	/**
	 * Reference bytes that isVendorMatch compares against a card's fingerprint.
	 */
	private static final byte[] _CAFootpoint = { 0x3b, 0x02, 0x1c, 0x72 };

	/**
	 * The native layer decides whether a CA_system_ID belongs to this CA; both injectPMT and
	 * injectCAT filter CA descriptors through it.
	 */
	private native boolean isSMCaSystemIdNative(int sysId);

	public SMCAModule()
	{
		super();
	}

	@Override
	public boolean startDescrambling(int width, int height, int serviceId, int progId, int frequency)
	{
		Log.i(TAG, "startDescrambling servcie_id = " + serviceId);
		// The native result is discarded; this method returns true regardless, and the size,
		// program and frequency arguments are not used.
		startDescramblingNative();
		return true;
	}

	public boolean stopDescrambling()
	{
		// Succeeds only when the native call returns exactly 1.
		return stopDescramblingNative() == 1;
	}

	@Override
	public String getCACardId()
	{
		Log.d(TAG, "ENTER getCACardId");
		String ret = getCardIdNative();
		Log.d(TAG, "EXIT getCACardId = " + ret);
		return ret;
	}

	@Override
	public int getInsideCardId()
	{
		return getInsideCardIdNative();
	}

	@Override
	public int getCOSVersion()
	{
		return getCOSVersionNative();
	}

	@Override
	public String getCASManu()
	{
		return getCASManuNative();
	}

	@Override
	public int isPinLocked()
	{
		return isPinLockedNative();
	}

	@Override
	public int getMotherCardId()
	{
		return getMotherCardIdNative();
	}

	@Override
	public int getAreaId()
	{
		return getAreaIdNative();
	}

	@Override
	public int getAreaLockStatus()
	{
		return getAreaLockStatusNative();
	}

	@Override
	public String getRecvAreaTSTime()
	{
		long times = getRecvAreaTSTimeNative();
		String result = null;
		Log.i(TAG, "ENTER getRecvAreaTSTime times = " + times);
		// A negative native value means no time is available, so null is returned.
		if(times < 0)
		{
			return result;
		}
		// The native value is in seconds and is scaled to milliseconds; for example, 60 becomes
		// Date(60000), formatted in the default time zone.
		Date d = new Date(times * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		result = formatter.format(d);
		Log.i(TAG, "EXIT getRecvAreaTSTime ret = " + result);
		return result;
	}

	@Override
	public void showOSDOver(int reserve)
	{
		showOSDOverNative(reserve);
	}

	@Override
	public void switchPrint(boolean bOpen)
	{
		switchPrintNative(bOpen);
	}

	@Override
	public void savePdsd(int reserve)
	{
		savePdsdNative(reserve);
	}

	@Override
	public void switchChannelOver(int reserve)
	{
		switchChannelOverNative(reserve);
	}

	@Override
	public int getRating()
	{
		Log.d(TAG, "ENTER getRating");
		int ret = getRatingNative();
		Log.d(TAG, "EXIT getRating = " + ret);
		return ret;
	}

	@Override
	public int setRating(String pin, int rating)
	{

		int ret = -1;
		Log.d(TAG, "ENTER setRating rating=" + rating);

		ret = setRatingNative(pin, rating);
		Log.d(TAG, "EXIT setRating ret=" + ret);
		return ret;
	}

	@Override
	public String getVersion()
	{
		String ver = null;
		Log.d(TAG, "ENTER getVersion ");
		ver = getVersionNative();
		Log.d(TAG, "EXIT getVersion version=" + ver);
		return ver;
	}

	@Override
	public String getStartWorkTime()
	{
		String time = null;
		Date startTime = getStartWorkTimeNative();
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if(startTime != null)
		{
			// Characters 11 to 16 of the "yyyy-MM-dd HH:mm:ss" text are the "HH:mm" part; a time
			// part of 08:30:00 yields "08:30". A null Date from native gives null.
			time = formater.format(startTime).substring(11, 16);
		}
		Log.i(TAG, "EXIT getStartWorkTime ret = " + time);
		return time;
	}

	@Override
	public String getEndWorkTime()
	{
		String time = null;
		Date endTime = getEndWorkTimeNative();
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if(endTime != null)
		{
			// Same "HH:mm" extraction as getStartWorkTime.
			time = formater.format(endTime).substring(11, 16);
		}
		Log.i(TAG, "EXIT getEndWorkTime ret = " + time);
		return time;
	}


	public int setWorkTime(String pin, String startTime, String endTime) throws IllegalArgumentException
	{
		// Both times must be five characters with ':' at index 2, as in "08:30". Null arguments
		// raise NullPointerException, and non-numeric parts make Integer.valueOf throw
		// NumberFormatException.
		if(startTime.length() != 5 || endTime.length() != 5 || startTime.charAt(2) != ':' || endTime.charAt(2) != ':')
		{
			throw new IllegalArgumentException(String.format("错误的时间格式, start(%s)-%d, end(%s)-%d",
				startTime, startTime.length(), endTime, endTime.length()));
		}

		String startHour = startTime.substring(0, 2);
		String startMinute = startTime.substring(3, 5);
		String endHour = endTime.substring(0, 2);
		String endMinute = endTime.substring(3, 5);

		int sh = Integer.valueOf(startHour);
		int sm = Integer.valueOf(startMinute);
		// Hours from 0 to 24 and minutes from 0 to 59 are accepted; "08:30" gives sh=8 and sm=30.
		if (sh < 0 || sh > 24 || sm < 0 || sm > 59)
		{
			throw new IllegalArgumentException("错误的时间格式, startTime=" + startTime);
		}

		int eh = Integer.valueOf(endHour);
		int em = Integer.valueOf(endMinute);
		if (eh < 0 || eh > 24 || em < 0 || em > 59)
		{
			throw new IllegalArgumentException("错误的时间格式, endTime=" + endTime);
		}

		// The native call takes the PIN length separately from the PIN string.
		return setWorkTimeNative(pin.length(), pin, sh, sm, eh, em);
	}

	@Override
	public int changePin(String oldPin, String newPin)
	{
		int ret = -1;
		// Each PIN is passed with its length; a null PIN throws before the native call.
		ret = changePinNative(oldPin, oldPin.length(), newPin, newPin.length());
		return ret;
	}

	@Override
	public SMOperator[] getOperators(int index)
	{
		return getOperatorsNative(index);
	}

	@Override
	public boolean getPairCardInfo()
	{
		return getPairCardInfoNative();
	}

	@Override
	public boolean setParentPair()
	{
		return setParentPairNative();
	}

	@Override
	public SMEntitle[] getEntitles(int count)
	{
		return getEntitlesNative(count);
	}

	@Override
	public SMWallet getWallets(int count)
	{
		SMWallet wallet = null;
		wallet = getWalletsNative(count);
		return wallet;
	}

	@Override
	public SMIPPV[] getBookIpps()
	{
		return getBookIppsNative();
	}

	@Override
	public SMViewedIpp[] getViewedIpps()
	{
		return getViewedIppsNative();
	}

	@Override
	public int bookIpp(int ippID, int times, int price)
	{
		return bookIppNative(ippID, times, price);
	}

	@Override
	public void notifyBookIppOver(int bookSuc)
	{
		notifyBookIppOverNative(bookSuc);
	}

	@Override
	public List<CAMail> getCAMails()
	{
		Log.i(TAG, TAG + " getCAMails enter");
		List<CAMail> mailList = null;
		mailList = new ArrayList<CAMail>();
		// The returned list is never null: a null native array leaves it empty, and it is only
		// logged.
		SMCAMail mails[] = getCAMailsNative();
		if (mails != null)
		{
			for (SMCAMail mail : mails)
			{
				mailList.add(mail);
			}
		}
		else
		{
			Log.e(TAG, TAG + " getCAMails mails = " + mails);
		}
		return mailList;
	}

	@Override
	public int getCAMailRestSpace()
	{
		return 0;
	}

	@Override
	public boolean notifyEmailRead(int sn)
	{
		return notifyEmailReadNative(sn);
	}

	@Override
	public String getEmailContent(int sn) {
		return null;
	}

	@Override
	public boolean deleteCAMail(int seq_id)
	{
		// Forwards to the native deleteEmail using the sequence id.
		return deleteEmail(seq_id);
	}

	@Override
	public int verifyPin(String pin, int auth_mode)
	{
		return verifyPinNative(pin, auth_mode);
	}

	@Override
	protected void handleMsg(Message message)
	{
		// When obj is set it must be a CAEvent, because it is cast here for logging.
		if(message.obj != null)
		{
			Log.i(TAG, String.format("handleMsg(what=%d,  eventType=%d)", message.what, ((CAEvent)message.obj).getEvent()));
		}

		// No SM-specific cases are handled; every message goes to the base class.
		switch (message.what)
		{
			default:
				super.handleMsg(message);
				break;

		}
	}

	@Override
	public void activate()
	{
		// The base activate runs before the guard, so it runs again even when this module is
		// already active.
		super.activate();

		if (_activate == true)
		{
			return;
		}
		_activate = true;

		// isNativeInited is tracked apart from _activate so that initNative runs once per
		// activate/deactivate cycle.
		if(isNativeInited == false)
		{
			initNative();
			isNativeInited = true;
		}
		Log.i(TAG, "Activate SMCA success!");
	}

	private boolean isNativeInited = false;

	@Override
	public void deactivate()
	{
		if (_activate == false)
		{
			return;
		}

		// The native layer is released only when it was initialized; both flags are cleared so a
		// later activate can initialize it again.
		if(isNativeInited == true)
		{
			uninitNative();
			isNativeInited = false;
		}

		_activate = false;
	}

	/**
	 * Returns true only when the first two bytes equal _CAFootpoint. Arrays shorter than two bytes
	 * never match, and a null array throws at the first log call.
	 */
	public boolean isVendorMatch(byte[] caFingerpoint)
	{
		Log.i(TAG, "ENTER isVendorMatch caFingerpoint.len=" + caFingerpoint.length);
		Log.e(TAG, "ATR: " + caFingerpoint.toString());
		boolean ret = false;
		// only the first two bytes of the footprint are compared
		if (caFingerpoint.length >= 2)
		{
			int i = 0;
			for (i = 0; i < 2; i++)
			{
				if (caFingerpoint[i] != _CAFootpoint[i])
				{
					Log.i(TAG, String.format("caFingerpoint[%d]=(%d), !=,  _CAFootpoint[%d]", i, caFingerpoint[i], i, _CAFootpoint[i]));
					break;
				}
			}
			Log.i(TAG, "isVendorMatch, i=" + i);
			if (i >= 2)
			{
				ret = true;
			}
		}

		if (ret == false)
		{
			Log.i(TAG, "not match");
		}

		return ret;
	}

	/**
	 * Pairs one stream PID with its ECM PID; -1 means no ECM PID has been found yet.
	 */
	private class EsInfo
	{
		public int esPid = -1;
		public int ecmPid = -1;
	}

	public void injectPMT(PMT pmt) throws RuntimeException
	{
		Log.d(TAG, "ENTER injectPMT");

		if(pmt == null)
		{
			return;
		}

		Log.d(TAG, "ENTER injectPMT - 1");

		List<EsInfo> esList = null;
		PMT.elementaryStream[] esArray = pmt.getStreams();

		boolean hasCADescriptor = false;

		// esList keeps PMT stream order, and its index i later selects descrambling handler i.
		esList = new ArrayList<EsInfo>(esArray.length);
		for (PMT.elementaryStream es : esArray)
		{
			Log.d(TAG, "ENTER injectPMT - 2");

			EsInfo esInfo = new EsInfo();
			esInfo.esPid = es.elementary_PID;
			esList.add(esInfo);

			DescriptorGroup desGroup = es.ES_info_descriptors;
			if (desGroup == null)
			{
				Log.i(TAG, "no desGrop");
				continue;
			}

			Descriptor[] descriptors = desGroup.findDescriptorByTag(CA_descriptor.DESCRIPTOR_TAG);
			if (descriptors == null || descriptors.length <= 0)
			{
				continue;
			}

			CA_descriptor caDesc = null;
			for (Descriptor desp : descriptors)
			{
				// Any CA descriptor sets this flag, whatever its system ID; that is what separates
				// EVENT_SERVICE_OTHER from EVENT_SERVICE_FREE.
				hasCADescriptor = true;
				if (desp instanceof CA_descriptor)
				{
					caDesc = (CA_descriptor)desp;

					// The first descriptor whose system ID the native layer accepts supplies this
					// stream's ECM PID, and the break stops the search.
					boolean isCDCa = isSMCaSystemIdNative(caDesc.get_CA_Syetem_ID());

					Log.d(TAG, "ENTER injectPMT - 3 isCDCa = " + isCDCa);
					if (isCDCa == true)
					{
						esInfo.ecmPid = caDesc.get_CA_PID();
						Log.e(TAG, String.format("esList.add, es.ecmPid(%d), es.esPID(%d)", esInfo.ecmPid, esInfo.esPid));
						break;
					}
				}
				else
				{
					Log.e(TAG, "isCDCaSystemIdNative false");
				}
			}
		}

		Log.d(TAG, "ENTER injectPMT - 4, esList.len=" + esList.size());

		int progNum = pmt.get_program_number();

		DescriptorGroup progDesGroup = pmt.getProgramDescriptors();
		if (progDesGroup != null)
		{
			Descriptor[] descriptors = progDesGroup.findDescriptorByTag(CA_descriptor.DESCRIPTOR_TAG);
			if (descriptors != null && descriptors.length > 0)
			{
				int caSystemId = 0;
				CA_descriptor caDesc = null;

				for (Descriptor desp : descriptors)
				{
					hasCADescriptor = true;
					// The first program-level CA descriptor the native layer accepts is applied,
					// and the break after the inner loop ends the search.
					caDesc = (CA_descriptor)desp;
					caSystemId = caDesc.get_CA_Syetem_ID();

					boolean isCDCa = isSMCaSystemIdNative(caSystemId);
					Log.d(TAG, "ENTER injectPMT - 5 isCDCa = " + isCDCa);
					if (isCDCa == true)
					{
						// program-level ECM PID applies to streams without a valid one of their own
						for (EsInfo esInfo : esList)
						{
							Log.d(TAG, "ENTER injectPMT - 6");

							// A stream keeps its own usable ECM PID; a stream still at -1 takes
							// the program-level PID instead.
							if (esInfo.ecmPid > 0 && esInfo.ecmPid < PID_NULL)
							{
								continue;
							}

							esInfo.ecmPid = caDesc.get_CA_PID();
							Log.e(TAG, String.format("esList, es.ecmPid(%d), es.esPID(%d)",
								esInfo.ecmPid, esInfo.esPid));
						}
						break;
					}
					else
					{
						Log.e(TAG, "isCDCaSystemIdNative false, sysID=" + caSystemId);
					}

				}
			}
		}
		Log.d(TAG, "ENTER injectPMT - 7, esList.size=" + esList.size());

		// Reset on every call so a previous PMT's result does not carry over.
		bSrvFreeFlag = true;

		for (int i = 0; i < esList.size(); i++)
		{
			// Streams beyond the number of available handlers are not programmed, and the loop
			// stops there.
			if(i >= this.getDescramblingHandlerNum())
			{
				Log.e(TAG, "need more descrambler!");
				break;
			}

			EsInfo esInfo = esList.get(i);
			int descramblingHandler = getDescramblingHandler(i);
			// Only streams with a usable ECM PID are programmed: the descrambling PID is set on
			// the handler first, then the ECM PID is bound to it.
			if(esInfo.ecmPid > 0 && esInfo.ecmPid < PID_NULL)
			{
				setDescramblingPIDNative(descramblingHandler, esInfo.esPid);
				setEcmPIDNative(progNum, esInfo.ecmPid, esInfo.esPid, descramblingHandler);
				bSrvFreeFlag = false;
			}
		}

		// If no stream got an ECM PID and there were no CA descriptors, the native ECM setup is
		// cleared with zeros and the service is reported free. If CA descriptors exist but none
		// matched, EVENT_SERVICE_OTHER is sent. Example: a PMT whose only CA descriptor has
		// another system ID dispatches OTHER.
		if (bSrvFreeFlag == true && hasCADescriptor == false)
		{		
			setEcmPIDNative(0, 0, 0, 0);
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
	 * Sends the PID of the first CA descriptor the native layer accepts as the EMM PID. A null
	 * CAT, no descriptors or no match sends 0 instead.
	 */
	public void injectCAT(CAT cat)
	{
		boolean hasEmmPID = false;
		if (cat != null)
		{
			DescriptorGroup desGroup = cat.get_descriptor();
			Descriptor[] descriptors = desGroup.findDescriptorByTag(CA_descriptor.DESCRIPTOR_TAG);
			if (descriptors != null && descriptors.length > 0)
			{
				int caSystemId = 0;
				CA_descriptor caDesc = null;

				for (Descriptor desp : descriptors)
				{
					if (desp instanceof CA_descriptor)
					{
						caDesc = (CA_descriptor)desp;
						caSystemId = caDesc.get_CA_Syetem_ID();

						boolean isCDCa = isSMCaSystemIdNative(caSystemId);
						if (isCDCa == true)
						{
							int emmPid = caDesc.get_CA_PID();

							hasEmmPID = true;
							setEmmPIDNative(emmPid);
							break;
						}
					}
				}
			}
		}

		if (!hasEmmPID)
		{
			setEmmPIDNative(0);
		}
	}

	public void notifyAVCodecReady(int AVCodec)
	{
		notifyAVCodecReadyNative(AVCodec);
	}

	public int getCAIdentification()
	{
		// Always reports the SM vendor constant.
		return CAVendor.CA_VENDOR_SM;
	}

	@Override
	public boolean isCAActive()
	{
		// The native layer is queried only after activate; before that the result is false.
		if (_activate == false)
		{
			Log.e(TAG, "not activate 111");
			return false;
		}

		return isCAActiveNative();
	}

	@Override
	protected int getDescramblingHandler(int index)
	{
		return super.getDescramblingHandler(index);
	}

	@Override
	protected int getDescramblingHandlerNum()
	{
		return super.getDescramblingHandlerNum();
	}

	/* Native interfaces */
	private native int startDescramblingNative();

	private native int stopDescramblingNative();

	private native String getCardIdNative();

	private native int getInsideCardIdNative();

	private native int getCOSVersionNative();

	private native String getCASManuNative();

	private native int isPinLockedNative();

	private native int getMotherCardIdNative();

	private native int getAreaIdNative();

	private native int getAreaLockStatusNative();

	private native int getRecvAreaTSTimeNative();

	private native void showOSDOverNative(int reserve);

	private native void switchPrintNative(boolean bOpen);

	private native void savePdsdNative(int reserve);

	private native void switchChannelOverNative(int reserve);

	private native int getRatingNative();

	private native int setRatingNative(String pin, int rating);

	private native String getVersionNative();

	private native Date getStartWorkTimeNative();

	private native Date getEndWorkTimeNative();

	private native int setWorkTimeNative(int pinLen, String pin, int startHour,
		int startMinute, int endHour, int endMinute);

	private native int changePinNative(String oldPin, int oldLen, String newPin, int newLen);

	private native SMOperator[] getOperatorsNative(int index);

	private native boolean getPairCardInfoNative();

	private native boolean setParentPairNative();

	private native SMEntitle[] getEntitlesNative(int count);

	private native SMWallet getWalletsNative(int count);

	private native SMIPPV[] getBookIppsNative();

	private native int bookIppNative(int productId, int bookTimes, int bookFee);

	private native void notifyBookIppOverNative(int reserve);

	private native SMViewedIpp[] getViewedIppsNative();

	private native SMCAMail[] getCAMailsNative();
	private native boolean deleteEmail(int seq_id);

	private native boolean notifyEmailReadNative(int sn);
	private native int verifyPinNative(String pin, int auth_mode);

	private native boolean initNative();
	private native boolean uninitNative();

	private native void setEmmPIDNative(int emmPid);

	private native void setEcmPIDNative(int programNumber, int ecmPid, int esPid, int demulti);
	private native int setDescramblingPIDNative(int demulti, int esPid);

	private native void notifyAVCodecReadyNative(int AVCodec);
	private native boolean isCAActiveNative();
}
