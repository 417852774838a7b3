/*
 * Runs the TR-069 CPE client against an in-process AcsServer. The boot Inform opens a session in
 * which the ACS sends queued RPCs, and the client answers a registered method normally and an
 * unregistered one with a fault. A connection request to the client's local HTTP server must pass
 * a credential check and then starts a second session. A stopped ACS makes startInform return a
 * timeout. Other tests parse the Inform XML for its SOAP array and schema type attributes, check
 * that the check code is the text XORed with the cipher parameter, and check that a busy port
 * makes startHttpServer fail. CPEClient is a shared instance, so each test sets the Inform it
 * needs.
 */
package com.ralsadex.matrix.terminalNetManager.tr069.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.ralsadex.matrix.terminalNetManager.tr069.acs.AcsServer;
import com.ralsadex.matrix.terminalNetManager.tr069.msg.GetRPCMethods;
import com.ralsadex.matrix.terminalNetManager.tr069.msg.Inform;
import com.ralsadex.matrix.terminalNetManager.tr069.msg.Message;

@RunWith(RobolectricTestRunner.class)
public class CPEClientTest {
    private static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    /**
     * The loopback address as text, for the connection request URL.
     */
    private static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();

    private static Inform inform(Inform.EVENT_TYPE type) {
        return inform(type, "k3y");
    }

    /**
     * The cipher goes into RandomNumSerial, and null leaves that parameter out. The third value is
     * an int, which the XML test expects typed xsd:unsignedInt.
     */
    private static Inform inform(Inform.EVENT_TYPE type, String cipher) {
        Inform inform = new Inform();
        inform.setManufacturer("Maker");
        inform.setManufacturerOUI("00A0B0");
        inform.setProductClass("STB");
        inform.setSerialNumber("SN0001");
        inform.setEventType(type);
        inform.addParameterValue("Device.DeviceInfo.SoftwareVersion", "1.0.3");
        if (cipher != null) {
            inform.addParameterValue("Device.DeviceInfo.RandomNumSerial", cipher);
        }
        inform.addParameterValue("Device.ManagementServer.PeriodicInformInterval", 3600);
        inform.setCheckMore(true);
        return inform;
    }

