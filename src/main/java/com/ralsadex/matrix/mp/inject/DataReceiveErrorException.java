/*
 * Adds nothing to its base, so callers tell the failures apart by type alone.
 */
package com.ralsadex.matrix.mp.inject;

/**
 * The read failed or gave data that cannot be used.
 */
public class DataReceiveErrorException extends DataTransportException {
	private static final long serialVersionUID = 1L;
}
