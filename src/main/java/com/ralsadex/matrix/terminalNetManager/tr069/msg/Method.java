/*
 * Gives every RPC handler a common base: subclasses implement exec to turn a request string into a
 * response string. They use the static helpers to copy the request's header, build a CWMP fault
 * from an ERROR_CODE, pick an xsd type name and format timestamps. Fault strings come from a
 * static table keyed by ERROR_CODE. An Android Context is held in one static field that all
 * handlers share, and it is set by the first setContext call with a non-null value.
 */
package com.ralsadex.matrix.terminalNetManager.tr069.msg;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for the RPC methods handled by the CPE.
 */
public abstract class Method {

	/**
	 * Holds the simple name of the runtime subclass, e.g. GetRPCMethods for that handler, not
	 * Method.
	 */
	protected String TAG = getClass().getSimpleName();

	public enum ERROR_CODE {

		E_9000,

		E_9001,

		E_9002,

		E_9003,

		E_9004,

		E_9005,

		E_9006,

		E_9007,

		E_9008,

		E_9009,

		E_9010,

		E_9011,

		E_9012,

		E_9013,

		E_9015,

		E_9016,

		E_9800,

		E_9801,

		E_9803,

		E_9805,

		E_9901;
	}

	/**
	 * Filled once by the static block below, which gives every ERROR_CODE constant an entry used
	 * as the FaultString.
	 */
	protected static final Map<ERROR_CODE, String> errorMsg = new HashMap<ERROR_CODE, String>();
	static {
		errorMsg.put(ERROR_CODE.E_9000, "Method not supported");
		errorMsg.put(ERROR_CODE.E_9001, "Request denied");
		errorMsg.put(ERROR_CODE.E_9002, "Internal error");
		errorMsg.put(ERROR_CODE.E_9003, "Invalide arguments");
		errorMsg.put(ERROR_CODE.E_9004, "Resources Exceeded");
		errorMsg.put(ERROR_CODE.E_9005, "Invalide parameter Name");
		errorMsg.put(ERROR_CODE.E_9006, "Invalid parameter type");
		errorMsg.put(ERROR_CODE.E_9007, "Invalid parameter value");
		errorMsg.put(ERROR_CODE.E_9009, "Notification request rejected");
		errorMsg.put(ERROR_CODE.E_9010, "Download failure");
		errorMsg.put(ERROR_CODE.E_9008, "Attempt to set a non-writable parameter");
		errorMsg.put(ERROR_CODE.E_9011, "Upload failure");
		errorMsg.put(ERROR_CODE.E_9012,
				"File transfer server authentication failure");
		errorMsg.put(ERROR_CODE.E_9013, "Unsupported protocol for file transfer");
		errorMsg.put(ERROR_CODE.E_9015, "unable to contact file server");
		errorMsg.put(ERROR_CODE.E_9016, "unable to access file");
		errorMsg.put(ERROR_CODE.E_9800, "The cliper is wrong");
		errorMsg.put(ERROR_CODE.E_9801, "EmergencyRadio failed");
		errorMsg.put(ERROR_CODE.E_9803, "FTP upload path parameter invalid");
		errorMsg.put(ERROR_CODE.E_9805, "Start the App failed");
		errorMsg.put(ERROR_CODE.E_9901, "Parse xml failed");
	}

	/**
	 * Static, so every handler instance reads and writes the same context.
	 */
	private static Context context;

	public abstract String exec(String requestMsg);

	/**
	 * Returns the part of the request before its SOAP body, or null if no body
	 * tag is found.
	 */
	protected static String getHeader(String requestMsg) {
		int i = -1;
		final String bodyTag = "<" + SOAPConstants.NS_PRE_SOAP_ENV
				+ ":Body>";
		final String bodyTag2 = "<soap:Body>";
		// The configured prefix is tried first and the literal soap prefix only when it is absent.
		// The returned text stops just before the body tag, so it carries the envelope opening and
		// the whole header.
		if (requestMsg != null
				&& ((i = requestMsg.indexOf(bodyTag)) != -1 || (i = requestMsg
						.indexOf(bodyTag2)) != -1)) {
			return requestMsg.substring(0, i);
		}
		return null;
	}

	public static String getErrorResponseMsg(String requestMsg, ERROR_CODE ec) {

		StringBuffer sb = new StringBuffer();

		// reuse the request's envelope and header
		String header = getHeader(requestMsg);
		// Without a body tag there is no header to reuse, so no fault is built and the caller gets
		// null.
		if (header == null)
			return null;
		sb.append(header);

		sb.append("<" + SOAPConstants.NS_PRE_SOAP_ENV + ":Body>\r\n");

		sb.append("<" + SOAPConstants.NS_PRE_SOAP_ENV + ":Fault>\r\n");
		sb.append("<faultcode>Client</faultcode>\r\n");
		sb.append("<faultstring>CWMP FAULT</faultstring>\r\n");
		sb.append("<detail>");

		sb.append("<Fault>");
		sb.append("<FaultCode>");
		// The numeric fault code is the part of the constant name after its underscore, e.g.
		// E_9005 gives 9005.
		sb.append(ec.name().split("_")[1]);
		sb.append("</FaultCode>\r\n");
		sb.append("<FaultString>");
		sb.append(errorMsg.get(ec));
		sb.append("</FaultString>\r\n");
		sb.append("</Fault>\r\n");

		sb.append("</detail>\r\n");
		sb.append("</" + SOAPConstants.NS_PRE_SOAP_ENV + ":Fault>\r\n");

		sb.append("</" + SOAPConstants.NS_PRE_SOAP_ENV + ":Body>\r\n");
		sb.append("</" + SOAPConstants.NS_PRE_SOAP_ENV + ":Envelope>\r\n");
		return sb.toString();
	}

	/**
	 * Integer is declared as unsignedInt, and anything unmatched, including null, falls back to
	 * string.
	 */
	public static String getXsdTypeName(Object value) {
		if (value instanceof String) {
			return "string";
		} else if (value instanceof Integer) {
			return "unsignedInt";
		} else if (value instanceof Boolean) {
			return "boolean";
		} else if (value instanceof Date) {
			return "dateTime";
		} else {
			return "string";
		}
	}

	public static String formatDate(Date date) {
		// A new formatter on each call means no instance is shared between threads. The pattern
		// uses the default time zone, and the space is swapped for T, giving yyyy-MM-ddTHH:mm:ss
		// with no zone suffix.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)
				.replace(" ", "T");
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Keeps the first context given; later calls are ignored.
	 */
	public void setContext(Context context) {
		// Only the first non-null context is stored. A null passed while the field is unset leaves
		// it unset, so a later call can still set it.
		if (Method.context == null)
			Method.context = context;
	}

}
