/*
 * Drives one tuner and the A/V decoder through three pieces of state: _status, _signal and
 * _serviceLocked, all changed under the player's monitor. play resets the state and starts a tune.
 * The tuner listener and a polling thread turn lock changes into signalChanged, which on lock
 * reads the PAT and PMT, picks an audio track and starts the decoder. stop ends the watcher by
 * clearing _watcher, and destroy also hands the tuner controller back. Listeners may be added from
 * any thread because the listener list is copy-on-write.
 */
package com.ralsadex.matrix.play.api;

import android.util.Log;

import com.ralsadex.matrix.device.AVDecoder;
import com.ralsadex.matrix.device.TunerDevice;
import com.ralsadex.matrix.sicache.descriptors.DescriptorGroup;
import com.ralsadex.matrix.sicache.tables.PAT;
import com.ralsadex.matrix.sicache.tables.PMT;
import com.ralsadex.matrix.tuning.api.CableTuningParameters;
import com.ralsadex.matrix.tuning.api.ITunerListener;
import com.ralsadex.matrix.tuning.api.Tuner;
import com.ralsadex.matrix.tuning.api.TunerController;
import com.ralsadex.matrix.tuning.api.TunerEvent;
import com.ralsadex.matrix.tuning.api.TunerManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player of the box. It plays a BasePlayerParam by tuning its transport with the first tuner
 * and handing the service's PIDs to the A/V decoder, takes the audio tracks from the service's PMT,
 * keeps the play state (DVBPlayerContract EVENT_STOPPED, EVENT_PLAYING or EVENT_PAUSED) and tells
 * its listeners the DVBPlayerContract events. While a service is on, a watcher follows the signal
 * of its frequency: EVENT_UNLOCKED when it goes, EVENT_LOCKED and decoding again when it comes
 * back. A locked service (parental lock) is not decoded until unlock(). Events are sent one at a
 * time, under the player's lock.
 */
public class DVBPlayer {
    private static final String TAG = "DVBPlayer";
    /**
     * Tag sent with tune requests and checked in tuner events, so lock changes for other
     * requesters are ignored.
     */
    private static final String REQUESTER = "DVBPlayer";
    /**
     * Priority passed when asking TunerManager for the controller.
     */
    private static final int PRIORITY = 1000;
    /**
     * The watcher's poll period: a loss or return of signal is noticed within about 200 ms plus
     * the wait for the player lock.
     */
    private static final int WATCH_MS = 200;

    private static DVBPlayer _instance = null;

    private final CopyOnWriteArrayList<IDVBPlayerListener> _listeners = new CopyOnWriteArrayList<IDVBPlayerListener>();
    /**
     * Always the first tuner, fixed for the player's life.
     */
    private final Tuner _tuner = TunerManager.getInstance().getTuners()[0];
    /**
     * Requested on the first play and kept across later plays; only destroy releases it.
     */
    private TunerController _controller = null;
    /**
     * The running watcher thread. stop sets this to null, which is what tells the thread to end.
     */
    private Thread _watcher = null;

    private int _status = DVBPlayerContract.EVENT_STOPPED;
    private BasePlayerParam _param = null;
    /**
     * True from an EVENT_LOCKED until the next loss; every play resets it to false.
     */
    private boolean _signal = false;
    /**
     * Taken from the parameter at play. Only unlock clears it, and the next play sets it again.
     */
    private boolean _serviceLocked = false;
    /**
     * -1 means no track. After decode has run it is always a key of _audioTracks or -1.
     */
    private int _audioPid = -1;
    /** audio PID to stream type, in PMT order */
    private final LinkedHashMap<Integer, Integer> _audioTracks = new LinkedHashMap<Integer, Integer>();
    private int _switchType = DVBPlayerContract.SWITCH_TYPE_DEFAULT;

    /**
     * Lazy singleton; the synchronized method keeps two threads from building two players.
     */
    public static synchronized DVBPlayer getInstance() {
        if (_instance == null)
            _instance = new DVBPlayer();
        return _instance;
    }

    private DVBPlayer() {
        // The listener stays registered for the player's whole life; nothing here removes it.
        _tuner.addListener(_tunerListener);
    }

