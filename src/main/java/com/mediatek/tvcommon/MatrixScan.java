/*
 * Drives a channel scan on a remote scan engine and turns the engine's events into progress and
 * completion callbacks for a TVScanner.ScannerListener. startScan resets the per-scan state,
 * builds the tuning parameters, registers the inner listener and starts the engine. The engine
 * then calls ScanUpdate on a binder thread, which updates the shared counters and posts listener
 * calls to the main looper. The end event saves the result, reports 100 and completion, then
 * unregisters. stopScan can save earlier, and a flag makes the save run at most once per scan.
 */
package com.mediatek.tvcommon;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.matrix.scan.api.ScanEventContract;
import com.ralsadex.matrix.scan.service.IRemoteScanEngine;
import com.ralsadex.matrix.scan.service.IRemoteScanEvent;
import com.ralsadex.matrix.scan.service.IRemoteScanListener;
import com.ralsadex.matrix.tuning.api.CableTuningParameters;
import com.ralsadex.matrix.tuning.api.TuningParameters;
import com.ralsadex.tvservice.api.dtv.mgr.DtvMgr;

public class MatrixScan {
	private static final String TAG = MatrixScan.class.getSimpleName();

	private IRemoteScanEngine scanEngine = null;
	private TVScanner.ScannerListener listener = null;

	/**
	 * Set by startScan; ScanUpdate checks for value 1 in the single-frequency case.
	 */
	private int scanType = -1;
	private int totalTVProgram  = 0;
	private int totalRadioProgram = 0;

	/**
	 * Number of frequencies the progress is spread over: set by startScan, then replaced by the
	 * engine's count on the NIT event.
	 */
	private int tpCount = -1;
	private int currentTpIndex = 0;
	/**
	 * Progress in percent from the latest frequency-end event, before the cap at 97.
	 */
	private double scale = 0;
	private double recordScale = 0;//record old scale for multisection flash
	/**
	 * Cleared by startScan and set only after the engine save succeeds, so saveResult does its
	 * work once per scan.
	 */
	private boolean resultSaved = false;
	/**
	 * True outside a scan, and it guards against a second end event.
	 */
	private boolean scanEnd = true;

	/**
	 * 105 entries; with no explicit parameter each is multiplied by 1,000,000 and scanned in
	 * order, and the length also divides the fallback progress formula.
	 */
	public static final int[] freqArray = { 
		115, 123, 131, 139, 147, 155, 163, 171, 179, 187, 
		195, 203, 211, 219, 227, 235, 243, 251, 259, 267,
		275, 283, 291, 299, 307, 315, 323, 331, 339, 347,
		355, 363, 371, 379, 387, 395, 403, 411, 419, 427,
		435, 443, 451, 459, 474, 482, 490, 498, 506, 514,
		522, 530, 538, 546, 554, 562, 570, 578, 586, 594,
       	602, 610, 618, 626, 634, 642, 650, 658, 666, 674,
       	682, 690, 698, 706, 714, 722, 730, 738, 746, 754, 
       	762, 770, 778, 786, 794, 802, 810, 818, 826, 834,
       	842, 850, 858, 866, 874, 882, 890, 898, 906, 914,
       	922, 930, 938, 946, 954};



