package com.belnelio.recorder.network;

/**
 * This class has no fields or methods.
 */
public class ReceiverManager {
}
