/*
 * Collects the device identity, one event type and a list of named parameter values, and writes
 * them as the body of a CPE Inform message when Message.create calls createBody. Callers fill the
 * object through the setters and addParameterValue before calling create. createBody checks the
 * four identity fields and that at least one parameter exists, and otherwise returns false, so
 * create returns null. Parameters are written in insertion order, each as one ParameterValueStruct
 * whose xsd type comes from Method.getXsdTypeName.
 */
package com.ralsadex.matrix.terminalNetManager.tr069.msg;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Inform extends Message {

    private String manufacturer;

    private String manufacturerOUI;

    private String productClass;

    private String serialNumber;

    private EVENT_TYPE eventType;

    private Date upTime;

    /**
     * Entries keep insertion order and duplicates are allowed; each entry becomes its own
     * ParameterValueStruct in the body.
     */
    protected List<NameValue> nameValues = new ArrayList<NameValue>();

    private Message outgoing = null;

    public enum EVENT_TYPE {
        BOOTSTRAP,

        BOOT,

        CONNECTION_REQUEST,

        TRANSFER_COMPLETE,

        DIAGNOSTIC_COMPLETE,

        UPLOAD_ERROR_LOG,
    };

    /**
     * Appends without looking for an existing entry, so adding the same name twice writes that
     * parameter twice.
     */
    public void addParameterValue(String parameter, Object value) {
        NameValue nv = new NameValue();
        nv.name = parameter;
        nv.value = value;
        nameValues.add(nv);
    }

    /**
     * Linear search that returns the first entry with an equal name; null means either that the
     * name is absent or that its stored value is null.
     */
    public Object getParameterValue(String parameter) {
        for (NameValue nv : nameValues) {
            if (nv.name.equals(parameter)) return nv.value;
        }
        return null;
    }

    @Override
    protected boolean createBody(StringBuffer sb) {
        // Returns before anything is appended, so a failed check leaves sb exactly as
        // Message.create built it, and create then returns null.
        if (nameValues.size() == 0 || manufacturer == null
                || manufacturerOUI == null || productClass == null
                || serialNumber == null) {
            // upTime is not checked
            return false;
        }

        sb.append("<" + SOAPConstants.NS_PRE_SOAP_ENV + ":Body>\r\n");
        sb.append("<cwmp:Inform>\r\n");

        // DeviceId
        sb.append("<DeviceId>\r\n");
        sb.append("<SerialNumber>");
        sb.append(serialNumber);
        sb.append("</SerialNumber>\r\n");
        sb.append("<Manufacturer>");
        sb.append(manufacturer);
        sb.append("</Manufacturer>\r\n");
        sb.append("<OUI>");
        sb.append(manufacturerOUI);
        sb.append("</OUI>\r\n");
        sb.append("<ProductClass>");
        sb.append(productClass);
        sb.append("</ProductClass>\r\n");
        sb.append("</DeviceId>\r\n");

        // EventStruct, a single event
        sb.append("<Event " + SOAPConstants.NS_PRE_SOAP_ENC + ":arrayType=\"cwmp:EventStruct[1]\">\r\n");
        // The Event array always holds this single EventStruct, matching the fixed size 1 declared
        // in its arrayType.
        sb.append("<EventStruct>\r\n");
        // Adding EventCode
        sb.append("<EventCode>");
        // Maps each enum constant to the text written in EventCode, e.g. TRANSFER_COMPLETE becomes
        // "7 TRANSFER COMPLETE"; the written codes use spaces where the enum names use
        // underscores.
        switch (eventType) {
            case BOOTSTRAP:
                sb.append("0 BOOTSTRAP");
                break;
            case BOOT:
                sb.append("1 BOOT");
                break;
            case CONNECTION_REQUEST:
                sb.append("6 CONNECTION REQUEST");
                break;
            case TRANSFER_COMPLETE:
                sb.append("7 TRANSFER COMPLETE");
                break;
            case DIAGNOSTIC_COMPLETE:
                sb.append("8 DIAGNOSTIC COMPLETE");
                break;
            case UPLOAD_ERROR_LOG:
                sb.append("X UPLOAD ERROR LOG");
                break;
        }
        sb.append("</EventCode>\r\n");
        sb.append("<CommandKey />\r\n");
        sb.append("</EventStruct>\r\n");
        sb.append("</Event>\r\n");
        // EventStruct

        sb.append("<MaxEnvelopes>1</MaxEnvelopes>\r\n");
        sb.append("<CurrentTime>");
        // CurrentTime is the moment the body is built, formatted without a time zone; upTime is
        // not written anywhere in the body.
        sb.append(Method.formatDate(new Date()));
        sb.append("</CurrentTime>\r\n");
        sb.append("<RetryCount>0</RetryCount>\r\n");

        // The declared array size comes from the list size, e.g. three added parameters give
        // cwmp:ParameterValueStruct[3], and the loop below writes those same three entries.
        sb.append("<ParameterList "
                + SOAPConstants.NS_PRE_SOAP_ENC
                + ":arrayType=\"cwmp:ParameterValueStruct["
                + nameValues.size() + "]\">\r\n");
        for (NameValue nv : nameValues) {
            sb.append("<ParameterValueStruct>\r\n");
            sb.append("<Name>");
            sb.append(nv.name);
            sb.append("</Name>\r\n");
            sb.append("<Value xsi:type=\"xsd:"
                    + Method.getXsdTypeName(nv.value) + "\">");
            // The value is written in its string form, while its declared type comes from
            // getXsdTypeName, so an Integer 5 gives xsd:unsignedInt with text 5, and an unlisted
            // type is declared as string.
            sb.append(nv.value);
            sb.append("</Value>\r\n");
            sb.append("</ParameterValueStruct>\r\n");
        }
        sb.append("</ParameterList>\r\n");

        sb.append("</cwmp:Inform>\r\n");
        sb.append("</" + SOAPConstants.NS_PRE_SOAP_ENV + ":Body>\r\n");
        return true;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getManufacturerOUI() {
        return manufacturerOUI;
    }

    public void setManufacturerOUI(String manufacturerOUI) {
        this.manufacturerOUI = manufacturerOUI;
    }

    public String getProductClass() {
        return productClass;
    }

    public void setProductClass(String productClass) {
        this.productClass = productClass;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public EVENT_TYPE getEventType() {
        return eventType;
    }

    public void setEventType(EVENT_TYPE eventType) {
        this.eventType = eventType;
    }

    public Date getUpTime() {
        return upTime;
    }

    public void setUpTime(Date upTime) {
        this.upTime = upTime;
    }

    /**
     * Only stored and returned here; createBody does not read it.
     */
    public void setOutgoing(Message outgoing) {
        this.outgoing = outgoing;
    }

    public Message getOutgoing() {
        return outgoing;
    }

    /**
     * A plain flag with its accessors; createBody does not read it.
     */
    private boolean checkMore = false;

    public void setCheckMore(boolean more) {
        checkMore = more;
    }

    public boolean isCheckMore() {
        return checkMore;
    }

}