    public void addListener(IDVBPlayerListener listener) {
        _listeners.addIfAbsent(listener);
    }

    public void removeListener(IDVBPlayerListener listener) {
        _listeners.remove(listener);
    }

    private void fire(int event) {
        // Carries the current _param. stop fires EVENT_STOPPED before clearing _param, so that
        // event still names the service.
        DVBPlayerEvent e = new DVBPlayerEvent(event, _param);
        // Every caller holds the player lock, so a listener that blocks stalls the whole player.
        for (IDVBPlayerListener l : _listeners)
            l.DVBPlayerUpdate(e);
    }

    /**
     * Only the tunes this player asked for tell it about its signal.
     */
    private final ITunerListener _tunerListener = new ITunerListener() {
        @Override
        public void onEvent(TunerEvent tunerEvent) {
            // Tuner events arrive on the tuner's thread; signalChanged takes the player lock
            // itself.
            if (REQUESTER.equals(tunerEvent.getRequester()))
                signalChanged(tunerEvent.getEvent() == TunerEvent.STATUS_LOCKED);
        }
    };

    /**
     * Plays a service: false when the parameter has no cable tuning parameters to tune. The
     * service stays on without signal (EVENT_UNLOCKED) and is decoded once its signal comes.
     */
    public synchronized boolean play(BasePlayerParam param) {
        // Only cable parameters pass, because the watcher casts to CableTuningParameters to read
        // the frequency.
        if (param == null || !(param.getTuningParameters() instanceof CableTuningParameters)) {
            Log.e(TAG, "play: no cable tuning parameters in " + param);
            return false;
        }
        // The old service's decoding stops before any state changes, so none of it plays while the
        // new one tunes.
        AVDecoder.stop();
        _param = param;
        // Set before any signal. A pause made during tuning is still applied, because decode
        // checks for PAUSED when it starts the decoder.
        _status = DVBPlayerContract.EVENT_PLAYING;
        _signal = false;
        _serviceLocked = param.isLocked();
        _audioTracks.clear();
        // The preferred track. decode replaces it with the first track in PMT order when the
        // service has no such PID.
        _audioPid = param.getAudioPID();
        fire(DVBPlayerContract.EVENT_PREPARE_PLAY);
        // Requested on the first play only; later plays reuse it.
        if (_controller == null)
            _controller = TunerManager.getInstance().requestTunerController(_tuner, PRIORITY, REQUESTER);
        _controller.tune(param.getTuningParameters());
        // One watcher serves every play until stop, and a second play only retunes.
        if (_watcher == null) {
            _watcher = new Thread(_watch, "DVBPlayer signal");
            // Daemon, so it never keeps the process alive.
            _watcher.setDaemon(true);
            _watcher.start();
        }
        return true;
    }

