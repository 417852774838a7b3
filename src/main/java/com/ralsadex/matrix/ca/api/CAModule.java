/*
 * Natives call onNativeEvent on their own thread. It wraps the event, param and data in a CAEvent
 * and posts it to a handler thread made by activate, where handleMsg passes it to the listeners.
 * Native events that arrive before activate are dropped. Vendor modules implement the card,
 * entitlement, wallet, mail and descrambling calls; the other calls answer 0, null, false or -1
 * unless overridden.
 */
package com.ralsadex.matrix.ca.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcelable;

import com.ralsadex.matrix.sicache.tables.CAT;
import com.ralsadex.matrix.sicache.tables.PMT;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the vendor CA modules (TF, SM). It owns the module's event thread and listeners, hands
 * out the demux descramblers, and loads the smartcard library whose natives the vendor modules
 * declare. The natives report card insert/remove and the card's messages through onNativeEvent.
 * Calls a vendor does not offer answer with these defaults.
 */
public abstract class CAModule {

    static {
        // Loaded once with the class, before any native such as getCardATRNative can be called. A
        // missing library fails class initialization.
        System.loadLibrary("matrix_ca");
    }

    /**
     * Descramblers of the demux, one per elementary stream; handle i serves stream i.
     */
    private static final int DESCRAMBLER_NUM = 5;

    protected boolean _activate = false;

    private final List<CAListener> _listeners = new CopyOnWriteArrayList<CAListener>();
    /**
     * Null until the first activate. onNativeEvent copies it into a local, so a single read
     * decides whether to post.
     */
    private Handler _handler = null;

    public CAModule() {
    }

    /**
     * Starts the event thread. Subclasses set _activate and start their native side themselves.
     */
    public void activate() {
        // The lock keeps two concurrent activate calls from starting two threads.
        synchronized (this) {
            // Only the first activate makes the thread; later calls reuse it.
            if (_handler == null) {
                // The thread is named after the concrete class, for example TFCAModule.
                HandlerThread thread = new HandlerThread(getClass().getSimpleName());
                thread.start();
                _handler = new Handler(thread.getLooper()) {
                    @Override
                    public void handleMessage(Message m) {
                        // handleMsg is overridable, so a vendor module can handle its own message
                        // codes before or instead of the dispatch.
                        handleMsg(m);
                    }
                };
            }
        }
    }

    public abstract void deactivate();

    public abstract boolean isCAActive();

    /**
     * Every message carries a CAEvent in obj, which goes to the listeners.
     */
    protected void handleMsg(Message m) {
        // Messages without a CAEvent in obj are ignored.
        if (m.obj instanceof CAEvent) {
            dispatchCAEvent((CAEvent) m.obj);
        }
    }

    protected void dispatchCAEvent(CAEvent event) {
        for (CAListener l : _listeners) {
            l.onCAEvent(event);
        }
    }

    public void addCAListener(CAListener l) {
        if (l != null && !_listeners.contains(l)) {
            _listeners.add(l);
        }
    }

    public void removeCAListener(CAListener l) {
        _listeners.remove(l);
    }

    /**
     * Event entry of the natives (card in/out, the card's messages); runs on a native thread, so
     * the event is handed to the module's own thread.
     */
    private void onNativeEvent(int event, int param, Object data) {
        Handler h = _handler;
        if (h != null) {
            // The message's what field is the event code, and obj carries the full CAEvent that
            // handleMsg uses.
            h.obtainMessage(event, new CAEvent(event, param, data)).sendToTarget();
        }
    }

    /**
     * Identity mapping: index 3 gives handle 3, and the value is returned unchecked.
     */
    protected int getDescramblingHandler(int index) {
        return index;
    }

    protected int getDescramblingHandlerNum() {
        return DESCRAMBLER_NUM;
    }

    /**
     * ATR of the card in the reader, null while the reader is empty.
     */
    static native byte[] getCardATRNative();

    /**
     * CAManager.selectModule passes the current ATR here; true claims the card for this vendor.
     */
    public abstract boolean isVendorMatch(byte[] caFingerpoint);

    /**
     * CAManager compares this with its default vendor, a CAContract.CAVendor value.
     */
    public abstract int getCAIdentification();

    public abstract boolean startDescrambling(int p1, int p2, int p3, int p4, int p5);

    /**
     * Sets the ECM PIDs of the program's streams on the descramblers.
     */
    public abstract void injectPMT(PMT pmt) throws RuntimeException;

    /**
     * Sets the EMM PID.
     */
    public abstract void injectCAT(CAT cat);

    public abstract String getCACardId();

    public abstract int getRating();

    public abstract int setRating(String pin, int rating);

    public abstract String getVersion();

    public abstract String getStartWorkTime();

    public abstract String getEndWorkTime();

    public abstract int changePin(String oldPin, String newPin);

    public abstract Entitle[] getEntitles(int param);

    /**
     * TF answers TFWallet[], SM one SMWallet.
     */
    public abstract Object getWallets(int param);

    /**
     * CAManager returns this list unchanged to its callers.
     */
    public abstract List<CAMail> getCAMails();

    public abstract int getCAMailRestSpace();

    public abstract boolean notifyEmailRead(int emailId);

    public abstract String getEmailContent(int emailId);

    public abstract boolean deleteCAMail(int emailId);

    public int getInsideCardId() {
        return 0;
    }

    public int getCOSVersion() {
        return 0;
    }

    public String getCASManu() {
        return null;
    }

    public int isPinLocked() {
        return 0;
    }

    public int getMotherCardId() {
        return 0;
    }

    public int getAreaId() {
        return 0;
    }

    public int getAreaLockStatus() {
        return 0;
    }

    public String getRecvAreaTSTime() {
        return null;
    }

    public void showOSDOver(int reserve) {
    }

    public void switchPrint(boolean bOpen) {
    }

    public void savePdsd(int reserve) {
    }

    public void switchChannelOver(int reserve) {
    }

    public Operator[] getOperators(int index) {
        return null;
    }

    public boolean getPairCardInfo() {
        return false;
    }

    public boolean setParentPair() {
        return false;
    }

    public Parcelable[] getBookIpps() {
        return null;
    }

    public Parcelable[] getViewedIpps() {
        return null;
    }

    public int bookIpp(int ippID, int times, int price) {
        return -1;
    }

    public void notifyBookIppOver(int bookSuc) {
    }

    public int verifyPin(String pin, int authMode) {
        return -1;
    }
}
