/*
 * Stand-in for the MediaTek DLNA library's Content (outside code): an item of a media server, a
 * directory (container) or a file with its title, MIME type and size.
 */
package com.mediatek.dlna.object;

public class Content {
    private final String title;
    private final String mimeType;
    private final long size;
    private final boolean directory;

    public Content(String title, String mimeType, long size, boolean directory) {
        this.title = title;
        this.mimeType = mimeType;
        this.size = size;
        this.directory = directory;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isFile() {
        return !directory;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }
}
