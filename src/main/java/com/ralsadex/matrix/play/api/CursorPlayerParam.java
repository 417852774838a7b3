/*
 * Fills the player fields from the row the given program cursor is positioned on; the constructor
 * never moves or closes that cursor. Column positions are looked up by name first, then the
 * service, network, transport stream, PID and stream type values are copied through the base
 * setters. The row's transport id then drives a content resolver query for frequency, symbol rate
 * and modulation, which become a CableTuningParameters. Exceptions from these steps are caught and
 * logged, so the object can end up only partly filled.
 */
package com.ralsadex.matrix.play.api;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ralsadex.matrix.dataManager.DataManagerContract;
import com.ralsadex.matrix.tuning.api.CableTuningParameters;

public class CursorPlayerParam extends BasePlayerParam {
    private final static String TAG = CursorPlayerParam.class.getSimpleName();
    // 节目表节目ID
    private int prog_serviceId_idx = -1;
    // 网络ID
    private int prog_networkId_idx = -1;
    // tpID
    private int prog_tp_id_idx = -1;
    // 多路ID
    private int prog_tsId_idx = -1;
    // 节目的音频PID
    private int prog_audio_pid_idx = -1;
    // 节目的视频PID
    private int prog_vedio_pid_idx = -1;
    // 节目的PCRPID
    private int prog_pcr_pid_idx = -1;
    // 节目的PMTPID
    private int prog_pmt_pid_idx = -1;
    // 节目的音频流类型
    private int prog_audio_type_idx = -1;
    // 节目的视频流类型
    private int prog_vedio_type_idx = -1;
    // TP频率
    private int tp_frequency_idx = -1;
    // TP符号率
    private int tp_symbolRate_idx = -1;
    // TP调制方式
    private int tp_modulationMode_idx = -1;

    /**
     * Used only to reach the content resolver for the transport lookup, so it must be non-null.
     */
    private Context context = null;

    public CursorPlayerParam(Context context, Cursor cursor) {
        this.context = context;

        parseCursor(cursor);
    }

    private void parseCursor(Cursor c) throws IllegalArgumentException {
        try {
            // This must run before any getInt, because every index starts at -1.
            parseIndex(c);
            int serviceId = c.getInt(prog_serviceId_idx);
            int onId = c.getInt(prog_networkId_idx);
            int tsId = c.getInt(prog_tsId_idx);
            int aPID = c.getInt(prog_audio_pid_idx);
            int vPID = c.getInt(prog_vedio_pid_idx);
            int pcrPID = c.getInt(prog_pcr_pid_idx);
            int pmtPID = c.getInt(prog_pmt_pid_idx);
            int aStreamType = c.getInt(prog_audio_type_idx);
            int vStreamType = c.getInt(prog_vedio_type_idx);
            // Stream values are set before the transport query, so they are kept even if that
            // query later throws.
            setServiceId(serviceId);
            setOnId(onId);
            setTsId(tsId);

            setAudioPID(aPID);
            setVideoPID(vPID);
            setPcrPID(pcrPID);
            setPMTPID(pmtPID);
            setAudioStreamType(aStreamType);
            setVideoStreamType(vStreamType);

            // look up the transport entry of this program for its tuning data
            int tpID = c.getInt(prog_tp_id_idx);
            // These zeros are the fallback. Example: if tpID 7 has no transport row, the error is
            // logged and the tuning becomes CableTuningParameters(0, 0, 0).
            int frequency = 0;
            int symbolRate = 0;
            int modulationMode = 0;

            // The placeholder binds tpID as a string. Only the first matching row is read.
            Cursor frequenceCursor = context.getContentResolver().query(DataManagerContract.CableTransport.TRANSPORT_URI,
                                                                        null, "tp_id = ? ", new String[]{Integer.toString(tpID)},
                                                                        null);
            if (frequenceCursor.moveToNext()) {
                tp_frequency_idx = frequenceCursor.getColumnIndex("tp_frequency");
                tp_symbolRate_idx = frequenceCursor.getColumnIndex("tp_symbolRate");
                tp_modulationMode_idx = frequenceCursor.getColumnIndex("tp_modulationMode");
                frequency = frequenceCursor.getInt(tp_frequency_idx);
                symbolRate = frequenceCursor.getInt(tp_symbolRate_idx);
                modulationMode = frequenceCursor.getInt(tp_modulationMode_idx);
            } else {
                Log.e(TAG, "can't find frequence by prog_tp_id=" + tpID);
            }
            this.setTuningParameters(new CableTuningParameters(frequency, symbolRate, modulationMode));
            // Closed only after its values have been copied into the tuning parameters.
            frequenceCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * getColumnIndex returns -1 for a name the cursor does not have. The names are looked up again
     * on each call, so they do not depend on column order.
     */
    private void parseIndex(Cursor c) {
        try {
            prog_serviceId_idx = c.getColumnIndex("prog_serviceId");
            prog_networkId_idx = c.getColumnIndex("prog_networkId");
            prog_tsId_idx = c.getColumnIndex("prog_tsId");
            prog_audio_pid_idx = c.getColumnIndex("prog_audio_pid");
            prog_vedio_pid_idx = c.getColumnIndex("prog_vedio_pid");
            prog_pcr_pid_idx = c.getColumnIndex("prog_pcr_pid");
            prog_pmt_pid_idx = c.getColumnIndex("prog_pmt_pid");
            prog_audio_type_idx = c.getColumnIndex("prog_audio_type");
            prog_vedio_type_idx = c.getColumnIndex("prog_vedio_type");
            prog_tp_id_idx = c.getColumnIndex("prog_tp_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