    /**
     * The OS picks a free port and the socket is closed again at once, so the client can bind it
     * afterwards.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    @Test
    public void bootSessionRpcsAndConnectionRequest() throws Exception {
        AcsServer acs = new AcsServer("acs", "secret");
        CPEClient cpe = CPEClient.getInstance();
        cpe.setContext(RuntimeEnvironment.getApplication());
        assertTrue(cpe.setServer(acs.getUrl(), "acs", "secret"));
        // Only GetRPCMethods is registered, so the queued Reboot is answered with fault 9000.
        cpe.addMethod("GetRPCMethods", GetRPCMethods.class);
        assertTrue(cpe.setBootInform(inform(Inform.EVENT_TYPE.BOOT)));
        assertTrue(cpe.setConnectRequestInform(inform(Inform.EVENT_TYPE.CONNECTION_REQUEST)));
        int port = freePort();
        cpe.setLocalHttpServerPort(port);
        // One connect timeout of 2000 ms.
        cpe.setTimeouts(new int[] {2000});
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        cpe.setCPEClientListener(new CPEClientListener() {
            public void onStartInform() { events.add("start"); }
            public void onSessionEnd() { events.add("end"); }
        });
        acs.addRequest("GetRPCMethods");
        acs.addRequest("Reboot");

        // start runs the whole boot session before returning, so the Inform and both answers can
        // be read at once.
        assertTrue(cpe.start());
        String boot = acs.getInforms().get(0);
        assertTrue(boot.contains("<SerialNumber>SN0001</SerialNumber>"));
        assertTrue(boot.contains("<EventCode>1 BOOT</EventCode>"));
        assertTrue(boot.contains("<Name>Device.DeviceInfo.SoftwareVersion</Name>"));
        assertTrue(boot.contains(">1.0.3</Value>"));
        List<String> answers = acs.getAnswers();
        assertEquals(2, answers.size());
        assertEquals("GetRPCMethodsResponse", Message.getRequestName(answers.get(0)));
        // The response echoes the ACS's request ID.
        assertTrue(answers.get(0).contains(">acs-1</cwmp:ID>"));
        assertTrue(answers.get(0).contains("<string>GetRPCMethods</string>"));
        assertTrue(answers.get(1).contains("<FaultCode>9000</FaultCode>"));
        // The boot session fires only onSessionEnd. "start" comes from the connection request
        // session.
        assertEquals(List.of("end"), events);

        String cr = "http://" + LOOPBACK + ":" + port + "/";
        // The wrong password is refused with 401 and no Inform is sent. The accepted password
        // equals the serial number.
        assertEquals(401, AcsServer.connectionRequest(cr, "SN0001", "wrong"));
        assertEquals(1, acs.getInforms().size());
        assertEquals(200, AcsServer.connectionRequest(cr, "SN0001", "SN0001"));
        // The second session runs on another thread, so the test waits up to 10 s for its start
        // event.
        for (int i = 0; i < 100 && !events.contains("start"); i++) {
            Thread.sleep(100);
        }
        assertEquals(2, acs.getInforms().size());
        assertTrue(acs.getInforms().get(1).contains("<EventCode>6 CONNECTION REQUEST</EventCode>"));
        assertEquals(2, Collections.frequency(events, "end"));
        assertTrue(events.contains("start"));

        // an ACS that doesn't answer: each connect timeout is tried once, then a timeout
        acs.stop();
        // Two timeouts of 300 ms, each tried once, keep the failing attempt well under the 5 s
        // bound.
        cpe.setTimeouts(new int[] {300, 300});
        long t0 = System.currentTimeMillis();
        assertEquals(CPEClient.CPE_CLIENT_TIMEOUT, cpe.startInform(cpe.getBootInform()));
        assertTrue(System.currentTimeMillis() - t0 < 5000);
        cpe.stop();
    }

    @Test
    public void informUsesSoapEncodingAndSchemaTypes() throws Exception {
        String xml = inform(Inform.EVENT_TYPE.BOOT).create();
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        Element event = (Element) doc.getElementsByTagName("Event").item(0);
        // arrayType counts the entries: one event, and three parameter values.
        assertEquals("cwmp:EventStruct[1]", event.getAttributeNS(ENC, "arrayType"));
        Element list = (Element) doc.getElementsByTagName("ParameterList").item(0);
        assertEquals("cwmp:ParameterValueStruct[3]", list.getAttributeNS(ENC, "arrayType"));
        NodeList values = doc.getElementsByTagName("Value");
        assertEquals("xsd:string", ((Element) values.item(0)).getAttributeNS(XSI, "type"));
        // The third value, the int interval, is typed as unsignedInt; the strings are typed as
        // string.
        assertEquals("xsd:unsignedInt", ((Element) values.item(2)).getAttributeNS(XSI, "type"));
        assertEquals("Inform", Message.getRequestName(xml));
    }

    @Test
    public void checkCodeRepeatsKeyAndBusyPortFailsServerStart() throws Exception {
        CPEClient cpe = CPEClient.getInstance();
        assertTrue(cpe.setBootInform(inform(Inform.EVENT_TYPE.BOOT)));
        String plain = "abcdefg";
        StringBuilder want = new StringBuilder();
        for (int i = 0; i < plain.length(); i++) {
            // The key repeats every three characters: character i is XORed with key character i %
            // 3.
            want.append((char) (plain.charAt(i) ^ "k3y".charAt(i % 3)));
        }
        assertEquals(want.toString(), cpe.getCheckCode(plain));
        // no check code without a cipher value
        assertTrue(cpe.setBootInform(inform(Inform.EVENT_TYPE.BOOT, null)));
        // With no cipher parameter, or an empty one, there is no check code and null is returned.
        assertNull(cpe.getCheckCode(plain));
        assertTrue(cpe.setBootInform(inform(Inform.EVENT_TYPE.BOOT, "")));
        assertNull(cpe.getCheckCode(plain));

        // The socket keeps the port bound, so the client's server cannot bind it and
        // startHttpServer returns false.
        try (ServerSocket busy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            cpe.setLocalHttpServerPort(busy.getLocalPort());
            assertFalse(cpe.startHttpServer());
        }
    }
}
