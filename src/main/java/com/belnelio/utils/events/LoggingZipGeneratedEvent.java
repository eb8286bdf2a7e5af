package com.belnelio.utils.events;

/**
 * Event released when a logging zip is generated.
 */
public class LoggingZipGeneratedEvent {

    public String path;

    public LoggingZipGeneratedEvent(String path) {
        // Null when zip creation failed.
        this.path = path;
    }


    public String getPath() {
        return path;
    }
}
