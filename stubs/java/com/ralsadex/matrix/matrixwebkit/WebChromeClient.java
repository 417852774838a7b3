/*
 * Stand-in for the page UI callbacks of the TV's own webkit engine (see WebView): progress, the
 * page's JS dialogs and its console. A dialog no client takes (false) is cancelled by the engine.
 */
package com.ralsadex.matrix.matrixwebkit;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        return false;
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }
}
