/*
 * Has only the implicit no-argument constructor, so it never carries a message.
 */
package com.ralsadex.matrix.mp.inject;

/**
 * Nothing arrived within the read timeout.
 */
public class DataTimeoutException extends DataTransportException {
	private static final long serialVersionUID = 1L;
}
