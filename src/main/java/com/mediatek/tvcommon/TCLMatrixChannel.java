/*
 * Keeps an in-memory list of TV and radio channels built from the service and transport tables of
 * a content provider, and writes channel edits, audio settings, scan results and system key/value
 * pairs back to those tables. getInstance creates one shared object. Its constructor loads the
 * list, then starts a looper thread whose handler receives a ContentObserver callback that clears
 * and reloads the list whenever the service table changes. swapChannel only changes the list and
 * records the touched channels; flush later writes their logic numbers to the provider.
 * addChannels replaces both tables with a new scan result.
 */
package com.mediatek.tvcommon;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mediatek.tv.model.AudioLanguageInfo;
import com.mediatek.tv.model.ChannelInfo;
import com.mediatek.tv.model.DvbChannelInfo;
import com.ralsadex.matrix.dataManager.DataManagerContract;
import com.ralsadex.tvservice.api.dtv.mgr.DtvMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TCLMatrixChannel {
    private static final String TAG = TCLMatrixChannel.class.getSimpleName();
    /**
     * Only rows whose prog_service_type equals one of these two values are loaded by initChannel;
     * rows of any other type are dropped.
     */
    public static final int TYPE_TV = 1;
    public static final int TYPE_RADIO = 2;

    /**
     * Besides holding the single instance, this object is the monitor that the observer callback
     * locks, which is the same lock the synchronized instance methods take, so a reload cannot
     * interleave with them.
     */
    private static TCLMatrixChannel _instance = null;
    /**
     * Set only by the first getInstance call; contexts passed to later calls are ignored, and
     * every instance method and the constructor read this static value.
     */
    private static Context _context;

    /**
     * Filled in ascending logic-number order by initChannel and reordered in place by swapChannel.
     */
    private List<TVChannel> listTvChannels;// the all channel table
    /**
     * Channels moved by swapChannel since the last flush; each channel appears at most once, so
     * flush writes each one no more than once.
     */
    private List<TVChannel> listChangeChs;// the list to save the changed
                                          // channels

    private TCLMatrixChannel() {
        listTvChannels = new ArrayList<TVChannel>();
        listChangeChs = new ArrayList<TVChannel>();

        // Runs before the observer is registered, so the first load happens on the calling thread
        // and needs _context to be set already.
        initChannel();

        try {
            // A dedicated looper thread is needed because the ContentObserver posts onChange to
            // the handler it is given, so reloads run on this thread rather than on the caller's.
            Thread t = new Thread() {
                @Override
                public void run() {
                    super.run();
                    Looper.prepare();
                    handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                        }
                    };
                    Looper.loop();
                    Log.v(TAG, "EXIT LOOP!");
                }
            };
            t.start();
            try {
                // wait until the looper thread has created its handler
                while(handler == null) {
                    // Polls every 5 ms; handler is volatile, so the write made on the looper
                    // thread becomes visible to this loop.
                    Thread.sleep(5);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The observer is registered only when a context was given.
            if(_context != null) {
                // Passing true also delivers changes made to URIs below the service URI.
                _context.getContentResolver().registerContentObserver(DataManagerContract.Service.SERVICE_URI, true, new ContentObserver(handler){
                    @Override
                    public void onChange(boolean selfChange) {
                        Log.i(TAG, "service changed!! so construct channel list again!");
                        // Clearing first is required because initChannel only appends; without the
                        // clear, every change would duplicate the whole list.
                        synchronized (_instance) {
                        listTvChannels.clear();
                        initChannel();
                    }
                        Log.i(TAG, "service changed!! exit!");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call must pass a usable context, because the constructor queries the provider
     * right away through it.
     */
    public synchronized static TCLMatrixChannel getInstance(Context ctx) {
        if (_instance == null) {
            Log.i(TAG, "getInstance init ");
            _context = ctx;
            _instance = new TCLMatrixChannel();
        }
        return _instance;
    }

    // / <summary>
    // / delete all tv channels
    // / </summary>
    public synchronized void delAllTvChannels() {
        // Empties the in-memory list, then deletes every row from the service table and the
        // transport table.
        listTvChannels.clear();
        _context.getContentResolver().delete(DataManagerContract.Service.SERVICE_URI, null, null);
        _context.getContentResolver().delete(DataManagerContract.CableTransport.TRANSPORT_URI, null, null);
    }

    /**
     * Writes one key/value pair to the system table: it updates every row that has the key, or
     * inserts a row if there is none. It returns silently when ctx or its resolver is null, logs
     * and swallows any exception, and always closes the cursor in finally.
     */
    public static void addSystemValue(Context ctx,
            String key, String value) {
        if (ctx == null || ctx.getContentResolver() == null) {
            Log.w(TAG, "resolver == null or ctx == null");
            return ;
        }
        ContentResolver resolver = ctx.getContentResolver();
        
        ContentValues systemValue = new ContentValues();
        Cursor cursor = null;
        systemValue.put("sys_key", key);
        systemValue.put("sys_value", value);
        try {
            //查找该项是否存在 存在就update不存在就insert
            cursor = resolver.query(DataManagerContract.System.SYSTEM_URI,
                    null, "sys_key=?", new String[] { key }, null);
            if (cursor != null && cursor.getCount() > 0) {
                Log.i(TAG, "update sys key = " + key + ", value = " + value);
                resolver.update(DataManagerContract.System.SYSTEM_URI,
                        systemValue, "sys_key=?", new String[] { key });
            } else {
                Log.i(TAG, "insert sys key = " + key + ", value = " + value);
                resolver.insert(
                        DataManagerContract.System.SYSTEM_URI,
                        systemValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
            cursor.close();
        }
    }
    

    /**
     * Writes pending swaps to the provider. For each changed channel it compares the in-memory
     * number with the stored prog_ch_logic_num and updates only when they differ; for example,
     * after swapping channels 3 and 7, both stored values differ and two updates are written. The
     * pending list is then emptied.
     */
    public void flush() {
        for (int i = 0; i < listChangeChs.size(); i++) {
            Log.i(TAG, "name=" + listChangeChs.get(i).getChannelName());
            int prgid = listChangeChs.get(i).rawInfo
                    .getChannelId();
            int currLstChNum = listChangeChs.get(i).getChannelNum();
            if (currLstChNum != getLogicNum(prgid)) {
                flushLogicNum(prgid, currLstChNum);
            }
        }

        listChangeChs.clear();
    }

    /**
     * Returns prog_ch_logic_num of the first row whose prog_id matches, or -1 when the cursor is
     * null or no row matches.
     */
    private int getLogicNum(int prgid) {
        Log.i(TAG, "getLogicNum");
        int logicNum = -1;
        Cursor cursor = _context.getContentResolver().query(
                DataManagerContract.Service.SERVICE_URI, null,
                "prog_id = " + prgid, null, null);
        if (cursor == null) {
            Log.e(TAG, "cursor is null");
            return logicNum;
        }

        if (cursor.moveToNext()) {
            logicNum = cursor.getInt(cursor
                    .getColumnIndex("prog_ch_logic_num"));
            Log.i(TAG, "flushLogicNum ids = " + logicNum);
        }

        cursor.close();
        return logicNum;
    }
    
    /**
     * Returns the sys_value of the first row with the key, or null when there is no row, the
     * cursor is null, or the query throws.
     */
    public String getSystemValue(String key) {
        Cursor cursor = null;
        String value = null;
        try {
            cursor = _context.getContentResolver().query(DataManagerContract.System.SYSTEM_URI,
                    null, "sys_key=?", new String[] { key }, null);
            if (cursor == null) {
                Log.e(TAG, "cursor is null");
                return null;
            }

            if (cursor.moveToNext()) {
                value = cursor.getString(cursor
                        .getColumnIndex("sys_value"));
                Log.i(TAG, "getSystemValue value = " + value);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return value;
    }

    /**
     * Writes one logic number to the row matched by prog_id; any exception is logged and
     * swallowed.
     */
    private void flushLogicNum(int prgid, int currLogicNum) {
        Log.i(TAG, "flushLogicNum prgid = " + prgid + ",currLogicNum = "
                + currLogicNum);
        ContentValues serviceValue = new ContentValues();
        try {
            serviceValue.put("prog_ch_logic_num",
                    currLogicNum);
            _context.getContentResolver().update(
                    DataManagerContract.Service.SERVICE_URI, serviceValue,
                    "prog_id=" + "'" + prgid + "'", null);
        } catch (Exception e) {
            Log.i(TAG, "flushLogicNum 111");
            e.printStackTrace();
        }
        Log.i(TAG, "flushLogicNum over");
    }

    /**
     * Positions are looked up by id before anything changes, then both the numbers and the list
     * slots are exchanged. For example, ch1 at index 2 with number 3 and ch2 at index 6 with
     * number 7 become ch2 at index 2 with number 3 and ch1 at index 6 with number 7, so the list
     * stays sorted by number. Only memory changes here; flush persists the new numbers.
     */
    public synchronized void swapChannel(TVChannel ch1, TVChannel ch2) {
        int pos1 = lookforPrgPos(ch1.rawInfo.getChannelId());
        int pos2 = lookforPrgPos(ch2.rawInfo.getChannelId());
        int num1 = ch1.getChannelNum();
        int num2 = ch2.getChannelNum();
        ch1.setChannelNum(num2);
        ch2.setChannelNum(num1);

        listTvChannels.set(pos1, ch2);
        listTvChannels.set(pos2, ch1);

        if (!listChangeChs.contains(ch1)) // if already in array, we don't
                                          // add it again
            listChangeChs.add(ch1);
        if (!listChangeChs.contains(ch2))
            listChangeChs.add(ch2);
    }

    /**
     * A linear scan that returns the index of the first channel with the id, or 0 when none
     * matches.
     */
    private int lookforPrgPos(int prgid) {
        int pos = 0;
        for (int i = 0; i < listTvChannels.size(); i++) {
            if (prgid == listTvChannels.get(i).rawInfo
                    .getChannelId()) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    /**
     * Stored as a decimal string under sys_playing_progid; -1 is not stored.
     */
    public void setPlayingChNum(int channelNum) {
        Log.i(TAG, "set playing channel num to channel id " + channelNum);
        if(channelNum != -1)
        addSystemValue(_context, "sys_playing_progid", "" + channelNum);
    }

    /**
     * @return -1 if not found
     */
    public int getPlayingChNumId() {
        // Reads back the value written by setPlayingChNum. It returns -1 when the context,
        // resolver or cursor is null, or when no row exists.
        int idx;
        int chNum = -1;
        String key = "sys_playing_progid";
        
        if(_context == null) {
            Log.e(TAG, "getPlayingChNumId context is null");
            return -1;
        } else if(_context.getContentResolver() == null) {
            Log.e(TAG, "getPlayingChNumId context is null");
            return -1;
        }
        
        Cursor cursor = _context.getContentResolver().query(DataManagerContract.System.SYSTEM_URI,
                null, "sys_key='" + key + "'", null, null);
        if (cursor == null) {
            return -1;
        }

        if (cursor.moveToNext()) {
            idx = cursor.getColumnIndex("sys_value");
            chNum = cursor.getInt(idx);
        }

        cursor.close();
        return chNum;

    }


    /**
     * Returns the internal list itself, not a copy, so callers see later swaps and reloads, and
     * any change they make alters the shared list.
     */
    public synchronized List<TVChannel> getTVChannel() {
        return listTvChannels;
    }

    /**
     * Builds a new list of the channels the filter accepts, in list order; the shared list is not
     * modified.
     */
    public synchronized List<TVChannel> getTVChannel(ITVCommon.ChannelFilter filter) {
        Log.i(TAG, "get tv channel all count = " + listTvChannels.size());
        List<TVChannel> list = new ArrayList<TVChannel>();
        Iterator<TVChannel> it = listTvChannels.iterator();
        TVChannel tmp;
        while(it.hasNext()) {
            tmp = it.next();
            if(filter.filter(tmp)) {
                list.add(tmp);
            }
        }
        Log.i(TAG, "get tv channel count = " + list.size());
        return list;
    }

    /**
     * Returns the first channel whose number matches. It returns null only when the list is empty;
     * for example, with numbers 1 to 10, a request for 42 yields the channel at index 0.
     */
    public synchronized TVChannel getTVChannelByChannelNum(int channelNum) {
        TVChannel curCh = null;
        Iterator<TVChannel> it;
        if (listTvChannels.size() == 0) {
            Log.e(TAG, "getTVchannel error, size is 0!!");
            return null;
        }

        it = listTvChannels.iterator();
        while (it.hasNext()) {
            TVChannel tmp = it.next();
            if (tmp.getChannelNum() == channelNum) {
                curCh = tmp;
                break;
            }

        }

        // fall back to the first channel when no number matches
        if (curCh == null) {
            Log.i(TAG, "not got it return null");
            curCh = listTvChannels.get(0);
        }

        return curCh;
    }

    /**
     * Holds one service row plus fields from its transport row, filled by getMatrixChannelInfo;
     * every field left unread stays 0 or "".
     */
    public class MatrixChannelInfo{
        int m_prog_id=0;
        int m_prog_audio_volume=0;
        int m_prog_audio_LR_track=0;
        int m_prog_scrambling_flag=0;
        int m_prog_pmt_pid=0;
        int m_prog_video_pid=0;
        int m_prog_video_type=0;
        int m_prog_audio_pid=0;
        int m_prog_audio_type=0;
        int m_prog_pcr_pid=0;
        int m_prog_serviceId=0;
        int m_prog_tsId=0;
        int m_prog_networkId=0;
        int m_prog_tp_id=0;
        String m_prog_service_name="";
        int m_prog_service_type=0;
        int m_prog_ch_logic_num=0;
        int m_tp_frequency=0;
        int m_tp_symbolRate=0;
        int m_tp_modulationMode=0;
        int m_tp_networkId=0;
        int m_tp_originalNetworkId=0;

    }
    
    /**
     * Maps a logic number to prog_id and then delegates. Because prog_id starts at 1, an unmatched
     * number returns the info for prog_id 1, or all defaults if that row does not exist either.
     */
    public MatrixChannelInfo getMatrixChannelInfoByChannelNum(int channelNum) {
        
        int prog_id=1;
        int idx=0;

        Cursor cursor = _context.getContentResolver().query(
                DataManagerContract.Service.SERVICE_URI, null,
                "prog_ch_logic_num" + " = "
                        + channelNum, null, null);
        if (cursor == null) {
            Log.e(TAG, "cursor is null");
            return null;
        }

        if (cursor.moveToNext()) {
            idx = cursor.getColumnIndex("prog_id");
            prog_id=cursor.getInt(idx);
        }

        cursor.close();

        return getMatrixChannelInfo(prog_id);
    }
    
    /**
     * Reads the stored LR track of the current channel, applies it to the player, and returns it
     * mapped to an MTS value: 1 becomes 5, 2 becomes 6, 0 becomes 9, and any other value stays 5.
     * For example, a stored track of 2 calls setAudioChannel(2) and returns MTS 6.
     */
    public AudioLanguageInfo getDtvAudioLangInfo(){
        AudioLanguageInfo ali =new AudioLanguageInfo();
        TVChannel chi =
                TVCommonManager.getInstance(_context).getCurrentChannel();

        MatrixChannelInfo mci =getMatrixChannelInfo(chi.rawInfo
                .getChannelId());
        int digitalMts=mci.m_prog_audio_LR_track;

        Log.i(TAG, "getDtvAudioLangInfo prgid="+chi.rawInfo.getChannelId()+",name ="+chi.getChannelName()+", digitalMts = "+digitalMts);

        DtvMgr.getInstance(_context).getAVCtrl().setAudioChannel(digitalMts);
        // map the stored LR track to the audio MTS type
        int transfer=5;
        if(digitalMts==1){
            transfer=5;
        } else  if(digitalMts==2){
            transfer=6;
        } else  if(digitalMts==0){
            transfer=9;
        }
        Log.i(TAG, "getDtvAudioLangInfo transfer = "+transfer);
        ali.setDigitalMts(transfer);
        return ali;
    }
    
    /**
     * Inverse of the mapping in getDtvAudioLangInfo: 5 becomes 1, 6 becomes 2, 9 becomes 0, and
     * anything else becomes 1. The track is applied to the player and also saved in
     * prog_audio_LR_track, so the next call to getDtvAudioLangInfo restores it; for example, MTS 9
     * stores track 0.
     */
    public void setDtvVolumeChannel(int audMTSType){
        // map the audio MTS type back to the LR track
        int volChannel =1;
        if(audMTSType==5){
            volChannel =1;
        }else if(audMTSType==6){
            volChannel =2;
        }else if(audMTSType==9){
            volChannel =0;
        }
        Log.i(TAG, "setDtvAudioLangInfo="+volChannel);
        DtvMgr.getInstance(_context).getAVCtrl().setAudioChannel(volChannel);

        TVChannel chi =
                TVCommonManager.getInstance(_context).getCurrentChannel();
        updateServiceTable("prog_audio_LR_track", volChannel,chi.rawInfo.getChannelId());

    }
    
    /**
     * Writes one integer column into the row whose prog_id matches; exceptions are logged and
     * swallowed.
     */
    private void updateServiceTable(String key , int value,int prgid) {
        Log.i(TAG, "updateServiceTable prgid = " + prgid + ",value = "
                + value);
        ContentValues serviceValue = new ContentValues();
        try {
            serviceValue.put(key,value);
            _context.getContentResolver().update(
                    DataManagerContract.Service.SERVICE_URI, serviceValue,
                    "prog_id"+"=" + "'" + prgid + "'", null);
        } catch (Exception e) {
            Log.i(TAG, "flushLogicNum 111");
            e.printStackTrace();
        }
        Log.i(TAG, "flushLogicNum over");
    }
    
    /**
     * Returns the column value of the first row with the prog_id as a string, or null when the
     * cursor is null or no row matches.
     */
    private String getServiceTableValue(String key,int prgid){
        int idx=-1;
        String value=null;
        Cursor cursor = _context.getContentResolver().query(
                DataManagerContract.Service.SERVICE_URI, null,
                "prog_id" + " = "
                        + prgid, null, null);
        if (cursor == null) {
            Log.e(TAG, "cursor is null");
            return null;
        }

        if (cursor.moveToNext()) {            
            idx = cursor.getColumnIndex(key);
            value=cursor.getString(idx);
        }
       return value; 
        
    }
    /**
     * Only stores the pid in the current channel's service row; nothing is sent to the player.
     */
    public void setAudioPid(int pid) {

        TVChannel ch =
                TVCommonManager.getInstance(_context).getCurrentChannel();

        updateServiceTable("prog_audio_pid", pid,ch.rawInfo.getChannelId());
    
    }
    
    /**
     * Returns null only when the service cursor is null; when no row matches, it returns an object
     * with every field at its default. Otherwise it copies the program columns, then looks up the
     * transport row by prog_tp_id for the tuning fields.
     */
    public MatrixChannelInfo getMatrixChannelInfo(int prgId){

        int idx=0;
        
        Cursor cursor = _context.getContentResolver().query(
                DataManagerContract.Service.SERVICE_URI, null,
                "prog_id" + " = "
                        + prgId, null, null);
        if (cursor == null) {
            Log.e(TAG, "cursor is null");
            return null;
        }

        MatrixChannelInfo mChannelInfo  =new MatrixChannelInfo();

        if (cursor.moveToNext()) {
            mChannelInfo.m_prog_id=cursor.getInt( cursor.getColumnIndex("prog_id"));
            idx=cursor.getColumnIndex("prog_audio_volume");
            mChannelInfo.m_prog_audio_volume=cursor.getInt(idx);
            idx=cursor.getColumnIndex("prog_audio_LR_track");
            mChannelInfo.m_prog_audio_LR_track=cursor.getInt(idx);
            idx=cursor.getColumnIndex("prog_scrambling_flag");
            mChannelInfo.m_prog_scrambling_flag=cursor.getInt(idx);
            idx=cursor.getColumnIndex("prog_pmt_pid");
            mChannelInfo.m_prog_pmt_pid=cursor.getInt(idx);
            // The table columns are spelled "vedio"; these names must match the ones addChannels
            // writes.
            idx=cursor.getColumnIndex("prog_vedio_pid");
            mChannelInfo.m_prog_video_pid=cursor.getInt(idx);
            idx=cursor.getColumnIndex("prog_vedio_type");
            mChannelInfo.m_prog_video_type=cursor.getInt(idx);
            idx=cursor.getColumnIndex("prog_audio_pid");
            mChannelInfo.m_prog_audio_pid=cursor.getInt(idx);
            idx=cursor.getColumnIndex("prog_audio_type");
            mChannelInfo.m_prog_audio_type=cursor.getInt(idx);
            idx=cursor.getColumnIndex("prog_pcr_pid");
            mChannelInfo.m_prog_pcr_pid=cursor.getInt(idx);

            
            idx=cursor.getColumnIndex("prog_serviceId");
            mChannelInfo.m_prog_serviceId=cursor.getInt(idx);
            idx=cursor.getColumnIndex("prog_tsId");
            mChannelInfo.m_prog_tsId=cursor.getInt(idx);
            idx=cursor.getColumnIndex("prog_networkId");
            mChannelInfo.m_prog_networkId=cursor.getInt(idx);
            idx=cursor.getColumnIndex("prog_tp_id");
            int tp_id=cursor.getInt(idx);
            mChannelInfo.m_prog_tp_id=tp_id;
            idx=cursor.getColumnIndex("prog_service_name");
            mChannelInfo.m_prog_service_name=cursor.getString(idx);
            idx=cursor.getColumnIndex("prog_service_type");
            mChannelInfo.m_prog_service_type=cursor.getInt(idx);
            idx=cursor.getColumnIndex("prog_ch_logic_num");
            mChannelInfo.m_prog_ch_logic_num=cursor.getInt(idx);
            
            String select = "tp_id" + " = ? ";
            Cursor tpCursor = _context.getContentResolver().query(
                    DataManagerContract.CableTransport.TRANSPORT_URI, null,
                    select,
                    new String[] {
                        Integer.toString(tp_id)
                    }, null);
            // The program fields are already filled, so the caller still gets them, with the
            // transport fields left at 0.
            if (tpCursor == null) {
                Log.e(TAG, "tpCursor is null,tp_id="+tp_id);
                return mChannelInfo;
            }
            if(tpCursor.moveToNext()){
                idx = tpCursor.getColumnIndex("tp_frequency");
                mChannelInfo.m_tp_frequency=tpCursor.getInt(idx);
                idx=tpCursor.getColumnIndex("tp_symbolRate");
                mChannelInfo.m_tp_symbolRate=tpCursor.getInt(idx);
                idx=tpCursor.getColumnIndex("tp_modulationMode");
                mChannelInfo.m_tp_modulationMode=tpCursor.getInt(idx);
                idx=tpCursor.getColumnIndex("tp_networkId");
                mChannelInfo.m_tp_networkId=tpCursor.getInt(idx);                
                idx=tpCursor.getColumnIndex("tp_originalNetworkId");
                mChannelInfo.m_tp_originalNetworkId=tpCursor.getInt(idx);
            }
            
            tpCursor.close();
        }
        cursor.close();
        return mChannelInfo;
    }
    
    /**
     * Appends one channel per service row, read in ascending logic-number order. A row is kept
     * only if its type is TV or radio, its logic number is nonzero, its skip flag is 0, its tp_id
     * is positive, and a transport row exists for that tp_id. Callers must clear the list first.
     */
    private synchronized void initChannel() {
        Log.i(TAG, "initChannel begin ");
        int idx = 0;
        int lgNum;
        int type;
        int tp_id=0;
        boolean skip = false;
        Cursor cursor = _context.getContentResolver().query(
                DataManagerContract.Service.SERVICE_URI, null,
                null, null,
                "prog_ch_logic_num" + " asc");

        if (cursor == null) {
            Log.e(TAG, "no database here");
            return;
        }

        String select = "tp_id" + " = ? ";

        while (cursor.moveToNext()) {

            idx = cursor.getColumnIndex("prog_service_type");
            type = cursor.getInt(idx);
            if (type != TYPE_TV && type != TYPE_RADIO) {
                continue;
            }
            idx = cursor.getColumnIndex("prog_ch_logic_num");
            lgNum = cursor.getInt(idx);
            if (lgNum == 0) {
                continue;
            }

            idx = cursor.getColumnIndex("prog_skip_flag");
            skip = cursor.getInt(idx) > 0;
            if (skip) {
                Log.i(TAG, "service skip flag is " + skip);
                continue;
            }
            idx = cursor.getColumnIndex("prog_tp_id");
            tp_id = cursor.getInt(idx);
            if(tp_id <= 0) {
                Log.e(TAG, "tp_id is " + tp_id);
                continue;
            }
            ChannelInfo chi = new ChannelInfo();
            DvbChannelInfo dvbInfo = new DvbChannelInfo();
            dvbInfo.setServiceType(type);
            dvbInfo.setChannelNumber(lgNum);
            chi.setServiceType(type);
            chi.setChannelNumber(lgNum);
            // The mask is chosen from the service type alone and is set on both info objects.
            int mask = 0;
            if (type == TYPE_TV)
                mask |= 0x2000;
            else if (type == TYPE_RADIO) {
                mask |= 0x400;
            }
            dvbInfo.setNwMask(mask);
            chi.setNwMask(mask);
            // prog_id becomes the channel id that swapChannel, flush and getMatrixChannelInfo
            // later use to find the row again.
            idx = cursor.getColumnIndex("prog_id");
            dvbInfo.setChannelId(cursor.getInt(idx));
            chi.setChannelId(cursor.getInt(idx));
            idx = cursor
                    .getColumnIndex("prog_service_name");
            dvbInfo.setServiceName(cursor.getString(idx));
            chi.setServiceName(cursor.getString(idx));
            TVChannel tvCh = new TVChannel(dvbInfo);
            Cursor tpCursor = _context.getContentResolver().query(
                    DataManagerContract.CableTransport.TRANSPORT_URI, null,
                    select,
                    new String[] {
                        Integer.toString(tp_id)
                    }, null);
            if(tpCursor != null) {
                if(tpCursor.moveToNext()) {
                    idx = tpCursor.getColumnIndex("tp_frequency");
                    // Integer division drops the remainder, so for example 474999 becomes 474.
                    tvCh.setFreq(tpCursor.getInt(idx) / 1000);
                    // Added only when its transport row was found; a service with no matching
                    // transport row is left out of the list.
                    listTvChannels.add(tvCh);// save the all service
                } else {
                    Log.e(TAG, "can't find frequence by tp_id=" + tp_id);
                }
                tpCursor.close();
            } else {
                Log.e(TAG, "1can't find frequence by tp_id="+tp_id);
            }

        }

        cursor.close();
        Log.i(TAG, "allChannels size=" + listTvChannels.size());
    }
    
    /**
     * Written once by the looper thread and polled by the constructor until it is non-null.
     */
    private volatile Handler handler = null;
    
    /**
     * One scanned service with its transponder parameters. A value of -1 means unset; addChannels
     * skips any entry whose service_id is -1 or 0.
     */
    public static class ChannelParam {
        public int tp_id = -1;
        public int tp_frequency = -1;
        public int tp_symbolRate = -1;
        public int tp_modulationMode = -1;
        public int tp_networkId = -1;
        public int tp_originalNetworkId = -1;
        public int tp_tsId = -1;
        public int service_id = -1;
        public int pmt_pid = -1;
        public int pmt_audio_pid = -1;
        public int pmt_audio_type = -1;
        public int pmt_vedio_pid = -1;
        public int pmt_vedio_type = -1;
        public int pmt_PCR_PID = -1;
        public int sdt_service_type = -1;
        public String sdt_service_name = "";
    }
    
    /**
     * Replaces the whole channel database with the scan result. Both tables are emptied, then
     * transport and service rows are built for each accepted entry and bulk-inserted; the
     * in-memory list is not changed here.
     */
    public synchronized void addChannels(List<ChannelParam> channels) {
        Log.i(TAG, "ENTER addChannels.");
        if(_context == null) {
            Log.e(TAG, "_context is null!");
            return;
        }
        int logicNumber = 1;
        ContentResolver resolver = _context.getContentResolver();
        if(resolver == null) {
            Log.e(TAG, "resolver is null!");
            return;
        }
        resolver.delete(DataManagerContract.Service.SERVICE_URI, null, null);
        resolver.delete(DataManagerContract.CableTransport.TRANSPORT_URI, null, null);
        Log.i(TAG, "delete service table and transport table success!");
        ContentValues transportValue = null;
        ContentValues channelValue = null;
        // ContentValues compares by content, so services on the same transponder with identical
        // parameters yield one key, and only one transport row is inserted for them; the map
        // values are unused. HashMap iteration order means transport rows are inserted in no fixed
        // order.
        Map<ContentValues, ContentValues> mTempValues = new HashMap<ContentValues, ContentValues>();
        List<ContentValues> aServiceChannels = new ArrayList<ContentValues>();
        Log.i(TAG, "channels count = " + channels.size());
        for(ChannelParam channel : channels) {
            // Rejected entries do not use up a logic number, because the counter advances only
            // further down.
            if(channel.service_id == -1 || channel.service_id == 0) {
                Log.d(TAG, "error channel!");
                continue;
            }
            // 仅仅添加频点到另外的表中
            transportValue = new ContentValues();
            transportValue.put("tp_id", channel.tp_id);
            transportValue.put("tp_frequency",
                    channel.tp_frequency);
            transportValue.put("tp_symbolRate",
                    channel.tp_symbolRate);
            transportValue.put("tp_modulationMode",
                    channel.tp_modulationMode);
            transportValue.put("tp_networkId",
                    channel.tp_networkId);
            transportValue.put(
                    "tp_originalNetworkId",
                    channel.tp_originalNetworkId);
            transportValue.put("tp_tsId",
                    channel.tp_tsId);
            
            channelValue = new ContentValues();
            channelValue.put("prog_tp_id", channel.tp_id);
            channelValue.put("prog_serviceId", channel.service_id);
            channelValue.put("prog_service_type", channel.sdt_service_type);
            channelValue.put("prog_service_name", channel.sdt_service_name);
            channelValue.put("prog_audio_pid", channel.pmt_audio_pid);
            channelValue.put("prog_audio_type", channel.pmt_audio_type);
            channelValue.put("prog_pmt_pid", channel.pmt_pid);
            channelValue.put("prog_vedio_pid", channel.pmt_vedio_pid);
            channelValue.put("prog_vedio_type", channel.pmt_vedio_type);
            channelValue.put("prog_pcr_pid", channel.pmt_PCR_PID);
            // Numbers run from 1 in list order over the accepted entries only; for example, three
            // entries where the second has service_id 0 get numbers 1 and 2.
            channelValue.put("prog_ch_logic_num", logicNumber++);
            
            mTempValues.put(transportValue, null);
            aServiceChannels.add(channelValue);
        }
        
        // Transport rows are inserted before service rows, so a service's prog_tp_id can already
        // be found once its row exists.
        if(!mTempValues.isEmpty()) {
            Log.i(TAG, "result size = " + mTempValues.size());
            resolver.bulkInsert(DataManagerContract.CableTransport.TRANSPORT_URI,
                    mTempValues.keySet().toArray(new ContentValues[0]));
            Log.i(TAG, "add channels to transport table success!");
        }
        if(!aServiceChannels.isEmpty()) {
            Log.i(TAG, "channelResult size = " + aServiceChannels.size());
            resolver.bulkInsert(DataManagerContract.Service.SERVICE_URI,
                    aServiceChannels.toArray(new ContentValues[0]));
            Log.i(TAG, "add channels to service table success!");
        }
        // Recorded after both inserts have run, using the system-table upsert.
        addSystemValue(_context, "sys_nit_version", "17");
        Log.i(TAG, "EXIT addChannels.");
    }
}
