/*
 * Immutable, serializable snapshot of one progress report, used to carry its three values inside a
 * handler message.
 */
package com.torravel.foreign.domain.progress.model;

import java.io.Serializable;

public class ProgressModel implements Serializable {
    private long currentBytes;
    private long contentLength;
    private boolean done;

    /**
     * Values are stored as given; done is not derived from currentBytes and contentLength, so it
     * may disagree with them.
     */
    public ProgressModel(long currentBytes, long contentLength, boolean done) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.done = done;
    }

    public long getContentLength() {
        return contentLength;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public boolean isDone() {
        return done;
    }

    @Override
    public String toString() {
        return "ProgressModel{" +
                "currentBytes=" + currentBytes +
                ", contentLength=" + contentLength +
                ", done=" + done +
                '}';
    }
}
