/*
 * Empty marker type; carries no information beyond its class.
 */
package com.belnelio.recorder.events;

public class DropboxAuthCompleted {

}
