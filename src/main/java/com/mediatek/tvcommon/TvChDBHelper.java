/*
 * Stores tuner scan results in four SQLite tables of ChDB.db (current program, DVB multiplex,
 * program and NIT main frequency) through one shared helper instance. Each add or clear method
 * opens the writable database, runs its statement and closes it again before returning. NIT
 * main-frequency data is split by source: when TVCommonManager reports a DVB-C source, the add,
 * read, flag and presence methods use key/value system entries instead of the NITMainFreqInfo
 * table. Data written under one source is therefore seen only by reads made under the same source.
 * onCreate and onUpgrade are empty, so no table is created or migrated here.
 */
package com.mediatek.tvcommon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralsadex.matrix.dataManager.DataManagerContract;

import java.util.ArrayList;
import java.util.List;

public class TvChDBHelper extends TvSQLiteOpenHelper
{
	public static final String TAG = "TvChDBHelper";
	public static final String CHDB_NAME = "ChDB.db";
    /**
     * The single instance, built lazily by getInstance under the class lock.
     */
    private static TvChDBHelper mInstance;
    public static final int VERSION = 1;
    public static final String NITMAINFREQINFO_TABLE = "NITMainFreqInfo";
    public static final String CURPROGRAMINFO_TABLE = "CurProgramInfo";
    public static final String DVBMUXINFO_TABLE = "DVBMuxInfo";
    public static final String PROGRAMERINFO_TABLE = "ProgramerInfo";
    
    public static final String CUR_PROGRAM_ID = "CurProgramID";
    
    /**
     * Column names of DVBMuxInfo, written only by addDVBMuxInfoItem.
     */
    public static final String DVBMUX_INFO_ID = "DVBMuxInfoID";
    public static final String TRANSPORT_STREAM_ID = "TransportStreamID";
    public static final String ORIGINAL_NETWORK_ID = "OriginalNetWorkID";
    public static final String NETWORK_ID = "NetWorkID";
    public static final String FREQUENCY = "Frequency";
    public static final String SYMBRATE = "SymbRate";
    public static final String MODULATION_MODE = "ModulationMode";
    public static final String NET_WORK_NAME = "NetWorkName";
    
    /**
     * Column names of NITMainFreqInfo, used only on the non-DVB-C path of the NIT methods.
     */
    public static final String CENTRE_FREQ = "u32CentreFreq";
    public static final String SYMBOL_RATE = "u32Symbol_rate";
    public static final String MODULATION = "u8Modulation";
    public static final String NIT_VERSION = "u8NitVersion";
    public static final String NITVER_CHANGED = "bIsNitVerChanged";
    
    /**
     * Column names of ProgramerInfo, written by addProgramerInfoItem.
     */
    public static final String FK_MUXINFO_ID = "FK_MuxInfoID";
    public static final String PROGRAM_ID = "ProgramID";
    public static final String PCR_ID = "PCR_PID";
    public static final String VIDEO_ID = "Video_PID";
    public static final String NUMBER = "Number";
    public static final String LCN = "LCN";
    public static final String SERVICE_ID = "ServiceID";
    public static final String CHANNEL_ATTR = "ChannelAttr";
    public static final String CURRENT_AUDIO_ID = "CurrentAudio_ID";
    public static final String AUDIO_INFO = "AudioInfo";
    public static final String SERVICE_NAME = "ServiceName";
    
    /**
     * Context from the first getInstance call, used for the source check, the system values and
     * the content resolver.
     */
    private final Context mContext;
    
