/*
 * Data-less marker type; receivers act on its class alone.
 */
package com.belnelio.recorder.events;

public class AddImageResponse {

}
