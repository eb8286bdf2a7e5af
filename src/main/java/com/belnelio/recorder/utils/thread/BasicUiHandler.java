package com.belnelio.recorder.utils.thread;

import android.os.Handler;
import android.os.Message;

/** Handler for UI */
public abstract class BasicUiHandler implements Handler.Callback {
  private Handler handler;

  public void postMessage(Object data) {
    // Sent with what 0; data travels as the message's obj field.
    handler.sendMessage(Message.obtain(handler, 0, data));
  }
}