    /**
     * Synchronized, so two threads cannot both see null and build two helpers. The context passed
     * on the first call is the one kept; contexts passed on later calls are ignored.
     */
    public static synchronized TvChDBHelper getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new TvChDBHelper(context);
        }
        return mInstance;
    }
    
    private TvChDBHelper(Context context)
    {
        // Fixed file name, a null cursor factory and version 1, so every instance opens the same
        // database file.
        super(context, CHDB_NAME, null, VERSION);
        mContext = context;
    }

    /**
     * Marked synchronized, so each call holds this helper's monitor while the superclass opens the
     * database; the same holds for the read and close overrides below.
     */
    @Override
    protected synchronized SQLiteDatabase getWritableDatabase()
    {
        return super.getWritableDatabase();
    }

    @Override
    protected synchronized SQLiteDatabase getReadableDatabase()
    {
        return super.getReadableDatabase();
    }

    @Override
    protected synchronized void close()
    {
        super.close();
    }

    /**
     * Left empty, so nothing here creates the tables that every query and insert in this class
     * names.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        
    }

    /**
     * VERSION stays 1 and no migration is done.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
    
    /*********************************************************************
     |FUNC NAME: clearCurrrenChannelTable
     |PURPOSE: 清空当前节目表
     |INPUT:
     |RETURN:
    **********************************************************************/
    public void clearCurrrenChannelTable()
    {
        // Unconditional DELETE removes every row. The database is closed before returning, so the
        // next call opens it again.
        SQLiteDatabase db = getWritableDatabase();
        String sql = "delete from " + CURPROGRAMINFO_TABLE;
        db.execSQL(sql);
        db.close();
    }
    
    /*********************************************************************
     |FUNC NAME: clearDVBMuxInfoTable
     |PURPOSE: 清空数字复用频点表
     |INPUT:
     |RETURN:
    **********************************************************************/
    public void clearDVBMuxInfoTable()
    {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "delete from " + DVBMUXINFO_TABLE;
        db.execSQL(sql);
        db.close();
    }
    
    /*********************************************************************
     |FUNC NAME: clearNITMainFreqInfoTable
     |PURPOSE: 清空主频点信息表
     |INPUT:
     |RETURN:
    **********************************************************************/
    public void clearNITMainFreqInfoTable()
    {
    	// Table rows are deleted on both sources; the DVB-C system keys are removed only when the
    	// current source is DVB-C.
    	SQLiteDatabase db = getWritableDatabase();
        String sql = "delete from " + NITMAINFREQINFO_TABLE;
        db.execSQL(sql);
        db.close();
        // On a DVB-C source addNITMainFreqInfoItem wrote system values instead of table rows.
        if(TVCommonManager.getInstance(mContext).isSourceDVBC())
        	mContext.getContentResolver().delete(DataManagerContract.System.SYSTEM_URI, "sys_key in (?,?,?,?)",
        		new String[] { "sys_main_frequency", "sys_main_symbol_rate", "sys_main_modulation", "sys_nit_version" });
    }
    
    /*********************************************************************
     |FUNC NAME: clearProgramerInfoTable
     |PURPOSE: 清空节目信息表
     |INPUT:
     |RETURN:
    **********************************************************************/
    public void clearProgramerInfoTable()
    {
    	SQLiteDatabase db = getWritableDatabase();
        String sql = "delete from " + PROGRAMERINFO_TABLE;
        db.execSQL(sql);
        db.close();
    }
    
    /*********************************************************************
     |FUNC NAME: clearAllTableData
     |PURPOSE: 清空表中的所有数据
     |INPUT:
     |RETURN:
    **********************************************************************/
    public void clearAllTableData()
    {
    	// Empties the four tables in one open/close. Unlike clearNITMainFreqInfoTable, it leaves
    	// the DVB-C system values in place.
    	SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from " + CURPROGRAMINFO_TABLE);
        db.execSQL("delete from " + DVBMUXINFO_TABLE);
        db.execSQL("delete from " + NITMAINFREQINFO_TABLE);
        db.execSQL("delete from " + PROGRAMERINFO_TABLE);
        db.close();
    }
    
    /*********************************************************************
	*FUNC NAME: addCurProgramInfoItem
	*PURPOSE: 添加部分当前节目信息
	*INPUT: mCurProgramID
	*RETURN: 
	 **********************************************************************/
    public void addCurProgramInfoItem(int mCurProgramID)
    {
        // Inserts a row with only CurProgramID set. Earlier rows are not replaced;
        // clearCurrrenChannelTable is the way to remove them.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CUR_PROGRAM_ID, mCurProgramID);
        db.insert(CURPROGRAMINFO_TABLE, null, values);
        db.close();
    }

    /*********************************************************************
    *FUNC NAME: addDVBMuxInfoItem
    *PURPOSE: 添加一记录数字复用频点信息
    *INPUT: TransportStreamID、OriginalNetWorkID、NetWorkID、Frequency、SymbRate、ModulationMode、NetWorkName
    *RETURN:
    **********************************************************************/
    public void addDVBMuxInfoItem(int mDVBMuxInfoId, int mTransportStreamID, int mOriginalNetWorkID, int mNetWorkID,
            int mFrequency, int mSymbRate, int mModulationMode, String mNetWorkName)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // The mux id is stored exactly as the caller passes it; no id is generated here.
        values.put(DVBMUX_INFO_ID, mDVBMuxInfoId);
        values.put(TRANSPORT_STREAM_ID, mTransportStreamID);
        values.put(ORIGINAL_NETWORK_ID, mOriginalNetWorkID);
        values.put(NETWORK_ID, mNetWorkID);
        values.put(FREQUENCY, mFrequency);
        values.put(SYMBRATE, mSymbRate);
        values.put(MODULATION_MODE, mModulationMode);
        values.put(NET_WORK_NAME, mNetWorkName);
        db.insert(DVBMUXINFO_TABLE, null, values);
        db.close();
    }

    /*********************************************************************
    *FUNC NAME: addProgramerInfoItem
    *PURPOSE: 添加一节目记录
    *INPUT: 
    *RETURN:
    **********************************************************************/
    public void addProgramerInfoItem(int mFK_MuxInfoID, int mProgramID, int mPCR_PID, int mVideo_PID, int mNumber,
            int mLCN, int mServiceID, String mCHANNEL_ATTR, int mCURRENT_AUDIO_ID, String mAUDIO_INFO, 
            String mSERVICE_NAME)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // FK_MuxInfoID is stored as given; nothing here checks that a matching DVBMuxInfo row
        // exists.
        values.put(FK_MUXINFO_ID, mFK_MuxInfoID);
        values.put(PROGRAM_ID, mProgramID);
        values.put(PCR_ID, mPCR_PID);
        values.put(VIDEO_ID, mVideo_PID);
        values.put(NUMBER, mNumber);
        values.put(LCN, mLCN);
        values.put(SERVICE_ID, mServiceID);
        values.put(CHANNEL_ATTR, mCHANNEL_ATTR);
        values.put(CURRENT_AUDIO_ID, mCURRENT_AUDIO_ID);
        values.put(AUDIO_INFO, mAUDIO_INFO);
        values.put(SERVICE_NAME, mSERVICE_NAME);
        db.insert(PROGRAMERINFO_TABLE, null, values);
        db.close();
    }
    
    /*********************************************************************
    *FUNC NAME: addNITMainFreqInfoItem
    *PURPOSE: 添加一记录主频点信息
    *INPUT: CentreFreq、Symbol_rate、NitVersion
    *RETURN:
    **********************************************************************/
    public void addNITMainFreqInfoItem(int mMainFreq, int mSymbolRate, int mQAM, int mNitVersion)
    {
        // The DVB-C branch writes four system values and never touches NITMainFreqInfo; the other
        // branch inserts one table row.
        if(TVCommonManager.getInstance(mContext).isSourceDVBC())
        {
        	Log.i(TAG, "addNITMainFreqInfoItem,mMainFreq="+mMainFreq+",mSymbolRate="+mSymbolRate+",mQAM="+mQAM+",mNitVersion="+mNitVersion);
        	// Each int goes through String.valueOf, and the readers parse it back with
        	// Integer.valueOf. For example, mNitVersion 5 is stored as "5" and read back as 5 by
        	// getNITVersion.
        	TCLMatrixChannel.addSystemValue(mContext, "sys_main_frequency", String.valueOf(mMainFreq));
        	TCLMatrixChannel.addSystemValue(mContext, "sys_main_symbol_rate", String.valueOf(mSymbolRate));
        	TCLMatrixChannel.addSystemValue(mContext, "sys_main_modulation", String.valueOf(mQAM));
        	TCLMatrixChannel.addSystemValue(mContext, "sys_nit_version", String.valueOf(mNitVersion));
        }
        else
        {
        	SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(CENTRE_FREQ, mMainFreq);
            values.put(SYMBOL_RATE, mSymbolRate);
            values.put(MODULATION, mQAM);
            values.put(NIT_VERSION, mNitVersion);
            // Each new row starts with the changed flag at 0; updateNitVerChanged sets it later.
            values.put(NITVER_CHANGED, 0);
            db.insert(NITMAINFREQINFO_TABLE, null, values);
            db.close();
        }
    }
    
    /*********************************************************************
    *FUNC NAME: getNITVersion
    *PURPOSE: 获取NIT版本号
    *INPUT:
    *RETURN:
    **********************************************************************/
    public int getNITVersion()
    {
    	// Table path: the loop stops at the first positive NIT_VERSION in row order. If no row is
    	// positive, the last row's value is left, so rows 0, 3, 5 give 3 and rows 0, -1 give -1.
    	// An empty table returns 0.
    	int nitVersion = 0;
    	if(!TVCommonManager.getInstance(mContext).isSourceDVBC())
    	{
	    	SQLiteDatabase db = getReadableDatabase();
	    	Cursor cursor = db.query(NITMAINFREQINFO_TABLE, null, null, null, null, null, null);
	    	// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
	    	// runs.
	    	cursor.moveToFirst();
	    	while(!cursor.isAfterLast())
	    	{
	    		nitVersion = cursor.getInt(cursor.getColumnIndex(NIT_VERSION));
	    		Log.e(TAG, "getNITVersion.nitVersion:"+nitVersion);
	    		if(nitVersion > 0)
	    			break;
	    		cursor.moveToNext();
	    	}
	        cursor.close();
	        cursor = null;
	    	db.close();
    	}
    	else
    	{
    		try
    		{
    			// Integer.valueOf throws on null or non-numeric text; the catch then leaves
    			// nitVersion at 0.
    			nitVersion = Integer.valueOf(TCLMatrixChannel.getInstance(mContext).getSystemValue("sys_nit_version"));
    			Log.i(TAG, "getNITVersion,nitVersion="+nitVersion);
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    	
    	return nitVersion;
    }
    
    /*********************************************************************
    *FUNC NAME: getCenterFreqValue
    *PURPOSE: 获取主频信息
    *INPUT:
    *RETURN:
    **********************************************************************/
    public int getCenterFreqValue()
    {
		// -1 is returned when no value can be read on either path.
		int centreFreq = -1;
    	if(TVCommonManager.getInstance(mContext).isSourceDVBC())
    	{
    		try
    		{
    			centreFreq = Integer.valueOf(TCLMatrixChannel.getInstance(mContext).getSystemValue("sys_main_frequency"));
    			Log.i(TAG, "getCenterFreqValue,centreFreq="+centreFreq);
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    	else
    	{
	    	SQLiteDatabase db = getReadableDatabase();
	    	Cursor cursor = db.query(NITMAINFREQINFO_TABLE, null, null, null, null, null, null);
	    	if(cursor.moveToFirst()) {
	    		// Only the first row's CENTRE_FREQ is used, even when the table holds several
	    		// rows.
	    		centreFreq = cursor.getInt(cursor.getColumnIndex(CENTRE_FREQ));
	    	}
	        cursor.close();
	        cursor = null;
	    	db.close();
    	}
    	
    	return centreFreq;
    }
  
    /*********************************************************************
    *FUNC NAME: getNitDBInfoList
    *PURPOSE: 获取nit表相关信息链表
    *INPUT:
    *RETURN:
    **********************************************************************/
    public List<NitDBInfo> getNitDBInfoList()
    {
    	// On DVB-C the list has at most one entry. If either parse throws, nothing is added and an
    	// empty list is returned. On the table path, the list has one entry per row.
    	List<NitDBInfo> mNitDBInfoList = new ArrayList<NitDBInfo>();
    	NitDBInfo mNitDBInfo = new NitDBInfo();
    	
    	int centreFreq = -1;
    	int nitVersion = -1;
    	if(TVCommonManager.getInstance(mContext).isSourceDVBC())
    	{
    		try
    		{
    			// The version is parsed before the frequency, so a bad version value skips the
    			// frequency read as well.
    			nitVersion = Integer.valueOf(TCLMatrixChannel.getInstance(mContext).getSystemValue("sys_nit_version"));
    			centreFreq = Integer.valueOf(TCLMatrixChannel.getInstance(mContext).getSystemValue("sys_main_frequency"));
    			mNitDBInfo.setCntreFreq(centreFreq);
    			mNitDBInfo.setNitVersion(nitVersion);
    			Log.i(TAG, "getNitDBInfoList,centreFreq="+centreFreq+",nitVersion="+nitVersion);
    			mNitDBInfoList.add(mNitDBInfo);
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    	else
    	{
	    	SQLiteDatabase db = getReadableDatabase();
	    	Cursor cursor = db.query(NITMAINFREQINFO_TABLE, null, null, null, null, null, null);
	    	cursor.moveToFirst();
	    	while(!cursor.isAfterLast())
	    	{
	    		centreFreq = cursor.getInt(cursor.getColumnIndex(CENTRE_FREQ));
	    		nitVersion= cursor.getInt(cursor.getColumnIndex(NIT_VERSION));
	    		Log.e(TAG, "getNitDBInfoList.centreFreq:"+centreFreq+"--"+nitVersion);
	    		
	    		// A fresh object is made for each row, so every list entry holds its own values;
	    		// the object made at the top of the method is replaced here.
	    		mNitDBInfo = new NitDBInfo();
	    		mNitDBInfo.setCntreFreq(centreFreq);
	    		mNitDBInfo.setNitVersion(nitVersion);
	    		mNitDBInfoList.add(mNitDBInfo);
	    		
	    		cursor.moveToNext();
	    	}
	        cursor.close();
	        cursor = null;
	    	db.close();
    	}
    	
    	return mNitDBInfoList;
    }
    
    /*********************************************************************
    *FUNC NAME: updateNitVerChanged
    *PURPOSE: 修改Nit版本号变化标志
    *INPUT: mNitVerChanged
    *RETURN: 
     **********************************************************************/
    public void updateNitVerChanged(int mNitVerChanged)
    {
    	if(TVCommonManager.getInstance(mContext).isSourceDVBC())
    	{
    		Log.i(TAG, "updateNitVerChanged,mNitVerChanged="+mNitVerChanged);
    		// Stored as the text "true" or "false". Only an argument of exactly 1 gives "true";
    		// for example, 2 gives "false".
    		TCLMatrixChannel.addSystemValue(mContext, "sys_key_is_ver_changed", String.valueOf(mNitVerChanged == 1));
    	}
    	else
    	{
	    	SQLiteDatabase db = getWritableDatabase();
	    	ContentValues values = new ContentValues();
	    	values.put(NITVER_CHANGED, mNitVerChanged);
	    	// With a null where clause, every row of NITMainFreqInfo gets the new flag value.
	    	db.update(NITMAINFREQINFO_TABLE, values, null, null);
	    	db.close();
    	}
    }
    
    /*********************************************************************
    *FUNC NAME: isNitVerChanged
    *PURPOSE: 判断Nit版本号是否有变化
    *INPUT:
    *RETURN:
    **********************************************************************/
    public boolean isNitVerChanged()
    {
    	// Table path: returns true as soon as any row has the flag equal to 1, closing the cursor
    	// and database first. With no such row, the method falls through to false.
    	int bIsNitVerChanged = -1;
    	if(TVCommonManager.getInstance(mContext).isSourceDVBC())
    	{
    		String isChanged = TCLMatrixChannel.getInstance(mContext).getSystemValue("sys_key_is_ver_changed");
    		Log.i(TAG, "isNitVerChanged,isChanged="+isChanged);
    		try
    		{
    			// The comparison ignores case, so "TRUE" also counts; a null value counts as
    			// unchanged.
    			if(isChanged != null && isChanged.equalsIgnoreCase("true"))
    				return true;
    			else
    				return false;
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    	else
    	{
	    	SQLiteDatabase db = getReadableDatabase();
	    	Cursor cursor = db.query(NITMAINFREQINFO_TABLE, null, null, null, null, null, null);
	    	cursor.moveToFirst();
	    	while(!cursor.isAfterLast())
	    	{
	    		bIsNitVerChanged = cursor.getInt(cursor.getColumnIndex(NITVER_CHANGED));
	    		if(bIsNitVerChanged == 1)
	    		{
	    			cursor.close();
	    			db.close();
	    			return true;
	    		}
	    		cursor.moveToNext();
	    	}
	    	
	    	if(cursor.moveToFirst())
	    	{
	    		
	    	}
	    		
	        cursor.close();
	        cursor = null;
	    	db.close();
    	}
    	
    	return false;
    }
    
    /*********************************************************************
    *FUNC NAME: hasNitTableData
    *PURPOSE: 判断Nit表是否已存储数据
    *INPUT:
    *RETURN:
    **********************************************************************/
    public boolean hasNitTableData()
    {
    	// Only the sys_main_frequency key decides the result; the other three keys written by
    	// addNITMainFreqInfoItem are not checked.
    	if(TVCommonManager.getInstance(mContext).isSourceDVBC())
    	{
    		Log.i(TAG, "hasNitTableData");
			try
			{
				// Stored data is a sys_main_frequency row at the system URI.
				Cursor cursor = mContext.getContentResolver().query(DataManagerContract.System.SYSTEM_URI, null, "sys_key=?", new String[] { "sys_main_frequency" }, null);
				if(cursor.getCount() < 1)
				{
					Log.e(TAG, "cursor is null");
					cursor.close();
					return false;
				}
				
				cursor.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return true;
    	}
    	else
    	{
	    	SQLiteDatabase db = getReadableDatabase();
	    	Cursor cursor = db.query(NITMAINFREQINFO_TABLE, null, null, null, null, null, null);
	    	// Any row counts, whatever its values; an empty table gives false.
	    	if(cursor.getCount() <1)
	    	{
	    		cursor.close();
	    		db.close();
	        	return false;
	    	}

	        cursor.close();
	        cursor = null;
	    	db.close();
	    	return true;
    	}
    }
}
