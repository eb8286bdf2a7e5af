package com.belnelio.recorder.utils.thread;

import android.os.Handler;

/**
 * Abstract Handler.Callback with no members; subclasses implement handleMessage themselves.
 */
public abstract class BasicHandler implements Handler.Callback{
}
