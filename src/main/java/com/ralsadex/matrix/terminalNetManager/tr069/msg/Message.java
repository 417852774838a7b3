package com.ralsadex.matrix.terminalNetManager.tr069.msg;

/**
 * Base class for SOAP messages sent by the CPE.
 */
public abstract class Message {

	/**
	 * @param sb
	 *            Only use this method from create of base class.
	 * @return If false, check failed for the objects data, else return true
	 */
	protected abstract boolean createBody(StringBuffer sb);

	/**
	 * return null if check failed
	 */
	public String create() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" ?>\r\n");

		sb.append("<" + SOAPConstants.NS_PRE_SOAP_ENV + ":Envelope ");
		// namespace
		sb.append("xmlns:" + SOAPConstants.NS_PRE_SOAP_ENV
				+ "=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		sb.append("xmlns:" + SOAPConstants.NS_PRE_SOAP_ENC
				+ "=\"http://schemas.xmlsoap.org/soap/encoding/\" ");
		sb.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");
		sb.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
		sb.append("xmlns:cwmp=\"urn:dslforum-org:cwmp-1-0\">");

		sb.append("<" + SOAPConstants.NS_PRE_SOAP_ENV + ":Header>\r\n");
		sb.append("<cwmp:ID " + SOAPConstants.NS_PRE_SOAP_ENV
				+ ":mustUnderstand=\"1\">cwmp</cwmp:ID>\r\n");
		sb.append("</" + SOAPConstants.NS_PRE_SOAP_ENV + ":Header>\r\n");

		// The body goes after the fixed header. On a failed check the partly built buffer is
		// dropped and null is returned.
		if (!createBody(sb))
			return null;

		sb.append("</" + SOAPConstants.NS_PRE_SOAP_ENV + ":Envelope>\r\n");
		return sb.toString();
	}

	/**
	 * @return return null if we can not find the request name
	 */
	public static String getRequestName(String request) {
		// A null request gives null, the same as a request with no recognisable name.
		if (request == null)
			return null;
		int i = -1;
		if ((i = request.indexOf("<" + SOAPConstants.NS_PRE_SOAP_ENV
				+ ":Body>")) != -1) {
			// This takes the first "cwmp:" after the Body tag and reads up to the next '>'.
			// "<cwmp:GetRPCMethods/>" yields "GetRPCMethods". If no '>' follows, substring throws
			// StringIndexOutOfBoundsException.
			if ((i = request.indexOf("cwmp:", i)) != -1) {
				i += "cwmp:".length();
				String name = request.substring(i, request.indexOf(">", i))
						.trim();
				if ((i = name.indexOf("/")) != -1)
					name = name.substring(0, i).trim();
				return name;
			}
		}
		return null;
	}

}
