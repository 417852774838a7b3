package com.ralsadex.tvservice.api.dtv.dm;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Defines the dtv database table.
 *
 * @hide
 */
public final class DataManagerContract {

    /**
     * Authority of the term provider.
     */
    public static final String AUTHORITY = "com.ralsadex.tvservice.dm.provider";

    //define dvb-c transport table
    public static final class CableTransport implements BaseColumns {

        /**
         * TP ID of the ts.
         */
        public static final String tp_id = "tp_id";

        /**
         * TP related frequency.
         * <P>Type: INTEGER</P>
         */
        public static final String tp_frequency = "tp_frequency";

        /**
         * TP related SymbolRate.
         * <P>Type: INTEGER</P>
         */
        public static final String tp_symbolRate = "tp_symbolRate";

        /**
         * TP related modulation mode.
         * <P>Type: INTEGER</P>
         */
        public static final String tp_modulationMode = "tp_modulationMode";

        /**
         * TP related network ID.
         * <P>Type: INTEGER</P>
         */
        public static final String tp_networkId = "tp_networkId";

        /**
         * TP related original network ID.
         * <P>Type: INTEGER</P>
         */
        public static final String tp_originalNetworkId = "tp_originalNetworkId";

        /**
         * TP related TS ID.
         * <P>Type: INTEGER</P>
         */
        public static final String tp_tsId = "tp_tsId";

        /**
         * The QAM modulation mode 16 QAM.
         */
        public static final int TP_MODULATION_MODE_QAM16 = 1;

        /**
         * The QAM modulation mode 32 QAM.
         */
        public static final int TP_MODULATION_MODE_QAM32 = 2;

        /**
         * The QAM modulation mode 64 QAM.
         */
        public static final int TP_MODULATION_MODE_QAM64 = 3;

        /**
         * The QAM modulation mode 128 QAM.
         */
        public static final int TP_MODULATION_MODE_QAM128 = 4;

        /**
         * The QAM modulation mode 256 QAM.
         */
        public static final int TP_MODULATION_MODE_QAM256 = 5;

        /**
         * The QAM modulation mode auto.
         */
        public static final int TP_MODULATION_MODE_QAMAUTO = 8;


        public static final Uri TRANSPORT_URI = Uri.parse("content://"
                + DataManagerContract.AUTHORITY + "/TABLE_TP_DVBC/");
    }


    //define dss/dvb-s transport table
    public static final class SatelliteTransport implements BaseColumns {
    }

    //define TerritorialTransport transport table
    public static final class TerritorialTransport implements BaseColumns {
    }


    //define DtmbTransport transport table
    public static final class DtmbTransport implements BaseColumns {
    }

    //define service table
    public static final class Service implements BaseColumns {

        /**
         * Program ID of the ts.
         */
        public static final String prog_id = "prog_id";

        /**
         * Program related volume parameter.
         * <P>Type: INTEGER</P>
         */
        public static final String prog_audio_volume = "prog_audio_volume";

        /**
         * Program related audio track mode.
         * <P>Type: INTEGER</P>
         */
        public static final String prog_audio_LR_track = "prog_audio_LR_track";

        /**
         * Program related Flag, if 1 ,it's a scrambled program.
         * <P>Type: INTEGER</P>
         */
        public static final String prog_scrambling_flag = "prog_scrambling_flag";

        /**
         * Program related pmt pid.
         * <P>Type: INTEGER</P>
         */
        public static final String prog_pmt_pid = "prog_pmt_pid";

        /**
         * Program related vedio pid.
         * <P>Type: INTEGER</P>
         */
        public static final String prog_vedio_pid = "prog_vedio_pid";

        /**
         * Program related vedio stream type.
         * <P>Type: INTEGER</P>
         */
        public static final String prog_vedio_type = "prog_vedio_type";

        /**
         * Program related audio pid.
         * <P>Type: INTEGER</P>
         */
        public static final String prog_audio_pid = "prog_audio_pid";

        /**
         * Program related audio stream type.
         * <P>Type: INTEGER</P>
         */
        public static final String prog_audio_type = "prog_audio_type";

        /**
         * Program related service id.
         * <P>Type: INTEGER</P>
         */
        public static final String prog_serviceId = "prog_serviceId";

        /**
         * Program belongs to ts id.
         * <P>Type: INTEGER</P>
         */
        public static final String prog_tsId = "prog_tsId";

        /**
         * Program belongs to network id.
         * <P>Type: INTEGER</P>
         */
        public static final String prog_networkId = "prog_networkId";

        /**
         * TP ID of the ts.
         * <P>Type: INTEGER</P>
         */
        public static final String prog_tp_id = "prog_tp_id";

        /**
         * The service name of the program
         */
        public static final String prog_service_name = "prog_service_name";

        /**
         * The service type  of the program
         * <P>Type: INTEGER</P>
         */
        public static final String prog_service_type = "prog_service_type";

        /**
         * The service logic num of the program
         * <P>Type: INTEGER</P>
         */
        public static final String prog_ch_logic_num = "prog_ch_logic_num";

        /**
         * The service sequence num of the program
         * <P>Type: INTEGER</P>
         */
        public static final String prog_ch_sequence_num = "prog_ch_sequence_num";

        /**
         * The service favor flag of the program
         * <P>Type: INTEGER</P>
         */
        public static final String prog_favor_mask = "prog_favor_mask";


        /**
         * The service unavailable of the program
         * <P>Type: INTEGER</P>
         */
        public static final String prog_lock_flag = "prog_lock_flag";

        /**
         * The service skip-mode of the program
         * <P>Type: INTEGER</P>
         */
        public static final String prog_skip_flag = "prog_skip_flag";

        /**
         * The service group-mode of the program
         * <P>Type: INTEGER</P>
         */
        public static final String prog_group_mask = "prog_group_mask";

        /**
         * The PCR pid of the program
         * <P>Type: INTEGER</P>
         */
        public static final String prog_pcr_pid = "prog_pcr_pid";


        public static final Uri SERVICE_URI = Uri.parse("content://"
                + DataManagerContract.AUTHORITY + "/TABLE_SERVICE/");
    }


}
