/*
 * Loads a network configuration XML from a fixed system path once, then copies one selected
 * network's entries into the config and channel database helpers. parseTvConfigXMl fills a shared
 * TclNetWorkXML model through SAXUtil, and getNetWork exposes that model's network list so a
 * caller can choose an index. updateDB takes that index, sets a priority from the flag, reads the
 * stored NIT version, clears the target tables and then runs six per-table writers in a fixed
 * order. The writers share the model and the mPriority and nitVersionDB fields set by updateDB, so
 * parseTvConfigXMl must have run before getNetWork or updateDB. The class is reached through a
 * lazily created single instance.
 */
package com.mediatek.tvcommon;

import android.content.Context;
import android.util.Log;

import com.mediatek.tcl.custom.NetWork;
import com.mediatek.tcl.custom.SAXUtil;
import com.mediatek.tcl.custom.TclNetWorkXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TclTvCustomHelp {
    private String TAG = "TvConfigXMLHelp";
    /**
     * Holds the application context rather than the one passed in, so the shared instance keeps no
     * reference to a shorter-lived context.
     */
    static Context mContext;
    private TvConfigDBHelper configDB;
    private TvChDBHelper chDB;
    /**
     * Parsed XML model. It stays null until parseTvConfigXMl runs, and getNetWork, updateDB and
     * every writer dereference it.
     */
    TclNetWorkXML mTCLNetWorkXML = null;
    private static TclTvCustomHelp instance;

    private static final int PRIORITY_FACTORY = 0;
    private static final int PRIORITY_SCAN = 1;
    private static final String TCLDTVXML_PATH = "system/etc/tcldtv.xml";
    public static final String UPDB_TYPE_FACTORY = "UpDBByFactory";
    public static final String UPDB_TYPE_SCAN = "UpDBByScan";

    /**
     * Stays -1 until updateDB sees one of the two known flags. An unknown flag keeps the previous
     * value, and that value is written with the operator row.
     */
    private int mPriority = -1;
    private List<NitDBInfo> nitDBInfoList=null;
    /**
     * NIT version read from the channel database before its table is cleared. Only a value above 0
     * is copied into the new main-frequency rows.
     */
    private int nitVersionDB = -1;
    private boolean isParseXmlOK = false;

    TclTvCustomHelp(Context context) {
        mContext = context.getApplicationContext();
        configDB = TvConfigDBHelper.getInstance(mContext);
        chDB  = TvChDBHelper.getInstance(mContext);
    }

    /**
     * Creates the instance on the first call only. Later calls ignore their context argument and
     * return the existing object.
     */
    public static TclTvCustomHelp getInstance(Context context){
        if (instance == null) {
            instance = new TclTvCustomHelp(context);
        }
        return instance;
    }

    public void parseTvConfigXMl() {
        InputStream in = null;
        Log.i("zzzzzz", "=====parseTvConfigXMl isParseXmlOK:" + isParseXmlOK);
        // The XML is parsed only once per instance. The flag is set only after parse returns, so a
        // throw from parse, or a file that cannot be opened, lets a later call try again.
        if (isParseXmlOK) {
            return;
        }
        // The model is replaced before the file is opened, so a failed open leaves a new, unparsed
        // model in place instead of null.
        mTCLNetWorkXML = new TclNetWorkXML();

        // The path has no leading slash, so java.io.File resolves it against the process working
        // directory.
        File file = new File(TCLDTVXML_PATH);
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Log.i(TAG , "FileNotFoundException !! " + e.toString());
            e.printStackTrace();
            return;
        }

        SAXUtil.getInstance().parse(in, mTCLNetWorkXML);
        isParseXmlOK = true;
    }

    public ArrayList<NetWork> getNetWork() {
        return mTCLNetWorkXML.getNetworks();
    }

    /**
     * idx indexes the parsed network list. With 3 networks, idx 3 logs and returns before anything
     * is cleared, and idx 2 goes on. An unrecognised flag still runs the full update.
     */
    public void updateDB(String UpDBFlag , int idx) {
        int size = mTCLNetWorkXML.getNetworks().size();

        if (idx >= size) {
            Log.i(TAG, "updateDB inValid cityId return! ");
            return;
        }

        if (UPDB_TYPE_FACTORY.equals(UpDBFlag)) {
            mPriority = PRIORITY_FACTORY;
        } else if (UPDB_TYPE_SCAN.equals(UpDBFlag)) {
            mPriority = PRIORITY_SCAN;
        }

        // Reads the NIT data before clearNITMainFreqInfoTable below, so the previous version
        // number survives the rebuild of that table.
        nitDBInfoList = chDB.getNitDBInfoList();
        nitVersionDB = chDB.getNITVersion();

        // The writers only add rows, so the tables are emptied first to keep entries from an
        // earlier network from mixing with this one.
        configDB.clearAllTableData();
        chDB.clearNITMainFreqInfoTable();
        // The operator row goes first and carries the mPriority chosen above. The other tables
        // follow from the same network index.
        upOpInfoTbByIdx(idx);
        upNITMainFreqInfoTbByIdx(idx);
        upSortInfoTbByIdx(idx);
        upBouquetInfoTbByIdx(idx);
        upConfigInfoTbByIdx(idx);
        upFunctionInfoTbByIdx(idx);
    }

    private void upOpInfoTbByIdx(int idx) {
        int size = mTCLNetWorkXML.getNetworks().size();

        if (idx >= size) {
            Log.i(TAG, "upOpInfoTbByIdx inValid cityId return! ");
            return;
        }

        String mNetWorkName = mTCLNetWorkXML.getNetworks().get(idx).getNetWorkName();
        // The network ID string must parse as an int. Otherwise Integer.valueOf throws
        // NumberFormatException after the tables have already been cleared.
        int mNetWorkId = Integer.valueOf(mTCLNetWorkXML.getNetworks().get(idx).getNetWorkID());

        configDB.addOperatorInfoItem(mPriority,idx,mNetWorkId,mNetWorkName);
    }


    private void upNITMainFreqInfoTbByIdx(int idx) {
        int size = mTCLNetWorkXML.getNetworks().size();

        if (idx >= size) {
            Log.i(TAG, "upNITMainFreqInfoTbByIdx inValid cityId return! ");
            return;
        }

        // Index 0 writes no main-frequency rows, so the table stays empty after the clear in
        // updateDB.
        if (idx == 0) {
            Log.i(TAG, "upNITMainFreqInfoTbByIdx cityId is 0 can't update NitDB return! ");
            return;
        }

        int sizeNITInfo = mTCLNetWorkXML.getNetworks().get(idx).getNITMainFreqInfo().getNITMainFreqData()
                .size();
        for (int i = 0; i < sizeNITInfo; i++) {
            String sMainFreq=null;
            String sSymbolRate=null;
            String sQAM=null;

            sMainFreq=mTCLNetWorkXML.getNetworks().get(idx).getNITMainFreqInfo().getNITMainFreqData()
                    .get(i).getMainFreq();
            sSymbolRate=mTCLNetWorkXML.getNetworks().get(idx).getNITMainFreqInfo().getNITMainFreqData()
                    .get(i).getSymbolRate();
            sQAM=mTCLNetWorkXML.getNetworks().get(idx).getNITMainFreqInfo().getNITMainFreqData()
                    .get(i).getQAM();
            // A "(Default)" frequency or a missing symbol rate or QAM clears the whole table and
            // stops. If entry 2 of 3 is "(Default)", the row from entry 1 is removed and entry 3
            // is never written.
            if ("(Default)".equals(sMainFreq) || sSymbolRate == null || sQAM == null) {
                chDB.clearNITMainFreqInfoTable();
                return ;
            }
            int mMainFreq = Integer.valueOf(sMainFreq);
            int mSymbolRate = Integer.valueOf(sSymbolRate);
            int mQAM = Integer.valueOf(sQAM);
            // nitVersionDB of -1 or 0 gives version 0, and a stored 5 gives 5. Every row for this
            // network gets the same value.
            int mNitVersion = 0;
            if(nitVersionDB > 0){
               mNitVersion = nitVersionDB;
            }
            Log.i(TAG, "upNITMainFreqInfoTbByIdx mNitVersion: " + mNitVersion);
            chDB.addNITMainFreqInfoItem(mMainFreq, mSymbolRate, mQAM, mNitVersion);
        }
     }

    /**
     * Writes one sort-rule row per sort entry. The numeric descriptor and bit-field strings are
     * parsed with Short.valueOf, so a value outside -32768..32767 or a non-numeric string throws
     * after earlier tables have been written.
     */
    private void upSortInfoTbByIdx(int idx) {
        int size = mTCLNetWorkXML.getNetworks().size();

        if (idx >= size) {
            Log.i(TAG, "upSortInfoTbByIdx inValid cityId return! ");
            return;
        }

        int sizeSortInfo = mTCLNetWorkXML.getNetworks().get(idx).getSortInfo().getSortData().size();
        for (int i = 0; i < sizeSortInfo; i++) {
            String sortMode = mTCLNetWorkXML.getNetworks().get(idx).getSortInfo().getSortData().get(i)
                    .getSortMode();
            String sortTable = mTCLNetWorkXML.getNetworks().get(idx).getSortInfo().getSortData().get(i)
                    .getSortTable();
            short desctag = Short.valueOf(mTCLNetWorkXML.getNetworks().get(idx).getSortInfo().getSortData().get(i)
                    .getDesctag());
            short loopBitStart = Short.valueOf(mTCLNetWorkXML.getNetworks().get(idx).getSortInfo().getSortData().get(i)
                    .getLoopBitStart());
            short loopBitLen = Short.valueOf(mTCLNetWorkXML.getNetworks().get(idx).getSortInfo().getSortData().get(i)
                    .getLoopBitLen());
            short lcnBitStart = Short.valueOf(mTCLNetWorkXML.getNetworks().get(idx).getSortInfo().getSortData().get(i)
                    .getLcnBitStart());
            short lcnBitLen = Short.valueOf(mTCLNetWorkXML.getNetworks().get(idx).getSortInfo().getSortData().get(i)
                    .getLcnBitLen());
            short svrIDBitStart = Short.valueOf(mTCLNetWorkXML.getNetworks().get(idx).getSortInfo().getSortData().get(i)
                    .getSvrIDBitStart());
            short svrIDBitLen = Short.valueOf(mTCLNetWorkXML.getNetworks().get(idx).getSortInfo().getSortData().get(i)
                    .getSvrIDBitLen());
            short mLCNable = Short.valueOf(mTCLNetWorkXML.getNetworks().get(idx).getSortInfo().getSortData().get(i)
                    .getLCNable());

            configDB.addSortInfoItem(sortMode, sortTable, desctag, loopBitStart, loopBitLen, lcnBitStart, lcnBitLen,
                    svrIDBitStart, svrIDBitLen,mLCNable);
        }
    }

    /**
     * Writes one bouquet row per entry. The bouquet ID string must parse as an int.
     */
    private void upBouquetInfoTbByIdx(int idx) {
        int size = mTCLNetWorkXML.getNetworks().size();

        if (idx >= size) {
            Log.i(TAG, "upBouquetInfoTbByIdx inValid cityId return! ");
            return;
        }

        int sizeBouquetInfo = mTCLNetWorkXML.getNetworks().get(idx).getBouquetInfo().getBouquetData().size();
        for (int i = 0; i < sizeBouquetInfo; i++) {
            int mBouquetID = Integer.valueOf(mTCLNetWorkXML.getNetworks().get(idx).getBouquetInfo().getBouquetData()
                    .get(i).getBouquetID());
            String mBouquetName = mTCLNetWorkXML.getNetworks().get(idx).getBouquetInfo().getBouquetData()
                    .get(i).getBouquetName();

            configDB.addBouquetInfoItem(mBouquetID, mBouquetName);
        }
    }

    /**
     * Writes one row per config entry, pairing its type string with the value parsed as an int.
     */
    private void upConfigInfoTbByIdx(int idx) {
        int size = mTCLNetWorkXML.getNetworks().size();

        if (idx >= size) {
            Log.i(TAG, "upConfigInfoTbByIdx inValid cityId return! ");
            return;
        }

        int sizeConfigInfo = mTCLNetWorkXML.getNetworks().get(idx).getConfigInfo().getConfigData().size();
        for (int i = 0; i < sizeConfigInfo; i++) {
            String mConfigType = mTCLNetWorkXML.getNetworks().get(idx).getConfigInfo().getConfigData().get(i)
                    .getConfigTypeValue();
            int mConfigValue = Integer.valueOf(mTCLNetWorkXML.getNetworks().get(idx).getConfigInfo().getConfigData()
                    .get(i).getConfigValueValue());

            configDB.addConfigInfoItem(mConfigType, mConfigValue);
        }
    }

    /**
     * Writes one function row per entry, pairing the support value parsed as an int with its
     * protocol content string. This is the last writer that updateDB runs.
     */
    private void upFunctionInfoTbByIdx(int idx) {
        int size = mTCLNetWorkXML.getNetworks().size();

        if (idx >= size) {
            Log.i(TAG, "upFunctionInfoTbByIdx inValid cityId return! ");
            return;
        }

        int sizeFunctionInfo = mTCLNetWorkXML.getNetworks().get(idx).getFunctionInfo().getFunctionData().size();
        for (int i = 0; i < sizeFunctionInfo; i++) {
            int mSupport = Integer.valueOf(mTCLNetWorkXML.getNetworks().get(idx).getFunctionInfo().getFunctionData()
                    .get(i).getSupport());
            String mProtoclContent = mTCLNetWorkXML.getNetworks().get(idx).getFunctionInfo().getFunctionData().get(i)
                    .getProtoclContent();

            configDB.addFunctionInfoItem(mSupport, mProtoclContent);
        }
    }
}
