/*
 * Builds the SOAP response to a GetRPCMethods request. The request's own text, up to its body tag,
 * is copied as the response's envelope opening and header. A MethodList holding the names from
 * CPEClient is then added. A request without a recognised body tag, or an empty or null method
 * list, yields fault 9000 instead.
 */
package com.ralsadex.matrix.terminalNetManager.tr069.msg;

import com.ralsadex.matrix.terminalNetManager.tr069.api.CPEClient;

/**
 * Answers a GetRPCMethods request with the list of methods supported by this
 * CPE.
 */
public class GetRPCMethods extends Method {

	@Override
	public String exec(String requestMsg) {
		String header = this.getHeader(requestMsg);
		String[] methods = CPEClient.getInstance().getAllMethod();
		if (header == null || methods == null || methods.length == 0)
			return this.getErrorResponseMsg(requestMsg,
					ERROR_CODE.E_9000);

		StringBuffer sb = new StringBuffer();
		sb.append(header);

		sb.append("<" + SOAPConstants.NS_PRE_SOAP_ENV + ":Body>\r\n");
		sb.append("<cwmp:GetRPCMethodsResponse>\r\n");

		// The declared array size equals the number of string entries written below, e.g. three
		// methods give xsd:string(64)[3].
		sb.append("<MethodList "
				+ SOAPConstants.NS_PRE_SOAP_ENC
				+ ":arrayType=\"xsd:string(64)[" + methods.length
				+ "]\">\r\n");
		for (int i = 0; i < methods.length; i++) {
			sb.append("<string>");
			sb.append(methods[i]);
			sb.append("</string>\r\n");
		}
		sb.append("</MethodList>\r\n");

		sb.append("</cwmp:GetRPCMethodsResponse>\r\n");
		sb.append("</" + SOAPConstants.NS_PRE_SOAP_ENV + ":Body>\r\n");
		sb.append("</" + SOAPConstants.NS_PRE_SOAP_ENV + ":Envelope>\r\n");
		return sb.toString();
	}

}
