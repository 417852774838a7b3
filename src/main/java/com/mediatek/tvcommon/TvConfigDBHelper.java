/*
 * Keeps region and operator configuration in ConfigDB.db: operator, sort, bouquet, config and
 * function tables filled by the add methods, plus a DTMB tag table that is only read. One lazily
 * created, shared instance serves all callers, and each method opens the database, does one job
 * and closes it. hasLockMainFreq combines two readers: the first operator row's network name and
 * the lock-main-frequency support value from the function table. clearAllTableData empties the
 * five writable tables but leaves DTMBTag untouched.
 */
package com.mediatek.tvcommon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class TvConfigDBHelper extends TvSQLiteOpenHelper
{
	public static final String CONFIGDB_NAME = "ConfigDB.db";
    public static final int VERSION = 1;
    
	public static final String OPERATORINFO_TABLE = "OperatorInfo";
    public static final String SORTINFO_TABLE = "SortInfo";
    public static final String BOUQUETINFO_TABLE = "BouquetInfo";
    public static final String CONFIGINFO_TABLE = "ConfigInfo";
    public static final String FUNCTIONINFO_TABLE = "FunctionInfo";
    public static final String DTMBTAG_TABLE = "DTMBTag";
    
    public static final String PRIORITY = "Priority";
    public static final String CITY_ID = "CityID";
    public static final String NETWORK_ID = "NetWorkID";
    public static final String NETWORK_NAME = "NetWorkName";
    
    public static final String SORT_MODE = "sortMode";
    public static final String SORT_TABLE = "SortTable";
    public static final String DESC_TAG = "desctag";
    public static final String LOOPBIT_START = "loopBitStart";
    public static final String LOOPBIT_LEN = "loopBitLen";
    public static final String LCNBIT_START = "lcnBitStart";
    public static final String LCNBIT_LEN = "lcnBitLen";
    public static final String SVRIDBIT_START = "svrIDBitStart";
    public static final String SVRIDBIT_LEN = "svrIDBitLen";
    public static final String LCNABLE = "LCNable";
    
    public static final String BOUQUET_ID = "BouquetID";
    public static final String BOUQUET_NAME = "BouquetName";
    
    public static final String CONFIG_TYPE = "ConfigType";
    public static final String CONFIG_VALUE = "ConfigValue";
    
    public static final String SUPPORT = "Support";
    public static final String PROTOCL_CONTENT = "ProtoclContent";
    
	public static final String TAG = "TvConfigDatabaseMethod";
    
    /**
     * ProtoclContent value that marks the function-table row holding the lock-main-frequency
     * support flag.
     */
    public static final String LOCK_CENTREFREQ = "锁定主频点";
    /**
     * Network name for which hasLockMainFreq returns false without reading the function table.
     */
    public static final String UNLOCK_CENTREFREQ_FLAG = "默认";
    public static final String DTMB_SUPPORT = "DtmbSupport";
    
    /**
     * Context from the first getInstance call; later contexts are ignored.
     */
    private final Context mContext;
    private static TvConfigDBHelper mInstance;
    private File databasePath;
    
    
    /**
     * Synchronized, so concurrent first calls still produce only one helper.
     */
    public static synchronized TvConfigDBHelper getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new TvConfigDBHelper(context);
        }
        return mInstance;
    }
    
    private TvConfigDBHelper(Context context)
    {
        super(context, CONFIGDB_NAME, null, VERSION);
        mContext = context;
        databasePath = super.getDatabasePath(CONFIGDB_NAME);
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
     * Left empty, so the tables used below are not created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
    
    /*********************************************************************
     |FUNC NAME: clearAllTableData
     |PURPOSE: 清空表中所有数据
     |INPUT:
     |RETURN:
    **********************************************************************/
    public void clearAllTableData()
    {
    	// Deletes all rows from five tables in one open/close; DTMBTag is not among them.
    	SQLiteDatabase db = getWritableDatabase();
    	
        String sql = "delete from " + OPERATORINFO_TABLE;
        db.execSQL(sql);
        
        sql = "delete from " + SORTINFO_TABLE;
        db.execSQL(sql);
        
        sql = "delete from " + BOUQUETINFO_TABLE;
        db.execSQL(sql);
        
        sql = "delete from " + CONFIGINFO_TABLE;
        db.execSQL(sql);
        
        sql = "delete from " + FUNCTIONINFO_TABLE;
        db.execSQL(sql);
        
        db.close();
    }
    
    /*********************************************************************
     |FUNC NAME: addOperatorInfoItem
     |PURPOSE: 添加一运营商信息
     |INPUT: Priority、CityID、NetWorkID、NetWorkName
     |RETURN:
    **********************************************************************/
    public void addOperatorInfoItem(int mPriority, int mCityID, int mNetWorkId, String mNetWorkName)
    {
        // Rows are appended; nothing here removes an earlier operator row with the same network
        // id.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PRIORITY, mPriority);
        values.put(CITY_ID, mCityID);
        values.put(NETWORK_ID, mNetWorkId);
        values.put(NETWORK_NAME, mNetWorkName);
        db.insert(OPERATORINFO_TABLE, null, values);
        db.close();
    }
    
    /*********************************************************************
     |FUNC NAME: addSortInfoItem
     |PURPOSE: 添加一记录排序信息
     |INPUT: 
     |RETURN:
    **********************************************************************/
    public void addSortInfoItem(String sortMode, String sortTable, short desctag, short loopBitStart,
            short loopBitLen, short lcnBitStart, short lcnBitLen, short svrIDBitStart, short svrIDBitLen, short mLCNable)
    {
        // The short arguments are stored as integers, while sortMode and sortTable are stored as
        // text.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SORT_MODE, sortMode);
        values.put(SORT_TABLE, sortTable);
        values.put(DESC_TAG, desctag);
        values.put(LOOPBIT_START, loopBitStart);
        values.put(LOOPBIT_LEN, loopBitLen);
        values.put(LCNBIT_START, lcnBitStart);
        values.put(LCNBIT_LEN, lcnBitLen);
        values.put(SVRIDBIT_START, svrIDBitStart);
        values.put(SVRIDBIT_LEN, svrIDBitLen);
        values.put(LCNABLE, mLCNable);
        
        db.insert(SORTINFO_TABLE, null, values);
        db.close();
    }
    
    /*********************************************************************
     |FUNC NAME: addBouquetInfoItem
     |PURPOSE: 添加一条记录BOUQUET信息
     |INPUT: BouquetID、BouquetName
     |RETURN:
    **********************************************************************/
    public void addBouquetInfoItem(int mBouquetID, String mBouquetName)
    {
        // Each call appends a row; the same BouquetID can therefore appear more than once.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BOUQUET_ID, mBouquetID);
        values.put(BOUQUET_NAME, mBouquetName);
        db.insert(BOUQUETINFO_TABLE, null, values);
        db.close();
    }
    
    /*********************************************************************
     |FUNC NAME: addConfigInfoItem
     |PURPOSE: 添加一条配置信息
     |INPUT: ConfigType、ConfigValue
     |RETURN:
    **********************************************************************/
    public void addConfigInfoItem(String mConfigType, int mConfigValue)
    {
        // Appends a row; nothing here replaces an existing row with the same ConfigType.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CONFIG_TYPE, mConfigType);
        values.put(CONFIG_VALUE, mConfigValue);
        db.insert(CONFIGINFO_TABLE, null, values);
        db.close();
    }
    
    /*********************************************************************
     |FUNC NAME: addFunctionInfoItem
     |PURPOSE: 添加功能信息
     |INPUT: Support、ProtoclContent
     |RETURN:
    **********************************************************************/
    public void addFunctionInfoItem(int mSupport, String mProtoclContent)
    {
        // Support goes next to its ProtoclContent key, which getLockCenterFreqSupportValue matches
        // against LOCK_CENTREFREQ.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SUPPORT, mSupport);
        values.put(PROTOCL_CONTENT, mProtoclContent);
        db.insert(FUNCTIONINFO_TABLE, null, values);
        db.close();
    }
    
    /*********************************************************************
     |FUNC NAME: getDTMBTag
     |PURPOSE: 获取DTMB标识
     |INPUT:
     |RETURN:
    **********************************************************************/
    public int getDTMBTag()
    {
    	// Returns -1 when DTMBTag has no rows; otherwise returns the first row's DtmbSupport.
    	int mDTMBTag = -1;
    	SQLiteDatabase db = getReadableDatabase();
    	Cursor cursor = db.query(DTMBTAG_TABLE, null, null, null, null, null, null);
    	if(cursor.moveToFirst()) {
    		mDTMBTag = cursor.getInt(cursor.getColumnIndex(DTMB_SUPPORT));
    	}
        cursor.close();
        cursor = null;
    	db.close();
    	return mDTMBTag;
    }
    
    /*********************************************************************
     |FUNC NAME: getNetWorkNameValue
     |PURPOSE: 获取NetWorkName值
     |INPUT:
     |RETURN:
    **********************************************************************/
    public String getNetWorkNameValue()
    {
    	// Returns null when OperatorInfo is empty. Only the first returned row is read, and the
    	// query has no ORDER BY, so with several operators the result depends on SQLite's row
    	// order.
    	String mNetWorkName = null;
    	SQLiteDatabase db = getReadableDatabase();
    	Cursor cursor = db.query(OPERATORINFO_TABLE, null, null, null, null, null, null);
    	if(cursor.moveToFirst()) {
    		mNetWorkName = cursor.getString(cursor.getColumnIndex(NETWORK_NAME));
    	}
        cursor.close();
        cursor = null;
    	db.close();
    	
    	return mNetWorkName;
    }
    
    /*********************************************************************
     |FUNC NAME: getLockCenterFreqSupportValue
     |PURPOSE: 获取地区是否支持锁定主频点
     |INPUT:
     |RETURN:
    **********************************************************************/
    public int getLockCenterFreqSupportValue()
    {
    	int mSupport = -1;
    	SQLiteDatabase db = getReadableDatabase();
    	// Only Support is fetched, so getInt(0) below reads that column.
    	String[] columns = {
    			SUPPORT, 
                };
    	// Bound as a parameter, so the constant is compared as text exactly as stored.
    	String whereClause = PROTOCL_CONTENT + " = ?";
        String[] whereArgs = {LOCK_CENTREFREQ};
        Cursor cursor = db.query(FUNCTIONINFO_TABLE, columns, whereClause, whereArgs, null, null, null);
        
        // With no matching row, mSupport stays -1; with several matches, the first returned row
        // wins.
        if(cursor != null && cursor.moveToFirst()) {
        	mSupport = cursor.getInt(0);
        }
    	
        cursor.close();
        cursor = null;
    	db.close();
    	return mSupport;
    }
    
    /*********************************************************************
     |FUNC NAME: hasLockMainFreq
     |PURPOSE: 当前地区是否支持锁定主频
     |INPUT:
     |RETURN:
    **********************************************************************/
    public boolean hasLockMainFreq()
    {
    	String netWorkName = null;
    	int lockMainFreqSupport = -1;
    	// An empty OperatorInfo yields null, which fails the equals check and so goes on to the
    	// support lookup.
    	netWorkName = getNetWorkNameValue();
        if(UNLOCK_CENTREFREQ_FLAG.equals(netWorkName))
        {
        	return false;
        }
        else
        {
        	lockMainFreqSupport = getLockCenterFreqSupportValue();
        	// Only a support value of exactly 1 gives true; 0 or -1 (no row) give false.
        	if(lockMainFreqSupport == 1)
        		return true;
        }
        
        return false;
    }
    
    /*********************************************************************
     |FUNC NAME: hasOperaterTableData
     |PURPOSE: 判断运营商表是否存储有数据
     |INPUT:
     |RETURN:
    **********************************************************************/
    public boolean hasOperaterTableData()
    {
    	SQLiteDatabase db = getReadableDatabase();
    	Cursor cursor = db.query(OPERATORINFO_TABLE, null, null, null, null, null, null);
    	// Any row counts, whatever its contents; only an empty table gives false.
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
