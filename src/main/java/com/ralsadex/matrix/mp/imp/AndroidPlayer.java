/*
 * Plays http URLs with Android's MediaPlayer and creates a fresh player on each play() after
 * percent-encoding the URL path. setResource only stores the URL for play(). The other controls
 * act on the current MediaPlayer and swallow its exceptions. Position and duration are reported in
 * seconds, and rate changes are not supported.
 */
package com.ralsadex.matrix.mp.imp;

import android.media.MediaPlayer;
import android.util.Log;

import com.ralsadex.matrix.mp.api.MPlayer;
import com.ralsadex.matrix.mp.api.MPlayerContract;
import com.ralsadex.matrix.mp.api.MPlayerEvent;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidPlayer extends MPlayer {
	private static final String TAG = AndroidPlayer.class.getSimpleName();
	private MediaPlayer mp = null;
	private String url = null;

	public AndroidPlayer() {
		super();
	}

	@Override
	public boolean isMatch(String url) {
		return url.regionMatches(true, 0, MPlayerContract.URL_HEAD_HTTP, 0, MPlayerContract.URL_HEAD_HTTP.length());

	}

	@Override
	public int setResource(String url) {
		this.url = url;
		return 0;
	}

	@Override
	public int play() {
		Log.i(TAG, "play " + url);
		int ret = 0;
		if (url == null || url.length() == 0) {
			Log.e(TAG, "error url");
			return -1;
		}
		try {
			// If a listener fails while handling the pre-play event, the failure is logged and
			// playback still goes ahead.
			dispatchEvent(new MPlayerEvent(MPlayerContract.EVENT_START_PLAY_BEFORE, 0));
		} catch (Exception e) {
			e.printStackTrace();
		}

		initMediaPlayer();

		try {
			mp.setDataSource(encoderUrl(url));
			// prepare() blocks until the source is ready. Any failure from setDataSource through
			// start makes play() return -1.
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
			ret = -1;
		}
		return ret;

	}

	@Override
	public int stop(boolean destroy) {

		try {
			mp.stop();
			mp.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent even if stop or release threw.
		dispatchEvent(new MPlayerEvent(MPlayerContract.EVENT_STOP_SUCCESS, 0));

		return 0;
	}

	@Override
	public int pause() {
		try {
			mp.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public int resume() {
		try {
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public int setRate(double rate) {
		return -1;
	}

	@Override
	public double getRate() {
		return 1.0;
	}

	@Override
	public int setTime(long ms) {
		try {
			mp.seekTo((int) (ms * 1000));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	@Override
	public long getTime() {
		long time = -1;
		try {
			// MediaPlayer reports milliseconds, and integer division turns them into whole
			// seconds: 90500 becomes 90. The result stays -1 if the call throws.
			time = mp.getCurrentPosition() / 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	@Override
	public int getDuration() {
		int time = 0;
		try {
			time = mp.getDuration() / 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Release errors are ignored, so a new player is always created.
	 */
	private void initMediaPlayer() {
		try {
			if (mp != null) {
				mp.release();
			}
		} catch (Exception e) {
		}

		mp = new MediaPlayer();

		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer player) {
				try {
					mp.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				Log.e(TAG, "on error!! " + what);
				try {
					mp.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false lets MediaPlayer go on to call the completion listener.
				return false;
			}
		});
	}

	private String encoderUrl(String url) {
		String newUrl = url;
		try {
			// Group 1 is the scheme, the host and at most one slash. Group 2 is the path up to a
			// query or fragment, group 3 that query or fragment (kept as it is), up to a line break.
			Pattern p = Pattern.compile("(http://[^/\\r\\n]*/?)([^?#\\r\\n]*)([^\\r\\n]*)");
			Matcher m = p.matcher(url);
			if (m.find()) {
				String domain = m.group(1);
				String path = m.group(2);
				String newPath = path;
				if (path != null) {
					newPath = "";
					// -1 keeps a trailing slash; an escape already there (%XX) is not escaped again.
					String[] segments = path.split("/", -1);
					for (int i = 0; i < segments.length; i++) {
						// URLEncoder turns spaces into +, and the replace changes those to %20. A
						// literal + has already become %2B, so it is not touched.
						newPath += URLEncoder.encode(segments[i], "utf-8").replace("+", "%20")
								.replaceAll("%25([0-9A-Fa-f]{2})", "%$1");
						if (i != segments.length - 1) {
							newPath += "/";
						}
					}

				}

				Log.i(TAG, "----domain---" + domain);
				Log.i(TAG, "----loca---" + path);
				newUrl = domain + newPath + m.group(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "covert url from " + url + " to " + newUrl);
		return newUrl;
	}

}
