/*
 * Builds DVB SI section bytes with the TestStreams helpers and parses them with the table classes,
 * checking the header fields, loops and typed descriptors. Most tables are first written to a
 * Parcel and read back through their CREATOR, so the parcelled form is checked as well as the
 * parser. setUp sets a default zone with summer time and tearDown restores the previous one, so
 * any time wrongly read as local is off by an hour or two.
 */
package com.ralsadex.matrix.sicache.tables;

import static com.ralsadex.matrix.TestStreams.bytes;
import static com.ralsadex.matrix.TestStreams.descriptor;
import static com.ralsadex.matrix.TestStreams.loop;
import static com.ralsadex.matrix.TestStreams.section;
import static com.ralsadex.matrix.TestStreams.shortSection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsadex.matrix.sections.api.Section;
import com.ralsadex.matrix.sicache.descriptors.BouquetNameDescriptor;
import com.ralsadex.matrix.sicache.descriptors.CABLE_DELIVERY_SYSTEM_descriptor;
import com.ralsadex.matrix.sicache.descriptors.CA_descriptor;
import com.ralsadex.matrix.sicache.descriptors.Content_Descriptor;
import com.ralsadex.matrix.sicache.descriptors.DescriptorGroup;
import com.ralsadex.matrix.sicache.descriptors.ISO_639_language_descriptor;
import com.ralsadex.matrix.sicache.descriptors.Network_name_descriptor;
import com.ralsadex.matrix.sicache.descriptors.SERVICE_descriptor;
import com.ralsadex.matrix.sicache.descriptors.ShortEventDescriptor;
import com.ralsadex.matrix.sicache.descriptors.Time_Shifted_Event_Descriptor;
import com.ralsadex.matrix.sicache.descriptors.Time_shifted_service_descriptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

/**
 * The SI tables and their descriptors parsed from section bytes built here. The default
 * zone is one with summer time, so times read as local ones come out wrong.
 */
@RunWith(RobolectricTestRunner.class)
public class SiTablesTest {
    /** 1993-10-13 12:45:00 UTC, the example of the DVB SI specification. */
    private static final byte[] UTC_1993 = {(byte) 0xC0, 0x79, 0x12, 0x45, 0x00};
    /**
     * Milliseconds since the epoch for UTC_1993, as the TDT and TOT tests assert.
     */
    private static final long MS_1993 = 750516300000L;
    /**
     * A CA descriptor with CA system id 0x4A02. Its PID bytes E1 23, with the top three reserved
     * bits masked off, give 0x123.
     */
    private static final byte[] CA = descriptor(0x09, bytes(0x4A, 0x02, 0xE1, 0x23));

    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Writes the array to a parcel and reads it back through the table's own CREATOR. */
    private static <T extends Parcelable> T[] roundTrip(T[] tables, Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        // Written with flags 0, then read back from position 0. Without setDataPosition(0) the
        // read would start at the end of the data.
        p.writeTypedArray(tables, 0);
        p.setDataPosition(0);
        T[] back = p.createTypedArray(creator);
        // The parcel goes back to the pool once the array is built.
        p.recycle();
        return back;
    }