	/**
	 * Returns -1 for an unsupported scan type, a null listener, or when the engine cannot be
	 * obtained or the scan cannot be started; otherwise 0. A null tuningParam scans every
	 * freqArray entry, and a non-null one scans only itself.
	 */
	public int startScan(int scanType, CableTuningParameters tuningParam, TVScanner.ScannerListener lis) {
		Log.i(TAG, "start scan scanType = " + scanType + ", params = " + tuningParam + ", lis = " + lis);

		// only scan types 1 and 2 are supported
		if (scanType != 1 && scanType != 2) {
			Log.e(TAG, "input param is error!");
			return -1;
		}

		if (lis == null) {
			Log.e(TAG, "input param is error!");
			return -1;
		}
		
		try{
			// Stops the first DVB player before scanning; a failure is only logged and the scan
			// still starts.
			DtvMgr.getInstance(null).getDVBPlayers()[0].stop();
		}catch(Exception e){
			e.printStackTrace();
		}

		try {
			scanEngine = (TCLMatrixDtvService.getInstance(null)).getDtv().getIRemoteScanEngine();
			TuningParameters[] params = null;

			if (tuningParam == null) {
				params = new TuningParameters[freqArray.length];
				for (int i = 0; i < freqArray.length; i++) {
					CableTuningParameters tu = new CableTuningParameters(freqArray[i] * 1000000, 0, 8);
					params[i] = tu;
				}
				tpCount = freqArray.length;
			} else {
				params = new TuningParameters[1];
				params[0] = tuningParam;
				tpCount = 1;
			}
			// State is reset before the listener is registered and the scan started, so events
			// that arrive at once see this scan's values.
			currentTpIndex = 0;
			scale = 0;
			recordScale = 0;
			this.scanType = scanType;
			listener = lis;
			resultSaved = false;
			scanEnd = false;
			scanEngine.addScanListener(_remoteScanLis);
			scanEngine.startScan(scanType, params);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		return 0;
	}

	public int stopScan() {
		saveResult();
		return 0;
	}

	private void saveResult() {
		Log.i(TAG, "saveResult ...resultSaved=" + resultSaved);
		// A second call, from stopScan or the end event, returns here.
		if (resultSaved)
			return;
		try {
       		// With no engine the flag stays false, yet the success line is still logged.
       		if(scanEngine != null) {
				scanEngine.saveResult();
				scanEngine.cancel();
				scanEngine.clearResult();
				resultSaved = true;
			}
			Log.i(TAG, "saveResult success..." );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private IRemoteScanListener _remoteScanLis = new IRemoteScanListener.Stub() {
		// Binder callbacks do not run on the main thread, so each listener call is posted through
		// this handler.
		private Handler mHandler = new Handler(Looper.getMainLooper());

		@Override
		public void ScanUpdate(IRemoteScanEvent evt) throws RemoteException {
			int eventType = evt.getEvent();
			Log.i(TAG, "ScanUpdate eventType = " + eventType
						 + ", resultSaved = " + resultSaved
						 + ", scanEnd = " + scanEnd );
			
			// Events that arrive before any startScan has set a listener are ignored.
			if(listener == null) {
				return ;
			}

			switch (eventType) {
				case ScanEventContract.EVENT_SCAN_NIT_DONE:
					Log.i(TAG, "EVENT_SCAN_NIT_DONE tpCount = " + tpCount);
					// The engine's count replaces the one set by startScan and the index restarts,
					// while recordScale keeps the progress already reached.
					tpCount = evt.getTpCount();
					currentTpIndex = 0;
					break;
				case ScanEventContract.EVENT_SCAN_FREQUENCE_END:
					currentTpIndex++;
					Log.i(TAG, "fre end, tp count = " + currentTpIndex);
					totalTVProgram = scanEngine.getServiceCount(1);
					totalRadioProgram = scanEngine.getServiceCount(2);
					//tp count completed one by one update
					//when search by nit more than one tp
					if (tpCount != -1) {
						// The base is copied from scale only while it is still near zero, so it
						// locks at the progress after the first frequency end. Example: one
						// frequency with scan type 2 gives 1*100/2 = 50; after a NIT count of 4
						// the next end gives 1*(100-50)/4+50 = 62.5.
						if (recordScale - 0.00 < 0.01)
							recordScale = scale;
						// A single frequency divides by two, so it fills only half the remaining
						// range.
						if (tpCount == 1) {
							scale = ((double) (currentTpIndex)
									* (100.00 - recordScale) / (tpCount + 1)) + recordScale;
						}else {
							scale = ((double) (currentTpIndex)
									* (100.00 - recordScale) / (tpCount)) + recordScale;
						}
					} else {
						// Integer arithmetic: 10 ends give 990/105 = 9.
						scale =  ((currentTpIndex * 99) / freqArray.length);
					}
					// Scan type 1 with one frequency jumps to 100, which the cap below lowers to
					// 97.
					if (scanType == 1 && tpCount == 1) {
						scale = 100;
					}
                    Log.i(TAG, "=scale = " + scale);
                    // Progress stays at most 97 until the end event sends 100.
                    scale = (scale >= 97) ? 97 : scale;
                    Log.i(TAG, "---->updateProgramProgress=====scale = " + scale);
                    // The runnable reports the values of this event, taken when it is posted.
                    final int progress = (int)scale;
                    final int channels = totalRadioProgram + totalTVProgram;
                    mHandler.post(new Runnable() {
                        public void run() {
    					    listener.onProgress(progress, channels);
    					}
    				});
					break;
				case ScanEventContract.EVENT_SCAN_END:
					// Only the first end event after startScan is handled.
					if (!scanEnd) {
						scanEnd = true;
						mHandler.post(new Runnable() {
							public void run() {
								//saveResult must before onCompleted function
								saveResult();
								// Unlike the progress runnable, this reads the totals when it
								// runs, not when it is posted.
								listener.onProgress(100, totalRadioProgram + totalTVProgram);
								listener.onCompleted(0);
								try {
									// The listener stays registered until the end event; stopScan
									// does not remove it.
									scanEngine.removeScanListener(_remoteScanLis);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
					break;

				 default :
					break;
			}
		}
	};


}
