/*
 * Defines the shared names a content provider and its clients use for a digital TV channel
 * database: one authority string, a content URI per table, and the column names of each table.
 * Each nested class covers one table and implements BaseColumns, so it also carries the standard
 * _ID and _COUNT column names alongside its own. The system table holds key and value pairs. The
 * service table holds per-program fields, and the cable transport table holds per-frequency tuning
 * fields plus a set of numeric modulation codes.
 */
package com.ralsadex.matrix.dataManager;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DataManagerContract {
    /**
     * Authority part of the content URIs below; each table URI spells out this same text instead
     * of being built from this field, so changing it means editing each of them as well.
     */
    public static final String AUTHORITY = "com.ralsadex.matrix.datamanager.provider";

    /**
     * Table of settings, each row one key column and one value column.
     */
    public static final class System implements BaseColumns {
        public static final Uri SYSTEM_URI = Uri.parse(
                "content://com.ralsadex.matrix.datamanager.provider/TABLE_SYSTEM/");

        public System() {

        }

        public static final String sys_key = "sys_key";
        public static final String sys_value = "sys_value";
    }

    public static final class Service implements BaseColumns {
        public static final Uri SERVICE_URI = Uri.parse(
                "content://com.ralsadex.matrix.datamanager.provider/TABLE_SERVICE/");

        public Service() {

        }

        /**
         * Column names of the service table, one row per program; each constant's value equals its
         * name, so it can be passed straight into projections, selections and ContentValues.
         */
        public static final String prog_id = "prog_id";
        public static final String prog_service_name = "prog_service_name";
        public static final String prog_service_type = "prog_service_type";
        public static final String prog_ch_sequence_num = "prog_ch_sequence_num";
        public static final String prog_ch_logic_num = "prog_ch_logic_num";
        public static final String prog_vedio_pid = "prog_vedio_pid";
        public static final String prog_vedio_type = "prog_vedio_type";
        public static final String prog_audio_pid = "prog_audio_pid";
        public static final String prog_audio_type = "prog_audio_type";
        public static final String prog_audio_LR_track = "prog_audio_LR_track";
        public static final String prog_audio_volume = "prog_audio_volume";
        public static final String prog_tp_id = "prog_tp_id";
        public static final String prog_serviceId = "prog_serviceId";
        public static final String prog_tsId = "prog_tsId";
        public static final String prog_pmt_pid = "prog_pmt_pid";
        public static final String prog_networkId = "prog_networkId";
        public static final String prog_favor_mask = "prog_favor_mask";
        public static final String prog_lock_flag = "prog_lock_flag";
        public static final String prog_skip_flag = "prog_skip_flag";
        public static final String prog_scrambling_flag = "prog_scrambling_flag";
        public static final String prog_group_mask = "prog_group_mask";
        public static final String prog_pcr_pid = "prog_pcr_pid";
    }

    /**
     * Table of cable transports, addressed through TRANSPORT_URI and described by the tp_ columns
     * below.
     */
    public static final class CableTransport implements BaseColumns {
        public static final Uri TRANSPORT_URI = Uri.parse(
                "content://com.ralsadex.matrix.datamanager.provider/TABLE_TP_DVBC/");

        public CableTransport() {

        }

        public static final String tp_id = "tp_id";
        public static final String tp_tsId = "tp_tsId";
        public static final String tp_networkId = "tp_networkId";
        public static final String tp_frequency = "tp_frequency";
        public static final String tp_symbolRate = "tp_symbolRate";
        public static final String tp_modulationMode = "tp_modulationMode";
        public static final String tp_originalNetworkId = "tp_originalNetworkId";
        /**
         * Modulation modes
         */
        public static final int TP_MODULATION_MODE_QAM16 = 1;
        /**
         * Codes run from 1 for QAM16 up to 5 for QAM256, one step per doubling of the
         * constellation size, so 0 matches none of these modes.
         */
        public static final int TP_MODULATION_MODE_QAM32 = 2;
        public static final int TP_MODULATION_MODE_QAM64 = 3;
        public static final int TP_MODULATION_MODE_QAM128 = 4;
        public static final int TP_MODULATION_MODE_QAM256 = 5;
    }

    /**
     * Like SatelliteTransport below, declares no content URI or columns of its own and carries
     * only the names inherited from BaseColumns.
     */
    public static final class TerritorialTransport implements BaseColumns {
        public TerritorialTransport() {

        }
        // TODO: 添加数字地面
    }

    public static final class SatelliteTransport implements BaseColumns {
        public SatelliteTransport() {

        }
        // TODO: 添加数字卫星
    }
}
