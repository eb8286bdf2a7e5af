/*
 * Base for callbacks that receive objects on the thread of the given looper. Every send wraps the
 * object as obj in a Message with what 0, and the subclass's handleMessage reads it on that
 * looper's thread.
 */
package com.belnelio.recorder.utils.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Handler for UI */
public abstract class BasicUiHandler implements Handler.Callback {
  private Handler handler;

  public BasicUiHandler(Looper uiLooper) {
    handler = new Handler(uiLooper, this);
  }

  public void postMessage(Object data) {
    handler.sendMessage(Message.obtain(handler, 0, data));
  }

  public void sendObject(Object data) {
    postMessage(data);
  }

  /**
   * The delay is in milliseconds. clearMessages drops this message if it is called before the
   * message fires.
   */
  public void sendObjectDelayed(Object data, int delayMs) {
    handler.sendMessageDelayed(Message.obtain(handler, 0, data), delayMs);
  }

  /** Drops every message still waiting (they all use what 0). */
  public void clearMessages() {
    handler.removeMessages(0);
  }
}