    private final Runnable _watch = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    // An interrupt from stop ends the sleep early and falls through to the
                    // ownership check below, which ends the thread.
                    Thread.sleep(WATCH_MS);
                } catch (InterruptedException e) {
                }
                synchronized (DVBPlayer.this) {
                    // stop sets _watcher to null and a later play makes a new thread. An old
                    // thread sees it is no longer current and returns before touching _param.
                    if (_watcher != Thread.currentThread())
                        return;
                    int freq = ((CableTuningParameters) _param.getTuningParameters()).getFrequenceInHz();
                    // With signal, any locked frequency other than this one means loss. Without
                    // signal, each poll that finds signal on this frequency retunes, until the
                    // tuner reports a lock.
                    if (_signal && TunerDevice.getLockedFrequency() != freq)
                        signalChanged(false);
                    else if (!_signal && TunerDevice.hasSignal(freq))
                        _controller.tune(_param.getTuningParameters()); // a lock comes back through the tuner
                }
            }
        }
    };

    private synchronized void signalChanged(boolean locked) {
        // Tuner events that arrive after stop are dropped.
        if (_status == DVBPlayerContract.EVENT_STOPPED)
            return;
        _signal = locked;
        if (locked) {
            fire(DVBPlayerContract.EVENT_LOCKED);
            decode();
        } else {
            // The decoder stops before listeners hear EVENT_UNLOCKED.
            AVDecoder.stop();
            fire(DVBPlayerContract.EVENT_UNLOCKED);
        }
    }

    /**
     * Reads the audio tracks from the service's PMT (its PID from the parameter, else from the
     * PAT) and hands the PIDs to the decoder, unless the service is locked.
     */
    private void decode() {
        PMT pmt = readPmt();
        // A missing PAT or PMT is reported, but decode goes on and falls back to the parameter's
        // own PIDs.
        if (pmt == null)
            fire(DVBPlayerContract.EVENT_NO_PAT_PMT);
        else if (pmt.getStreams() != null) {
            for (PMT.elementaryStream es : pmt.getStreams())
                if (isAudio(es))
                    _audioTracks.put(es.elementary_PID, es.stream_type);
        }
        // Used when the PMT gave no audio: the parameter's PID and stream type, unless that PID is
        // 0.
        if (_audioTracks.isEmpty() && _param.getAudioPID() != 0)
            _audioTracks.put(_param.getAudioPID(), _param.getAudioStreamType());
        // Keeps the chosen PID if it is a known track, else takes the first in PMT order. A
        // parameter audio PID of 0x101 with PMT tracks 0x102 and 0x103 gives 0x102; no tracks at
        // all gives -1.
        if (!_audioTracks.containsKey(_audioPid))
            _audioPid = _audioTracks.isEmpty() ? -1 : _audioTracks.keySet().iterator().next();
        // A locked service stops here: its tracks are known, but nothing is decoded until unlock
        // calls decode again.
        if (_serviceLocked) {
            fire(DVBPlayerContract.EVENT_SERVICE_LOCK);
            return;
        }
        // -1 is passed as 0, so the decoder never gets a negative PID.
        AVDecoder.start(_param.getVideoPID(), Math.max(_audioPid, 0));
        // A pause made before the signal came is applied to the newly started decoder, and no
        // PLAYING event is sent.
        if (_status == DVBPlayerContract.EVENT_PAUSED)
            AVDecoder.setPaused(true);
        else
            fire(DVBPlayerContract.EVENT_PLAYING);
    }

    private PMT readPmt() {
        int sid = _param.getServiceId();
        int pmtPid = _param.getPMTPID();
        try {
            // PMT PID 0 means the parameter lacks it. Every PAT program is scanned, and the last
            // one whose program_number matches wins.
            if (pmtPid == 0) {
                for (byte[] s : TunerDevice.getSections(PAT.PID, PAT.TABLE_ID, TunerDevice.ANY))
                    for (PAT.program p : new PAT(PAT.PID, s).getPrograms())
                        if (p.program_number == sid)
                            pmtPid = p.program_map_PID;
            }
            if (pmtPid != 0) {
                // Only the first PMT section returned is used.
                List<byte[]> s = TunerDevice.getSections(pmtPid, PMT.TABLE_ID, sid);
                if (!s.isEmpty())
                    return new PMT(pmtPid, s.get(0));
            }
        } catch (Exception e) {
            // Any parse failure is logged and treated like a missing PMT.
            Log.e(TAG, "PAT/PMT of service " + sid + ": " + e);
        }
        return null;
    }

    /** MPEG audio, AAC, AC-3; private data only with an AC-3 or E-AC-3 descriptor. */
    private static boolean isAudio(PMT.elementaryStream es) {
        // Well-known MPEG-TS audio stream types, with 0x81 for AC-3.
        switch (es.stream_type) {
            case 0x03: case 0x04: case 0x0F: case 0x11: case 0x81:
                return true;
            case 0x06:
                DescriptorGroup d = es.ES_info_descriptors;
                // A 0x06 stream without one of these descriptors, such as subtitles, is not taken
                // as audio.
                return d != null && (d.findDescriptorByTag(0x6A) != null || d.findDescriptorByTag(0x7A) != null);
            default:
                return false;
        }
    }

    public synchronized boolean stop() {
        // Stopping twice returns false with no event, so only one EVENT_STOPPED is ever sent per
        // play.
        if (_status == DVBPlayerContract.EVENT_STOPPED)
            return false;
        _status = DVBPlayerContract.EVENT_STOPPED;
        // The interrupt only wakes the sleeping watcher; setting _watcher to null is what makes it
        // return.
        if (_watcher != null)
            _watcher.interrupt();
        _watcher = null;
        AVDecoder.stop();
        // Fired while _param is still set, so the event names the service that stopped.
        fire(DVBPlayerContract.EVENT_STOPPED);
        _param = null;
        _audioTracks.clear();
        _audioPid = -1;
        return true;
    }

    public synchronized int getStatus() {
        return _status;
    }

    /** Trick modes need a recorded stream; a live service has none. */
    public boolean startTrickMode() {
        // Always false; no trick mode is started.
        return false;
    }

    public boolean stopTrickMode() {
        return false;
    }

    public synchronized boolean pause() {
        // Works only from PLAYING; a paused or stopped player returns false and sends no event.
        if (_status != DVBPlayerContract.EVENT_PLAYING)
            return false;
        _status = DVBPlayerContract.EVENT_PAUSED;
        AVDecoder.setPaused(true);
        fire(DVBPlayerContract.EVENT_PAUSED);
        return true;
    }

    public synchronized boolean resume() {
        // Works only from PAUSED; anything else returns false with no event.
        if (_status != DVBPlayerContract.EVENT_PAUSED)
            return false;
        _status = DVBPlayerContract.EVENT_PLAYING;
        AVDecoder.setPaused(false);
        fire(DVBPlayerContract.EVENT_PLAYING);
        return true;
    }

    /** Switches to another audio track of the service being played. */
    public synchronized boolean changeAudioPid(int pid) {
        // The PID must be one decode found. Before the first lock the track list is empty, so
        // every change fails.
        if (_status == DVBPlayerContract.EVENT_STOPPED || !_audioTracks.containsKey(pid))
            return false;
        _audioPid = pid;
        // With the decoder not running (no signal yet, or a locked service), only the choice is
        // stored; decode keeps it later because it is a known track.
        if (AVDecoder.isRunning())
            AVDecoder.setAudio(pid);
        return true;
    }

    public int[] getPts() {
        return AVDecoder.getPts();
    }

    /** Lets a locked service be decoded. */
    public synchronized void unlock() {
        if (!_serviceLocked)
            return;
        _serviceLocked = false;
        // Without signal nothing starts now, and the next lock's decode runs unlocked.
        if (_status != DVBPlayerContract.EVENT_STOPPED && _signal)
            decode();
    }

    public int[] getRect() {
        return AVDecoder.getWindow();
    }

    public void setRect(int[] rect) {
        AVDecoder.setWindow(rect);
    }

    public int getAudioMode() {
        return AVDecoder.getAudioMode();
    }

    public void setAudioMode(int audioMode) {
        AVDecoder.setAudioMode(audioMode);
    }

    public boolean isVideoVisible() {
        // Video PID 0 counts as no video, even while the decoder runs.
        return AVDecoder.isRunning() && AVDecoder.getVideoPid() != 0;
    }

    public synchronized int getSwitchType() {
        return _switchType;
    }

    public synchronized void setSwitchType(int switchType) {
        _switchType = switchType;
    }

    public int getScreenWidth() {
        return AVDecoder.SCREEN_WIDTH;
    }

    public int getScreenHeight() {
        return AVDecoder.SCREEN_HEIGHT;
    }

    /** Stops and gives the tuner back. */
    public synchronized void destroy() {
        // stop returns false when already stopped, but the controller is released either way.
        stop();
        if (_controller != null)
            TunerManager.getInstance().releaseTunerController(_controller);
        // A later play requests a fresh controller.
        _controller = null;
    }

    /** The parameter being played, null when stopped. */
    public synchronized BasePlayerParam getPlayingParam() {
        return _param;
    }

    public long getVideoFrameNum() {
        return AVDecoder.getVideoFrameNum();
    }

    /** The audio PID being played, -1 when none. */
    public synchronized int getAudioPID() {
        return _audioPid;
    }

    public synchronized List getAudioPIDs() {
        // A new list in PMT order, so callers cannot change the track map through it.
        return new ArrayList<Integer>(_audioTracks.keySet());
    }

    /** The stream type of an audio track, -1 when the service has no such track. */
    public synchronized int getStreamTypeByAudioPID(int audioPID) {
        // An unknown PID gives -1 instead of unboxing a null.
        Integer type = _audioTracks.get(audioPID);
        return type == null ? -1 : type;
    }
}
