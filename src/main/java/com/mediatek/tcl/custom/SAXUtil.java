/*
 * Parses a network XML stream with a namespace-aware SAX parser whose ParseHandler fills the given
 * TclNetWorkXML. getInstance returns one lazily made shared helper.
 */
package com.mediatek.tcl.custom;

import android.util.Log;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Parses the network XML into a TclNetWorkXML through ParseHandler, for both TclTvCustomHelps.
 * ParseHandler matches on localName, which SAX fills only when the parser is namespace aware. A
 * null stream (the file is missing) leaves the networks empty.
 */
public class SAXUtil {
	private static final String TAG = "SAXUtil";
	private static SAXUtil instance;

	public static synchronized SAXUtil getInstance() {
		if (instance == null) {
			instance = new SAXUtil();
		}
		return instance;
	}

	public void parse(InputStream in, TclNetWorkXML xml) {
		if (in == null) {
			Log.i(TAG, "no network XML to parse");
			return;
		}
		// The try-with-resources closes the caller's stream even when parsing fails. Errors are
		// only logged, so the caller gets no sign that parsing failed.
		try (InputStream stream = in) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(stream, new ParseHandler(xml));
		} catch (Exception e) {
			Log.e(TAG, "parse failed: " + e);
		}
	}
}
