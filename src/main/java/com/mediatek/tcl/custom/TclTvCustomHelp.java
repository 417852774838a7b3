/*
 * Singleton that loads a fixed XML file of network (city) settings into a TclNetWorkXML model. It
 * then copies one chosen network's entries into the config and channel databases. Callers run
 * parseTvConfigXMl first, then updateDB with a flag and a network index. updateDB records a
 * priority and the stored NIT version in fields, clears the tables, then runs six helpers, each
 * rebuilding one table from the same network. Numeric text from the XML goes through
 * Integer.valueOf or Short.valueOf, which throw NumberFormatException on null or non-numeric
 * values.
 */
package com.mediatek.tcl.custom;

import android.content.Context;
import android.util.Log;

import com.mediatek.tvcommon.NitDBInfo;
import com.mediatek.tvcommon.TvChDBHelper;
import com.mediatek.tvcommon.TvConfigDBHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TclTvCustomHelp {
	private String TAG = "TvConfigXMLHelp";
	/**
	 * Stays null until parseTvConfigXMl runs; each parse attempt that is not skipped replaces it
	 * with a fresh, empty model.
	 */
	TclNetWorkXML mTCLNetWorkXML = null;
	private static TclTvCustomHelp instance;
	private static final int PRIORITY_FACTORY = 0;
	private static final int PRIORITY_SCAN = 1;
	/**
	 * A relative path, so it resolves against the process working directory.
	 */
	private static final String TCLDTVXML_PATH = "system/etc/tcldtv.xml";
	public static final String UPDB_TYPE_FACTORY = "UpDBByFactory";
	public static final String UPDB_TYPE_SCAN = "UpDBByScan";
	private TvConfigDBHelper configDB;
	private TvChDBHelper chDB;
	/**
	 * Holds the application context rather than the caller's, and is shared by the single
	 * instance.
	 */
	static Context mContext;
	/**
	 * Keeps its previous value, or -1, when updateDB gets a flag matching neither constant.
	 */
	private int mPriority = -1;//0 Factory, 1 Scan.
	private List<NitDBInfo> nitDBInfoList = null;
	/**
	 * Is -1 until updateDB reads it; any value of 0 or below makes the NIT rows use version 0.
	 */
	private int nitVersionDB = -1;
	/**
	 * Set only after a parse call returns, so a failed file open leaves it false and the next call
	 * tries again.
	 */
	private boolean isParseXmlOK = false;
	
	TclTvCustomHelp(Context context) {
		mContext = context.getApplicationContext();
		configDB = TvConfigDBHelper.getInstance(mContext);
		chDB = TvChDBHelper.getInstance(mContext);
	}

	/**
	 * Builds the instance on the first call; later calls ignore their context argument.
	 */
	public static TclTvCustomHelp getInstance(Context context) {
		if (instance == null) {
			instance = new TclTvCustomHelp(context);
		}
		return instance;
	}
	
    /**
     * Must run before getNetWork or updateDB, which both read mTCLNetWorkXML. It parses only once
     * per instance; repeat calls return at once, unless the file could not be opened.
     */
    public void parseTvConfigXMl() {
		Log.i("zzzzzz","=====parseTvConfigXMl isParseXmlOK:"+isParseXmlOK);
        if (isParseXmlOK) {//has parsed,directly return
            return;
        }
		
		// The model is replaced before the file is opened. After a failed open, getNetWork returns
		// an empty list and updateDB returns early for any index of 0 or more.
		mTCLNetWorkXML = new TclNetWorkXML();
		File file = new File(TCLDTVXML_PATH);
        InputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Log.i(TAG, "FileNotFoundException !! " + e.toString());
            e.printStackTrace();
            return;
        }
        // If parse throws, the flag below is not set and the next call parses again into a new
        // model.
        SAXUtil.getInstance().parse(in, mTCLNetWorkXML);
        isParseXmlOK = true;
    }

    /**
     * Hands back the model's live list; throws NullPointerException if no parse has run yet.
     */
    public ArrayList<NetWork> getNetWork() {
        return mTCLNetWorkXML.getNetworks();
    }

    /**
     * The index selects a network in parse order. An index past the list's end changes nothing,
     * since the check runs before any table is cleared.
     */
    public void updateDB(final String UpDBFlag, final int index) {
        int netWorkSize = mTCLNetWorkXML.getNetworks().size();
        if (index >= netWorkSize) {
			Log.i(TAG,"updateDB inValid cityId return! ");
            return;
        }
		// Each flag is matched by equals, so a null or unknown flag leaves mPriority untouched.
		if(UPDB_TYPE_FACTORY.equals(UpDBFlag)){
			mPriority = PRIORITY_FACTORY;
		}else if(UPDB_TYPE_SCAN.equals(UpDBFlag)){
			mPriority = PRIORITY_SCAN;
		}
		
		// The version is read before the NIT table is cleared below; upNITMainFreqInfoTbByIdx
		// reuses it for every row it adds.
		nitDBInfoList = chDB.getNitDBInfoList();
		nitVersionDB = chDB.getNITVersion();
		
        // All tables are emptied first and then rebuilt from one network. If a helper throws
        // partway, the tables it had not reached yet stay empty.
        configDB.clearAllTableData();
		chDB.clearNITMainFreqInfoTable();
        upOpInfoTbByIdx(index);
		upNITMainFreqInfoTbByIdx(index);
        upSortInfoTbByIdx(index);
        upBouquetInfoTbByIdx(index);
        upConfigInfoTbByIdx(index);
        upFunctionInfoTbByIdx(index);       
    }
	
	/**
	 * Writes one operator row keyed by the current priority and index. The network ID string must
	 * parse as an int.
	 */
	private void upOpInfoTbByIdx(int index){
		int netWorkSize = mTCLNetWorkXML.getNetworks().size();
        if (index >= netWorkSize) {
			Log.i(TAG,"upOpInfoTbByIdx inValid cityId return! ");
            return;
        }
		String mNetWorkName = mTCLNetWorkXML.getNetworks().get(index).getNetWorkName();
		int mNetWorkId = Integer.valueOf(mTCLNetWorkXML.getNetworks().get(index).getNetWorkID());
		configDB.addOperatorInfoItem(mPriority, index, mNetWorkId, mNetWorkName);
	}
	
	private void upNITMainFreqInfoTbByIdx(int index){
		int netWorkSize = mTCLNetWorkXML.getNetworks().size();
        if (index >= netWorkSize) {
			Log.i(TAG,"upNITMainFreqInfoTbByIdx inValid cityId return! ");
            return;
        }
        // Network 0 never fills the NIT table, so it stays empty after updateDB's clear.
        if (index == 0) {
			Log.i(TAG,"upNITMainFreqInfoTbByIdx cityId is 0 can't update NitDB return! ");
            return;
        }
		int size = mTCLNetWorkXML.getNetworks().get(index).
							getNITMainFreqInfo().getNITMainFreqData().size();
		for (int i = 0; i < size; i++) {
			String sMainFreq = null;
			String sSymbolRate = null;
			String sQAM = null;
			sMainFreq = mTCLNetWorkXML.getNetworks().get(index).
							getNITMainFreqInfo().getNITMainFreqData().get(i).getMainFreq();
			
			sSymbolRate = mTCLNetWorkXML.getNetworks().get(index).
							getNITMainFreqInfo().getNITMainFreqData().get(i).getSymbolRate();
			
			sQAM = mTCLNetWorkXML.getNetworks().get(index).
							getNITMainFreqInfo().getNITMainFreqData().get(i).getQAM();
			// A "(Default)" frequency or a missing rate or QAM empties the table and stops. This
			// discards rows from earlier loop passes: with entries [valid, "(Default)"], the first
			// row is added, then the table is cleared.
			if("(Default)".equals(sMainFreq) || sSymbolRate == null || sQAM == null){
				chDB.clearNITMainFreqInfoTable();
				return;
			}
			int mMainFreq = Integer.valueOf(sMainFreq);
			int mSymbolRate = Integer.valueOf(sSymbolRate);
			int mQAM = Integer.valueOf(sQAM);
			// Uses the stored version only when it is positive. For example, a stored -1 gives 0,
			// and a stored 5 gives 5.
			int mNitVersion = 0;
			if (nitVersionDB > 0) {
				mNitVersion = nitVersionDB;
			}
			Log.i(TAG,"upNITMainFreqInfoTbByIdx mNitVersion: "+mNitVersion);
			chDB.addNITMainFreqInfoItem(mMainFreq, mSymbolRate, mQAM, mNitVersion);
		}
	}
    
    /**
     * Mode and table pass through as text. Each of the other eight fields must parse as a short
     * (-32768 to 32767); otherwise Short.valueOf throws NumberFormatException and the remaining
     * sort rows are skipped.
     */
    private void upSortInfoTbByIdx(int index) {
        int netWorkSize = mTCLNetWorkXML.getNetworks().size();
        if (index >= netWorkSize) {
			Log.i(TAG,"upSortInfoTbByIdx inValid cityId return! ");
            return;
        }
        int size = mTCLNetWorkXML.getNetworks().get(index).
        							getSortInfo().getSortData().size();
        for (int i = 0; i < size; i++) {
            String sortMode =
                    mTCLNetWorkXML.getNetworks().get(index).getSortInfo().getSortData().get(i).getSortMode();
            String sortTable = 
                    mTCLNetWorkXML.getNetworks().get(index).getSortInfo().getSortData().get(i).getSortTable();;
		    short desctag = 
			        Short.valueOf(mTCLNetWorkXML.getNetworks().get(index).getSortInfo().getSortData().get(i).getDesctag());
			short loopBitStart = 
			        Short.valueOf(mTCLNetWorkXML.getNetworks().get(index).getSortInfo().getSortData().get(i).getLoopBitStart());
			short loopBitLen = 
			        Short.valueOf(mTCLNetWorkXML.getNetworks().get(index).getSortInfo().getSortData().get(i).getLoopBitLen());
			short lcnBitStart = 
			        Short.valueOf(mTCLNetWorkXML.getNetworks().get(index).getSortInfo().getSortData().get(i).getLcnBitStart());
			short lcnBitLen = 
			        Short.valueOf(mTCLNetWorkXML.getNetworks().get(index).getSortInfo().getSortData().get(i).getLcnBitLen());
			short svrIDBitStart = 
			        Short.valueOf(mTCLNetWorkXML.getNetworks().get(index).getSortInfo().getSortData().get(i).getSvrIDBitStart());
			short svrIDBitLen = 
			        Short.valueOf(mTCLNetWorkXML.getNetworks().get(index).getSortInfo().getSortData().get(i).getSvrIDBitLen());
			short mLCNable = 
			        Short.valueOf(mTCLNetWorkXML.getNetworks().get(index).getSortInfo().getSortData().get(i).getLCNable());
            configDB.addSortInfoItem(sortMode, sortTable, desctag, loopBitStart, loopBitLen
            							, lcnBitStart, lcnBitLen, svrIDBitStart, svrIDBitLen, mLCNable);
        }
    }

    /**
     * Adds one bouquet row per entry; each bouquet ID must parse as an int.
     */
    private void upBouquetInfoTbByIdx(int index) {
        int netWorkSize = mTCLNetWorkXML.getNetworks().size();
        if (index >= netWorkSize) {
			Log.i(TAG,"upBouquetInfoTbByIdx inValid cityId return! ");
            return;
        }
        int size = mTCLNetWorkXML.getNetworks().get(index).
        							getBouquetInfo().getBouquetData().size();
        for (int i = 0; i < size; i++) {
        	int mBouquetID =
            	Integer.valueOf(mTCLNetWorkXML.getNetworks().get(index).getBouquetInfo().getBouquetData().get(i).getBouquetID());
            String mBouquetName =
            	mTCLNetWorkXML.getNetworks().get(index).getBouquetInfo().getBouquetData().get(i).getBouquetName();
            configDB.addBouquetInfoItem(mBouquetID, mBouquetName);
        }
    }

    /**
     * The config type stays text, but its value must parse as an int.
     */
    private void upConfigInfoTbByIdx(int index) {
        int netWorkSize = mTCLNetWorkXML.getNetworks().size();
        if (index >= netWorkSize) {
			Log.i(TAG,"upConfigInfoTbByIdx inValid cityId return! ");
            return;
        }
        int size = mTCLNetWorkXML.getNetworks().get(index).
        			getConfigInfo().getConfigData().size();
        for (int i = 0; i < size; i++) {
            String mConfigType =
                    mTCLNetWorkXML.getNetworks().get(index).getConfigInfo().getConfigData().get(i).getConfigTypeValue();
            int mConfigValue = Integer.valueOf(
            			mTCLNetWorkXML.getNetworks().get(index).getConfigInfo().getConfigData().get(i).getConfigValueValue());
            configDB.addConfigInfoItem(mConfigType, mConfigValue);
        }
    }

    /**
     * The support value must parse as an int; the protocol content is stored as text.
     */
    private void upFunctionInfoTbByIdx(int index) {
        int netWorkSize = mTCLNetWorkXML.getNetworks().size();
        if (index >= netWorkSize) {
			Log.i(TAG,"upFunctionInfoTbByIdx inValid cityId return! ");
            return;
        }
        int size = mTCLNetWorkXML.getNetworks().get(index).
        				getFunctionInfo().getFunctionData().size();
        for (int i = 0; i < size; i++) {
            int mSupport = Integer.valueOf(
            	mTCLNetWorkXML.getNetworks().get(index).getFunctionInfo().getFunctionData().get(i).getSupport());
            String mProtoclContent =
            	mTCLNetWorkXML.getNetworks().get(index).getFunctionInfo().getFunctionData().get(i).getProtoclContent();
            configDB.addFunctionInfoItem(mSupport, mProtoclContent);
        }
    }
}
