/*
 * Builds one TF and one SM module. selectModule swaps the active one: it unhooks and deactivates
 * the old module, activates and hooks the new one, then notifies the manager listeners. The
 * forwarding listener re-runs selection on card insertion before relaying each event, so CA
 * listeners see that event after any switch. The mail, card id and status calls all route to
 * whichever module is active, with empty answers when none is.
 */
package com.ralsadex.matrix.ca.api;

import android.util.Log;

import com.ralsadex.matrix.ca.contract.CAContract.CAManagerEvent;
import com.ralsadex.matrix.ca.contract.CAContract.CAVendor;
import com.ralsadex.matrix.ca.sm.api.SMCAModule;
import com.ralsadex.matrix.ca.tf.api.TFCAModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide CA engine. It keeps one module per vendor and activates the one whose ATR check
 * matches the card in the reader; with no matching card, the vendor set by setDefaultCA. The
 * choice is made when the active module is first asked for, on setDefaultCA and when a card is
 * inserted. The active module's events go to the CA listeners; a change of vendor goes to the
 * manager listeners.
 */
public class CAManager {

    private static final String TAG = "CAManager";
    private static CAManager _instance = null;

    /**
     * Order matters: if both modules match an ATR, the first in this array, TF, wins.
     */
    private final CAModule[] _modules = { new TFCAModule(), new SMCAModule() };
    private CAModule _activeModule = null;
    /**
     * A module is chosen by default only if its getCAIdentification equals this value.
     */
    private int _defaultCA = CAVendor.CA_VENDOR_UNKNOWN;
    /**
     * Copy-on-write lists can be iterated while listeners add or remove themselves, even from
     * inside a callback, without ConcurrentModificationException.
     */
    private final List<CAManagerListener> _camListeners = new CopyOnWriteArrayList<CAManagerListener>();
    private final List<CAListener> _caListeners = new CopyOnWriteArrayList<CAListener>();

    /**
     * Hooked on the active module: hands its events on, and checks the vendor again when a card
     * comes in (and is still in when the event is handled).
     */
    private final CAListener _moduleListener = new CAListener() {
        @Override
        public void onCAEvent(CAEvent event) {
            // This runs on the outgoing module's event thread, so selectModule may deactivate that
            // very module before the loop below still relays its event.
            if (event.getEvent() == CAEvent.EVENT_CARD_IN && CAModule.getCardATRNative() != null) {
                selectModule();
            }
            for (CAListener l : _caListeners) {
                l.onCAEvent(event);
            }
        }
    };

    public static synchronized CAManager getInstance() {
        if (_instance == null) {
            _instance = new CAManager();
        }
        return _instance;
    }

    private CAManager() {
    }

    public synchronized CAModule getActiveCAModule() {
        if (_activeModule == null) {
            // While no module is chosen, every call runs selection again, including the native ATR
            // read.
            selectModule();
        }
        return _activeModule;
    }

    /**
     * The card's vendor first, else the default vendor, else none.
     */
    private synchronized void selectModule() {
        CAModule chosen = null;
        byte[] atr = CAModule.getCardATRNative();
        if (atr != null) {
            for (CAModule m : _modules) {
                if (m.isVendorMatch(atr)) {
                    chosen = m;
                    break;
                }
            }
        }
        if (chosen == null) {
            // There is no break here, so if several modules report the default id, the last one
            // wins.
            for (CAModule m : _modules) {
                if (m.getCAIdentification() == _defaultCA) {
                    chosen = m;
                }
            }
        }
        // The same module, including null for both, means nothing changed: no deactivate and no
        // listener event.
        if (chosen == _activeModule) {
            return;
        }

        if (_activeModule != null) {
            // The listener is removed before deactivate, so nothing the outgoing module dispatches
            // during teardown reaches the CA listeners.
            _activeModule.removeCAListener(_moduleListener);
            _activeModule.deactivate();
        }
        _activeModule = chosen;
        if (chosen != null) {
            // activate comes before hooking because activate starts the module's event thread.
            chosen.activate();
            chosen.addCAListener(_moduleListener);
        }
        Log.i(TAG, "active CA vendor: " + (chosen == null ? CAVendor.CA_VENDOR_UNKNOWN : chosen.getCAIdentification()));
        for (CAManagerListener l : _camListeners) {
            l.onCAManagerEvent(CAManagerEvent.EVENT_CA_MANAGER_VENDOR_CHANGED);
        }
    }

    /**
     * @param caType CAContract.CAVendor, the vendor used while no card tells it
     */
    public void setDefaultCA(int caType) {
        _defaultCA = caType;
        // Calling this with a vendor that leads to the already active module changes nothing and
        // sends no event.
        selectModule();
    }

    public void addCAManagerListener(CAManagerListener l) {
        // Null and duplicates are ignored, so each listener gets each event once.
        if (l != null && !_camListeners.contains(l)) {
            _camListeners.add(l);
        }
    }

    public void removeCAManagerListener(CAManagerListener l) {
        _camListeners.remove(l);
    }

    public void addCAListener(CAListener l) {
        if (l != null && !_caListeners.contains(l)) {
            _caListeners.add(l);
        }
    }

    public void removeCAListener(CAListener l) {
        _caListeners.remove(l);
    }

    public String getCaCardId() {
        CAModule m = getActiveCAModule();
        return m == null ? null : m.getCACardId();
    }

    public List<CAMail> getCAMails() {
        CAModule m = getActiveCAModule();
        // Returns a new empty list when no module is active, never null.
        return m == null ? new ArrayList<CAMail>() : m.getCAMails();
    }

    public int getCAMailRestSpace() {
        CAModule m = getActiveCAModule();
        return m == null ? 0 : m.getCAMailRestSpace();
    }

    public boolean deleteCAMail(int mailId) {
        CAModule m = getActiveCAModule();
        // false when no module is active, the same answer as a failed delete.
        return m != null && m.deleteCAMail(mailId);
    }

    public boolean notifyEmailRead(int idx) {
        CAModule m = getActiveCAModule();
        return m != null && m.notifyEmailRead(idx);
    }

    public String getEmailContent(int idx) {
        CAModule m = getActiveCAModule();
        return m == null ? null : m.getEmailContent(idx);
    }

    public boolean isCAActive() {
        CAModule m = getActiveCAModule();
        return m != null && m.isCAActive();
    }
}
