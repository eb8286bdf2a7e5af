/*
 * Mosby activity base with the same LG menu-key handling as EventMVPActivity but without EventBus
 * registration. On API 16 or lower with manufacturer "LGE", "LG" or "LG_E", key-down of MENU is
 * consumed and key-up opens the options menu.
 */
package com.belnelio.recorder.ui;

import android.os.Build;
import android.view.KeyEvent;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.belnelio.recorder.utils.ExceptionUtils;

public abstract class NoEventMVPActivity<V extends MvpView,
    P extends NoEventMVPPresenter<V>> extends MvpActivity<V, P> {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Returning true here stops default handling of the key-down so that only onKeyUp acts
            // on it.
            if (keyCode == KeyEvent.KEYCODE_MENU &&
                Build.VERSION.SDK_INT <= 16 &&
                (Build.MANUFACTURER.compareTo("LGE") == 0
                    || Build.MANUFACTURER.compareTo("LG") == 0
                    || Build.MANUFACTURER.compareTo("LG_E") == 0)) {
                return true;
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_MENU &&
                Build.VERSION.SDK_INT <= 16 &&
                (Build.MANUFACTURER.compareTo("LGE") == 0
                    || Build.MANUFACTURER.compareTo("LG") == 0
                    || Build.MANUFACTURER.compareTo("LG_E") == 0)) {
                // Opens the menu directly on release; any exception in the check is reported and
                // default handling follows.
                openOptionsMenu();
                return true;
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
        return super.onKeyUp(keyCode, event);
    }
}
