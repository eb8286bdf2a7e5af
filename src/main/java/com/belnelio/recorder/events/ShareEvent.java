/*
 * Holds a content string fixed at construction and returned by getContent.
 */
package com.belnelio.recorder.events;

public class ShareEvent {
    private String content;

    public ShareEvent(String content){
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
