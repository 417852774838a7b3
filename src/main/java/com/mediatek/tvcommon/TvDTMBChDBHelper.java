/*
 * Stores and reads DTMB channel scan data in one SQLite file with four tables: the current
 * program, multiplexes, programs, and NIT main frequency records. All callers share one helper
 * instance. Each public method opens a database handle through the synchronized open methods, runs
 * one delete, insert, update or query, then closes the handle before it returns, so no handle is
 * kept between calls. Writers add one row per call from plain ints and strings. Readers scan
 * NITMainFreqInfo for a version, a centre frequency, the changed flag or a list of NitDBInfo
 * records. The changed flag starts at 0 on insert, is set on every row by updateNitVerChanged, and
 * is read back by isNitVerChanged.
 */
package com.mediatek.tvcommon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TvDTMBChDBHelper extends TvSQLiteOpenHelper{
	public static final String TAG = "TvDTMBChDBHelper";
	public static final String CHDB_NAME = "DTMB_ChDB.db";
	public static final int VERSION = 1;
	public static final String NITMAINFREQINFO_TABLE = "NITMainFreqInfo";
	public static final String CURPROGRAMINFO_TABLE = "CurProgramInfo";
	public static final String DVBMUXINFO_TABLE = "DVBMuxInfo";
	public static final String PROGRAMERINFO_TABLE = "ProgramerInfo";
	
	public static final String CUR_PROGRAM_ID = "CurProgramID";
	
	//DVBMuxInfo table colum name
	public static final String DVBMUX_INFO_ID = "DVBMuxInfoID";	
	public static final String TRANSPORT_STREAM_ID = "TransportStreamID";
	public static final String ORIGINAL_NETWORK_ID = "OriginalNetWorkID";
	public static final String NETWORK_ID = "NetWorkID";
	public static final String FREQUENCY = "Frequency";
	public static final String SYMBRATE = "SymbRate";
	public static final String MODULATION_MODE = "ModulationMode";
	public static final String NET_WORK_NAME = "NetWorkName";
	
	//NITMainFreqInfo table colum name
	public static final String CENTRE_FREQ = "u32CentreFreq";
	public static final String SYMBOL_RATE = "u32Symbol_rate";
	public static final String MODULATION = "u8Modulation";
	public static final String NIT_VERSION = "u8NitVersion";
	public static final String NITVER_CHANGED = "bIsNitVerChanged";

	//ProgramerInfo table colum name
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
	private final Context mContext;
	private static TvDTMBChDBHelper mInstance = null;
	private File databasePath;
	
    /**
     * Creates the shared instance lazily. Because the method is synchronized, two threads making
     * the first call at once still build only one helper. The Context from the first call is the
     * one kept, and contexts passed in later calls are ignored.
     */
    public static synchronized TvDTMBChDBHelper getInstance(Context context) {
        if (mInstance == null)
            mInstance = new TvDTMBChDBHelper(context);
        return mInstance;
    }
	
	private TvDTMBChDBHelper(Context context) 
    {
        // Passes a null cursor factory and schema version 1 for the file DTMB_ChDB.db.
        super(context, CHDB_NAME, null, VERSION);
        mContext = context;
        databasePath = super.getDatabasePath(CHDB_NAME);
    }
	
	@Override
	protected synchronized SQLiteDatabase getWritableDatabase() {
		return super.getWritableDatabase();
	}
	
	@Override
	protected synchronized SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}
	
	@Override
	protected synchronized void close() {
		super.close();
	}
	
    public void onCreate(SQLiteDatabase db) {

    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 
    }
	
	public void  clearCurrrenChannelTable()
	{		
		SQLiteDatabase db = getWritableDatabase();		
		db.execSQL("delete from " + CURPROGRAMINFO_TABLE);		
		db.close();		
	}
	
	public void clearDVBMuxInfoTable()
	{		
		SQLiteDatabase db = getWritableDatabase();		
		db.execSQL("delete from " + DVBMUXINFO_TABLE);		
		db.close();		
	}
	
	public void clearNITMainFreqInfoTable()
	{		
		SQLiteDatabase db = getWritableDatabase();		
		db.execSQL("delete from " + NITMAINFREQINFO_TABLE);		
		db.close();		
	}
	
	public void clearProgramerInfoTable()
	{		
		SQLiteDatabase db = getWritableDatabase();		
		db.execSQL("delete from " + PROGRAMERINFO_TABLE);		
		db.close();		
	}
	
	/**
	 * Empties all four tables on one handle before closing it. The other clear methods each empty
	 * only their own table.
	 */
	public void clearAllTableData()
	{
		SQLiteDatabase db = getWritableDatabase();		
		db.execSQL("delete from " + CURPROGRAMINFO_TABLE);
		db.execSQL("delete from " + DVBMUXINFO_TABLE);
		db.execSQL("delete from " + NITMAINFREQINFO_TABLE);
		db.execSQL("delete from " + PROGRAMERINFO_TABLE);
		db.close();
	
	}

	/**
	 * Each call appends a row, so repeated calls pile up rows unless clearCurrrenChannelTable runs
	 * first. SQLiteDatabase.insert reports a failed insert as -1 rather than throwing, and that
	 * value is not looked at here.
	 */
	public void addCurProgramInfoItem(int mCurProgramID)
	{
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put(CUR_PROGRAM_ID,mCurProgramID);
		
		db.insert(CURPROGRAMINFO_TABLE,null,values);
		
		db.close();
	}

	/**
	 * Writes one multiplex row whose DVBMuxInfoID value is the kind of id that
	 * addProgramerInfoItem stores in FK_MuxInfoID.
	 */
	public void addDVBMuxInfoItem(int mDVBMuxInfoId,
								 int mTransportStreamID,
								 int mOriginalNetWorkID,
								 int mNetWorkID,
								 int mFrequency,
								 int mSymbRate,
								 int mModulationMode,
								 String mNetWorkName)		 
	{
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DVBMUX_INFO_ID,mDVBMuxInfoId);
		values.put(TRANSPORT_STREAM_ID,mTransportStreamID);
		values.put(ORIGINAL_NETWORK_ID,mOriginalNetWorkID);
		values.put(NETWORK_ID,mNetWorkID);
		values.put(FREQUENCY,mFrequency);
		values.put(SYMBRATE,mSymbRate);
		values.put(MODULATION_MODE,mModulationMode);
		values.put(NET_WORK_NAME,mNetWorkName);
		
		db.insert(DVBMUXINFO_TABLE,null,values);
		
		db.close();
	}

	/**
	 * Fills all eleven program columns from the arguments. ChannelAttr and AudioInfo are stored as
	 * the strings given.
	 */
	public void addProgramerInfoItem(int mFK_MuxInfoID,
									 int mProgramID,
									 int mPCR_PID,
									 int mVideo_PID,
									 int mNumber,
									 int mLCN,
									 int mServiceID,
									 String mCHANNEL_ATTR,
									 int mCURRENT_AUDIO_ID,
									 String mAUDIO_INFO,
									 String mSERVICE_NAME
									 		 )
	{
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(FK_MUXINFO_ID,mFK_MuxInfoID);
		values.put(PROGRAM_ID,mProgramID);
		values.put(PCR_ID,mPCR_PID);
		values.put(VIDEO_ID,mVideo_PID);
		values.put(NUMBER,mNumber);
		values.put(LCN,mLCN);
		values.put(SERVICE_ID,mServiceID);
		values.put(CHANNEL_ATTR,mCHANNEL_ATTR);
		values.put(CURRENT_AUDIO_ID,mCURRENT_AUDIO_ID);
		values.put(AUDIO_INFO,mAUDIO_INFO);
		values.put(SERVICE_NAME,mSERVICE_NAME);
		
		db.insert(PROGRAMERINFO_TABLE,null,values);
		
		db.close();
	}

	public void addNITMainFreqInfoItem(int mMainFreq,
									  int mSymbolRate,
									  int mQAM,
									  int mNitVersion)
	{
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(CENTRE_FREQ,mMainFreq);
		values.put(SYMBOL_RATE,mSymbolRate);
		values.put(MODULATION,mQAM);
		values.put(NIT_VERSION,mNitVersion);
		// Every new NIT row starts with the changed flag at 0. Only updateNitVerChanged changes it
		// later.
		values.put(NITVER_CHANGED,0);
		db.insert(NITMAINFREQINFO_TABLE,null,values);
		
		db.close();
	}
	
	/**
	 * Returns the first positive NIT version in query order. With rows 0, 5, 3 the loop breaks at
	 * 5. If no row is positive, the last row's value is returned, so rows 0, 0 give 0. An empty
	 * table also gives the starting 0.
	 */
	public int getNITVersion()
	{
		int nitVersion = 0;
		
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(NITMAINFREQINFO_TABLE, null, null, null, null, null, null);
        
        // On an empty table moveToFirst leaves the cursor past the last row, so isAfterLast is
        // true at once and the loop body never runs.
        cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			nitVersion = cursor.getInt(cursor.getColumnIndex(NIT_VERSION));			
			Log.e(TAG, "getNITVersion.nitVersion:"+nitVersion);
			if(nitVersion >0 )
			{
				break;
			}
			cursor.moveToNext();
		}
		cursor.close();
		cursor = null;
		db.close();
		return nitVersion;
	}
	
	/**
	 * Reads only the first row's centre frequency. It returns -1 when the table has no rows.
	 */
	public int getCenterFreqValue()
	{	
		int centreFreq = -1;		
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(NITMAINFREQINFO_TABLE, null, null, null, null, null, null);	
		if(cursor.moveToFirst())
		{
			centreFreq = cursor.getInt(cursor.getColumnIndex(CENTRE_FREQ));			
		}
		cursor.close();
		cursor = null;
		db.close();
		return centreFreq;
	}
	
	/**
	 * Builds one NitDBInfo per NIT row, in query order, holding its centre frequency and version.
	 * The list is empty when the table has no rows.
	 */
	public List<NitDBInfo> getNitDBInfoList()
	{
		int centreFreq = -1;
		int nitVersion = -1;
		List<NitDBInfo> mNitDBInfoList = new ArrayList<NitDBInfo>();
		
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(NITMAINFREQINFO_TABLE, null, null, null, null, null, null);
        cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			centreFreq = cursor.getInt(cursor.getColumnIndex(CENTRE_FREQ));						
			nitVersion = cursor.getInt(cursor.getColumnIndex(NIT_VERSION));
			Log.e(TAG, "getNitDBInfoList.centreFreq:"+centreFreq+"--"+nitVersion);
			
			NitDBInfo mNitDBInfo = new NitDBInfo();
			mNitDBInfo.setCntreFreq(centreFreq);
			mNitDBInfo.setNitVersion(nitVersion);
			mNitDBInfoList.add(mNitDBInfo);
			cursor.moveToNext();
		}
		cursor.close();
		cursor = null;
		db.close();
		return mNitDBInfoList;
	}
	
	public void updateNitVerChanged(int mNitVerChanged)
	{
		SQLiteDatabase db = getWritableDatabase();		
		ContentValues values = new ContentValues();
		values.put(NITVER_CHANGED,mNitVerChanged);
		// A null where clause updates every row, so all NIT records get the same flag.
		db.update(NITMAINFREQINFO_TABLE,values,null,null);
		db.close();
	}

	/**
	 * Returns true as soon as any row's flag equals exactly 1. Any other value, 0 included, counts
	 * as unchanged, and an empty table gives false.
	 */
	public boolean isNitVerChanged()
	{
		int bIsNitVerChanged = -1;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(NITMAINFREQINFO_TABLE, null, null, null, null, null, null);
        cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			bIsNitVerChanged = cursor.getInt(cursor.getColumnIndex(NITVER_CHANGED));
			if(bIsNitVerChanged==1)
			{
				// The early return closes the cursor and the handle itself, because the cleanup
				// after the loop is skipped.
				cursor.close();
				db.close();
				return true;
			}
			cursor.moveToNext();
		}
		if(cursor.moveToFirst());		
		cursor.close();
		cursor = null;
		db.close();	
		return false;
	}
	
	/**
	 * Reports whether NITMainFreqInfo holds at least one row, judged by the cursor count.
	 */
	public boolean hasNitTableData()
	{	
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(NITMAINFREQINFO_TABLE, null, null, null, null, null, null);
        if(cursor.getCount()<1)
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
