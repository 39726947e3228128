package com.selnemex.oyefood.model;

/**
 * Holds one recording's uri and file name, plus a playing flag and an int status that can change
 * later. The uri and file name have no setters.
 */
public class Recording {
    boolean isPlaying = false;
    String Uri;
    String fileName;
    int status;

    /**
     * The constructor always sets isPlaying, so the false initializer on the field never survives
     * construction.
     */
    public Recording(String uri, String fileName, boolean isPlaying, int status) {
        // This needs no "this." prefix because the field is capitalised and the parameter is not.
        Uri = uri;
        this.fileName = fileName;
        this.isPlaying=isPlaying;
        this.status = status;
    }

    public String getUri() {
        return Uri;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
