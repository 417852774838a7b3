/*
 * Bound service that returns one binder, kept in a static field, to every bind, so all clients
 * reach the same filter manager object.
 */
package com.ralsadex.matrix.sections.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Bound service that hands out the section filter manager binder.
 */
public class SectionService extends Service {

	private static final String TAG = SectionService.class.getSimpleName();
	private static FilterMangerBinder filterMangerBinder = null;

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");
		// Created lazily; onBind runs on the main thread, so this check needs no lock.
		if (filterMangerBinder == null) {
			filterMangerBinder = new FilterMangerBinder();
		}
		return filterMangerBinder;
	}

	public static class FilterMangerBinder extends IRemoteFilterManager.Stub {
	}

}
