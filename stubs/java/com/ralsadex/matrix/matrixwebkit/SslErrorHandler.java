/*
 * Stand-in for the certificate-error answer of the TV's own webkit engine (see WebView). This
 * engine reports a failed TLS handshake to onReceivedError instead, so it never asks.
 */
package com.ralsadex.matrix.matrixwebkit;

public class SslErrorHandler {
    public void cancel() {
    }
}
