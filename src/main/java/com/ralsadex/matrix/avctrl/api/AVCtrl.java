/*
 * Keeps the mute reasons as a set and, after every change, pushes the combined state to AVDecoder:
 * muted while the set is non-empty. The aspect ratio is stored and passed straight through. All
 * access is synchronized on the single instance.
 */
package com.ralsadex.matrix.avctrl.api;

import java.util.HashSet;
import java.util.Set;

import com.ralsadex.matrix.device.AVDecoder;

/**
 * The box's audio and video output settings, one instance per process. Sound is muted while any
 * reason (AVCtrlContract REASON_ values) holds it muted; each reason is set and cleared on its own.
 */
public class AVCtrl {
	private static AVCtrl instance = null;

	private Set<Integer> muteReasons = new HashSet<Integer>();
	private int aspectRadio = AVCtrlContract.ASPECT_RADIO_AUTO;

	private AVCtrl() {
	}

	public static synchronized AVCtrl getInstance() {
		if (instance == null) {
			instance = new AVCtrl();
		}
		return instance;
	}

	public synchronized boolean getMute(int reason) {
		return muteReasons.contains(reason);
	}

	public synchronized void setMute(int reason, boolean mute) {
		if (mute) {
			muteReasons.add(reason);
		} else {
			muteReasons.remove(reason);
		}
		// Example: with reasons 1 and 2 set, clearing 1 keeps the decoder muted and clearing 2 as
		// well unmutes it. Setting the same reason twice needs only one clear, because it is a
		// set.
		AVDecoder.setMute(!muteReasons.isEmpty());
	}

	public synchronized int getAspectRadio() {
		return aspectRadio;
	}

	public synchronized void setAspectRadio(int aspectRadio) {
		this.aspectRadio = aspectRadio;
		AVDecoder.setAspectRatio(aspectRadio);
	}
}