    private static byte[] text(String s) {
        // The texts are plain ASCII, so their UTF-8 bytes are also single-byte characters.
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void sectionHeader() {
        // The PID given is not checked. Only the fields from the section header are read back.
        Section s = new Section(0x100, section(0x80, 0x1234, 5, 1, 2, bytes(0, 0)));
        assertEquals(0x80, s.get_table_id());
        assertEquals(0x1234, s.get_table_id_extension());
        assertEquals(5, s.get_version_number());
        assertEquals(1, s.get_section_number());
        assertEquals(2, s.get_last_section_number());
    }

    @Test
    public void pat() throws Exception {
        // Two entries: program 0 on PID 0x10, and program 0x8001 on PID 0x100.
        PAT pat = new PAT(PAT.PID, section(0x00, 0x0021, 1, 0, 0,
                bytes(0, 0, 0xE0, 0x10, 0x80, 0x01, 0xE1, 0x00)));
        assertEquals(0x21, pat.get_transport_stream_id());
        PAT.program[] programs = roundTrip(new PAT[]{pat}, PAT.CREATOR)[0].getPrograms();
        assertEquals(2, programs.length);
        // Program number 0 is kept as an ordinary entry, with its PID in program_map_PID.
        assertEquals(0, programs[0].program_number);
        assertEquals(0x10, programs[0].program_map_PID);
        // The top bit stays set, so program numbers are read as full 16-bit values.
        assertEquals(0x8001, programs[1].program_number);
        // E1 00 with the reserved bits masked gives PID 0x100.
        assertEquals(0x100, programs[1].program_map_PID);
    }

    @Test(expected = Exception.class)
    public void patRejectsAnotherTable() throws Exception {
        // Table id 0x02 is not a PAT, so the constructor throws; any Exception passes.
        new PAT(PAT.PID, section(0x02, 1, 1, 0, 0, bytes(0, 0, 0, 0)));
    }

    @Test
    public void pmt() throws Exception {
        // The first stream has an empty ES info loop. The second has one language descriptor
        // holding "chi" and a zero byte.
        byte[] es = bytes(0x02, 0xE1, 0x01, loop(new byte[0]),
                0x03, 0xE1, 0x02, loop(descriptor(0x0a, bytes(text("chi"), 0))));
        PMT pmt = roundTrip(new PMT[]{new PMT(0x100, section(0x02, 0x0065, 3, 0, 0,
                bytes(0xE1, 0x01, loop(CA), es)))}, PMT.CREATOR)[0];
        assertEquals(0x65, pmt.get_program_number());
        assertEquals(0x101, pmt.get_PCR_PID());
        CA_descriptor ca = (CA_descriptor) pmt.getProgramDescriptors().findDescriptorByTag(9)[0];
        assertEquals(0x4A02, ca.get_CA_Syetem_ID());
        assertEquals(0x123, ca.get_CA_PID());
        PMT.elementaryStream[] streams = pmt.getStreams();
        assertEquals(2, streams.length);
        assertEquals(0x02, streams[0].stream_type);
        assertEquals(0x101, streams[0].elementary_PID);
        // An empty descriptor loop gives null, not an empty group.
        assertNull(streams[0].ES_info_descriptors);
        assertEquals(0x102, streams[1].elementary_PID);
        ISO_639_language_descriptor lang = new ISO_639_language_descriptor(
                streams[1].ES_info_descriptors.getDescriptorByIndex(0x0a).getData());
        assertEquals("chi", lang.getISO_639_language_descriptor()[0].language_code);
    }

    @Test
    public void sdt() throws Exception {
        byte[] service = descriptor(0x48, bytes(0x01, 3, text("ABC"), 7, 0x15, text("CCTV-1")));
        byte[] shifted = descriptor(0x4C, bytes(0x00, 0x66));
        // Flags 0x90 give running_status 4 (top three bits 100) and free_CA_mode 1. Their low
        // nibble starts the loop length, so each loop length here fits in the single byte after
        // it. 0xFD sets only EIT present/following of the two EIT flags, and 0xFC sets neither.
        // The SDT is not sent through a parcel.
        SDT sdt = new SDT(SDT.PID, section(0x42, 0x0021, 2, 0, 0, bytes(0x00, 0x01, 0xFF,
                0x00, 0x65, 0xFD, 0x90, service.length, service,
                0x00, 0x67, 0xFC, 0x40, shifted.length, shifted)));
        assertEquals(1, sdt.get_original_network_id());
        SDT.service_description[] services = sdt.get_service_descriptions();
        assertEquals(2, services.length);
        assertEquals(0x65, services[0].service_id);
        assertEquals(4, services[0].running_status);
        assertTrue(services[0].free_CA_mode && services[0].EIT_present_following_flag);
        // The second service, flags 0x40, has free_CA_mode and EIT_schedule_flag both clear.
        assertFalse(services[1].free_CA_mode || services[1].EIT_schedule_flag);
        SERVICE_descriptor sd = (SERVICE_descriptor) services[0].descriptors.findDescriptorByTag(0x48)[0];
        assertEquals(1, sd.getServiceType());
        assertEquals("ABC", sd.getProviderName());
        assertEquals("CCTV-1", sd.getServiceName());
        assertEquals(0x66, ((Time_shifted_service_descriptor) services[1].descriptors
                .findDescriptorByTag(0x4C)[0]).getReferenceServiceId());
    }

    @Test
    public void nit() throws Exception {
        // The frequency digits 0346 0000 count in 100 Hz, which gives 346000000 Hz. The symbol
        // rate digits 0068750 count in 100 symbols per second, which gives 6875000; the final
        // nibble is not a digit of the rate.
        byte[] cable = descriptor(0x44, bytes(0x03, 0x46, 0x00, 0x00, 0xFF, 0xF2, 0x03, 0x00, 0x68, 0x75, 0x05));
        // The first loop holds the network descriptors. The second holds one entry for transport
        // stream 0x21 of network 1.
        NIT nit = roundTrip(new NIT[]{new NIT(NIT.PID, section(0x40, 0x0001, 4, 0, 0,
                bytes(loop(descriptor(0x40, text("Net"))),
                        loop(bytes(0x00, 0x21, 0x00, 0x01, loop(cable)))))) }, NIT.CREATOR)[0];
        assertEquals(1, nit.get_network_id());
        assertEquals("Net", ((Network_name_descriptor) nit.get_network_descriptors()
                .findDescriptorByTag(0x40)[0]).getNetworkName());
        NIT.transport_stream ts = nit.get_transport_streams()[0];
        assertEquals(0x21, ts.transport_stream_id);
        assertEquals(1, ts.original_network_id);
        CABLE_DELIVERY_SYSTEM_descriptor c = (CABLE_DELIVERY_SYSTEM_descriptor)
                ts.transport_descriptors.findDescriptorByTag(0x44)[0];
        assertEquals(346000000, c.getFrequencyInHz());
        assertEquals(6875000, c.getSymbolRateInSymbols());
        assertEquals(3, c.getModulation());
    }

    @Test
    public void bat() throws Exception {
        // A service list descriptor naming services 0x65 and 0x66.
        byte[] list = descriptor(0x41, bytes(0x00, 0x65, 0x01, 0x00, 0x66, 0x02));
        BAT bat = roundTrip(new BAT[]{new BAT(BAT.PID, section(0x4A, 0x6001, 1, 0, 0,
                bytes(loop(descriptor(0x47, bytes(0x15, text("Sport")))),
                        loop(bytes(0x00, 0x21, 0x00, 0x01, loop(list))))))}, BAT.CREATOR)[0];
        assertEquals(0x6001, bat.get_bouquet_id());
        assertEquals("Sport", ((BouquetNameDescriptor) bat.get_bouquet_descriptors()
                .findDescriptorByTag(0x47)[0]).getBouquetName());
        BAT.transport_stream ts = bat.get_transport_streams()[0];
        assertEquals(0x21, ts.transport_stream_id);
    }

    @Test
    public void cat() throws Exception {
        // A CAT body is just its descriptors, with no loop length in front.
        CAT cat = roundTrip(new CAT[]{new CAT(CAT.PID, section(0x01, 0xFFFF, 1, 0, 0, CA))}, CAT.CREATOR)[0];
        assertEquals(0x123, ((CA_descriptor) cat.get_descriptor().findDescriptorByTag(9)[0]).get_CA_PID());
        // A tag that is absent gives null, not an empty array.
        assertNull(cat.get_descriptor().findDescriptorByTag(0x44));
    }

    @Test
    public void tdt() throws Exception {
        TDT tdt = roundTrip(new TDT[]{new TDT(TDT.PID, shortSection(0x70, UTC_1993, false))}, TDT.CREATOR)[0];
        assertEquals(MS_1993, tdt.get_UTC_time());
    }

    @Test
    public void tot() throws Exception {
        // A local time offset descriptor for country "CHN" in region 2.
        byte[] offset = descriptor(0x58, bytes(text("CHN"), 0x02, 0x08, 0x00, UTC_1993, 0x08, 0x00));
        TOT tot = roundTrip(new TOT[]{new TOT(TOT.PID, shortSection(0x73, bytes(UTC_1993, loop(offset)), true))},
                TOT.CREATOR)[0];
        assertEquals(MS_1993, tot.get_UTC_time());
        // The loop length equals the descriptor's full size, tag and length bytes included.
        assertEquals(offset.length, tot.get_descriptors_loop_length());
        DescriptorGroup d = tot.get_descriptors();
        assertEquals(0x58, d.findDescriptorByTag(0x58)[0].get_descriptor_tag());
    }

    @Test
    public void eit() throws Exception {
        byte[] shortEvent = descriptor(0x4D, bytes(text("chi"), 5, text("News!"), 4, 0x15, text("Day")));
        byte[] shifted = descriptor(0x4F, bytes(0x00, 0x66, 0x12, 0x34));
        byte[] ds = bytes(shortEvent, descriptor(0x54, bytes(0x12, 0x00)), shifted);
        // 2023-07-15 (MJD 0xEAEC) 12:45:00 UTC, summer time in the default zone; 01:45:30 long.
        byte[] event = bytes(0x00, 0x07, 0xEA, 0xEC, 0x12, 0x45, 0x00, 0x01, 0x45, 0x30,
                0x90, ds.length, ds);
        EIT eit = roundTrip(new EIT[]{new EIT(EIT.PID, section(0x4E, 0x0065, 1, 0, 1,
                bytes(0x00, 0x21, 0x00, 0x01, 1, 0x4E, event)))}, EIT.CREATOR)[0];
        assertEquals(0x65, eit.get_service_id());
        assertEquals(0x21, eit.get_transport_stream_id());
        assertEquals(1, eit.get_original_network_id());
        EIT.event e = eit.get_events()[0];
        assertEquals(7, e.event_id);
        // The start is read as UTC. Read as Berlin summer time, it would be two hours off.
        assertEquals(1689425100000L, e.start_time.getTime());
        // 01:45:30 is 3600 + 2700 + 30 = 6330 seconds.
        assertEquals(6330, e.duration);
        assertEquals(4, e.running_status);
        assertTrue(e.free_CA_mode);
        ShortEventDescriptor se = (ShortEventDescriptor) e.descriptors.findDescriptorByTag(0x4D)[0];
        assertEquals("News!", se.getEventName());
        assertEquals("Day", se.getText());
        Content_Descriptor c = (Content_Descriptor) e.descriptors.findDescriptorByTag(0x54)[0];
        // The content byte 0x12 splits into nibbles 1 and 2.
        assertEquals(1, c.getContentNibbleLevelOne());
        assertEquals(2, c.getContentNibbleLevelTwo());
        Time_Shifted_Event_Descriptor ts = (Time_Shifted_Event_Descriptor) e.descriptors.findDescriptorByTag(0x4F)[0];
        assertEquals(0x66, ts.getReferenceServiceId());
    }
}
