/*
 * Mosby activity base that registers itself with the default EventBus while started. On API 16 or
 * lower with manufacturer "LGE", "LG" or "LG_E", it consumes the MENU key-down and opens the
 * options menu on key-up instead of passing the key on.
 */
package com.belnelio.recorder.ui;

import android.os.Build;
import android.view.KeyEvent;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.belnelio.recorder.utils.ExceptionUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class EventMVPActivity<V extends MvpView,
        P extends EventMVPPresenter<V>> extends MvpActivity<V, P> {


    @Override
    protected void onStart() {
        super.onStart();
        // Registration follows super.onStart and unregistering precedes super.onStop, so events
        // arrive only while started. greenrobot EventBus rejects classes with no @Subscribe
        // methods, so subclasses need at least one.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    // Hack for LG devices
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Manufacturer strings must match exactly. Consuming key-down pairs with onKeyUp,
            // which opens the menu itself.
            if (keyCode == KeyEvent.KEYCODE_MENU &&
                Build.VERSION.SDK_INT <= 16 &&
                (Build.MANUFACTURER.compareTo("LGE") == 0
                    || Build.MANUFACTURER.compareTo("LG") == 0
                    || Build.MANUFACTURER.compareTo("LG_E") == 0)) {
                return true;
            }
        } catch (Exception e) {
            // Any failure in the check is reported, and the key falls through to default handling.
            ExceptionUtils.reportException(e);
        }
        return super.onKeyDown(keyCode, event);
    }

    // Hack for LG devices
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_MENU &&
                Build.VERSION.SDK_INT <= 16 &&
                (Build.MANUFACTURER.compareTo("LGE") == 0
                    || Build.MANUFACTURER.compareTo("LG") == 0
                    || Build.MANUFACTURER.compareTo("LG_E") == 0)) {
                openOptionsMenu();
                return true;
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
        return super.onKeyUp(keyCode, event);
    }
}
