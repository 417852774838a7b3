/*
 * Stand-in for the answer to a JS dialog of the TV's own webkit engine (see WebView): the page
 * waits until confirm() or cancel() is called.
 */
package com.ralsadex.matrix.matrixwebkit;

public class JsResult {
    private boolean answered = false;
    private boolean confirmed = false;

    public final void confirm() {
        answer(true);
    }

    public final void cancel() {
        answer(false);
    }

    private synchronized void answer(boolean confirmed) {
        this.answered = true;
        this.confirmed = confirmed;
    }

    public synchronized boolean isAnswered() {
        return answered;
    }

    /** True when the dialog was confirmed. */
    public synchronized boolean getResult() {
        return confirmed;
    }
}
