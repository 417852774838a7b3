/*
 * Stand-in for the answer to a JS prompt() of the TV's own webkit engine (see WebView): the text
 * confirmed goes back to the page.
 */
package com.ralsadex.matrix.matrixwebkit;

public class JsPromptResult extends JsResult {
    private String stringResult = null;

    public void confirm(String result) {
        stringResult = result;
        confirm();
    }

    public String getStringResult() {
        return stringResult;
    }
}
