/*
 * Intercepts the hardware menu key on devices that report API level 16 or lower and one of three
 * LG manufacturer strings. On key release it opens the options menu, and it also consumes the
 * matching key press. Every other key, and every other device, falls through to the parent
 * activity. An exception during the check is reported, and the key is then passed on as usual.
 */
package com.belnelio.recorder.ui.old;

import android.os.Build;
import android.view.KeyEvent;

import com.belnelio.recorder.events.DummyEvent;
import com.belnelio.recorder.utils.ExceptionUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * Similar to {@link EventFragmentSupportActivity}, but on older LG devices
 * (API 16 and below) the menu key is handled here and opens the options menu.
 */
public class EventFragmentSupportFixedActivity
        extends EventFragmentSupportActivity {


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            // The manufacturer is compared by exact, case-sensitive match against "LGE", "LG" and
            // "LG_E", so a value such as "lge" does not match.
            if (keyCode == KeyEvent.KEYCODE_MENU &&
                    Build.VERSION.SDK_INT <= 16
                    && (Build.MANUFACTURER.compareTo("LGE") == 0 ||
                    Build.MANUFACTURER.compareTo("LG") == 0 ||
                    Build.MANUFACTURER.compareTo("LG_E") == 0)) {
                openOptionsMenu();
                return true;
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_MENU &&
                    Build.VERSION.SDK_INT <= 16 && (Build.MANUFACTURER.compareTo("LGE") == 0 ||
                    Build.MANUFACTURER.compareTo("LG") == 0 ||
                    Build.MANUFACTURER.compareTo("LG_E") == 0)) {
                // The down half of the press is consumed as well, so the parent never sees a menu
                // key-down whose key-up opens the menu here.
                return true;
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Overrides the parent's subscriber with an empty body, so DummyEvent posts have no effect in
     * this activity.
     */
    @Subscribe
    @Override
    public void temp(DummyEvent dummyEvent) {

    }
}
