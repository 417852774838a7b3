/*
 * Stand-in for the page-load callbacks of the TV's own webkit engine (see WebView): the ones the
 * engine calls, each doing nothing until a client overrides it.
 */
package com.ralsadex.matrix.matrixwebkit;

import android.graphics.Bitmap;

public class WebViewClient {
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onFrameStarted(WebView view, String url) {
    }

    public void onFrameFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
