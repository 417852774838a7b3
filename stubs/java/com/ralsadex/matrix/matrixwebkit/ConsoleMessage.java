/*
 * Stand-in for a console message of a page in the TV's own webkit engine (see WebView).
 */
package com.ralsadex.matrix.matrixwebkit;

public class ConsoleMessage {
    private final String message;
    private final String sourceId;
    private final int lineNumber;

    public ConsoleMessage(String message, String sourceId, int lineNumber) {
        this.message = message;
        this.sourceId = sourceId;
        this.lineNumber = lineNumber;
    }

    public String message() {
        return message;
    }

    public String sourceId() {
        return sourceId;
    }

    public int lineNumber() {
        return lineNumber;
    }
}
