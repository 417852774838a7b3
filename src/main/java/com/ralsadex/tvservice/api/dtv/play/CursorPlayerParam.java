/*
 * Builds player parameters from the row a cursor is currently on, without moving the cursor, so
 * callers must position it first. The program columns supply ids, PIDs and stream types. The row's
 * transport id then drives a second content-resolver query, and the first row it returns supplies
 * frequency, symbol rate and modulation for cable tuning parameters. Codecs and the lock flag are
 * never set here and stay at their defaults.
 */
package com.ralsadex.tvservice.api.dtv.play;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ralsadex.tvservice.api.dtv.dm.DataManagerContract;
import com.ralsadex.tvservice.api.dtv.tuning.CableTuningParameters;

public class CursorPlayerParam extends BasePlayerParam {
    private static final String TAG = CursorPlayerParam.class.getSimpleName();

    public CursorPlayerParam(Context context, Cursor cursor){
        super();
        // Field initializers, including context = null, run right after super() and before this
        // line. The context must therefore be assigned here, before parseCursor uses it for the
        // transport query.
        this.context = context;
        parseCursor(cursor);
    }


    /**
     * Any exception in the reads or the query is caught and logged, so the constructor never
     * fails. Fields set before the failure keep their values and the rest stay at defaults, which
     * can leave tuning parameters null.
     */
    private void parseCursor(Cursor cursor) throws IllegalArgumentException {
        try {
            parseIndex(cursor);
            int prog_serviceId = cursor.getInt(prog_serviceId_idx);
            int prog_networkId = cursor.getInt(prog_networkId_idx);
            int prog_tsId = cursor.getInt(prog_tsId_idx);
            int prog_audio_pid = cursor.getInt(prog_audio_pid_idx);
            int prog_vedio_pid = cursor.getInt(prog_vedio_pid_idx);
            int prog_pcr_pid = cursor.getInt(prog_pcr_pid_idx);
            int prog_pmt_pid = cursor.getInt(prog_pmt_pid_idx);
            int prog_audio_type = cursor.getInt(prog_audio_type_idx);
            int prog_vedio_type = cursor.getInt(prog_vedio_type_idx);

            setServiceId(prog_serviceId);
            setOnId(prog_networkId);
            setTsId(prog_tsId);
            setAudioPID(prog_audio_pid);
            setVideoPID(prog_vedio_pid);
            setPcrPID(prog_pcr_pid);
            setPMTPID(prog_pmt_pid);
            setAudioStreamType(prog_audio_type);
            setVideoStreamType(prog_vedio_type);

            // query TP info
            int tpId = cursor.getInt(prog_tp_id_idx);
            Cursor tp = context.getContentResolver().query(
                    DataManagerContract.CableTransport.TRANSPORT_URI,
                    null,
                    "tp_id = ? ",
                    new String[] { Integer.toString(tpId) },
                    null);

            // Zeros remain when no transport row matches, and tuning parameters are still built
            // from them. For prog_tp_id 7 with no row, the result is CableTuningParameters(0, 0,
            // 0). Only the first matching row is read.
            int freq = 0;
            int symb = 0;
            int modu = 0;
            if (tp.moveToNext()) {
                tp_frequency_idx = tp.getColumnIndex("tp_frequency");
                tp_symbolRate_idx = tp.getColumnIndex("tp_symbolRate");
                tp_modulationMode_idx = tp.getColumnIndex("tp_modulationMode");
                freq = tp.getInt(tp_frequency_idx);
                symb = tp.getInt(tp_symbolRate_idx);
                modu = tp.getInt(tp_modulationMode_idx);

            } else {
                Log.e(TAG, "can't find frequence by prog_tp_id=" + tpId);
            }
            setTuningParameters(new CableTuningParameters(freq, symb, modu));

            tp.close();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * getColumnIndex returns -1 for a missing column rather than throwing, so a missing column is
     * not caught here. Its -1 reaches the matching getInt in parseCursor.
     */
    private void parseIndex(Cursor cursor) {
        try {
            prog_serviceId_idx = cursor.getColumnIndex("prog_serviceId");
            prog_networkId_idx = cursor.getColumnIndex("prog_networkId");
            prog_tsId_idx = cursor.getColumnIndex("prog_tsId");
            prog_audio_pid_idx = cursor.getColumnIndex("prog_audio_pid");
            prog_vedio_pid_idx = cursor.getColumnIndex("prog_vedio_pid");
            prog_pcr_pid_idx = cursor.getColumnIndex("prog_pcr_pid");
            prog_pmt_pid_idx = cursor.getColumnIndex("prog_pmt_pid");
            prog_audio_type_idx = cursor.getColumnIndex("prog_audio_type");
            prog_vedio_type_idx = cursor.getColumnIndex("prog_vedio_type");
            prog_tp_id_idx = cursor.getColumnIndex("prog_tp_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private int prog_serviceId_idx = -1;
    private int prog_networkId_idx = -1;
    private int prog_tp_id_idx = -1;
    private int prog_tsId_idx = -1;
    private int prog_audio_pid_idx = -1;
    private int prog_vedio_pid_idx = -1;
    private int prog_pcr_pid_idx = -1;
    private int prog_pmt_pid_idx = -1;
    private int prog_audio_type_idx = -1;
    private int prog_vedio_type_idx = -1;

	// tptable columns indexs
    private int tp_frequency_idx = -1;
    private int tp_symbolRate_idx = -1;
    private int tp_modulationMode_idx = -1;

    private Context context = null;

}
