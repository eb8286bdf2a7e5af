/*
 * Data-less class; only the type itself is meaningful.
 */
package com.belnelio.recorder.events;

public class DropboxAuthError {

}
