package com.ralsadex.matrix.terminalNetManager.tr069.msg;

/**
 * Namespace prefixes used when building SOAP messages.
 */
public class SOAPConstants {

	/**
	 * A change affects every message built afterwards, as well as the Body-tag matching in
	 * getHeader and getRequestName.
	 */
	public static String NS_PRE_SOAP_ENV = "SOAP-ENV";

	public static String NS_PRE_SOAP_ENC = "SOAP-ENC";

	/**
	 * @param nsPreSOAPEnv
	 *            the NS_PRE_SOAP_ENV to set
	 */
	public static void setNamespacePreSOAPEnv(final String nsPreSOAPEnv) {
		NS_PRE_SOAP_ENV = nsPreSOAPEnv;
	}

	/**
	 * @param nsPreSOAPEnc
	 *            the NS_PRE_SOAP_ENC to set
	 */
	public static void setNamespacePreSOAPEnc(final String nsPreSOAPEnc) {
		NS_PRE_SOAP_ENC = nsPreSOAPEnc;
	}
}
