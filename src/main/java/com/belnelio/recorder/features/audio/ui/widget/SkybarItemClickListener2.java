package com.belnelio.recorder.features.audio.ui.widget;

import android.view.View;

import com.belnelio.recorder.events.MoveToPageEvent;

import org.greenrobot.eventbus.EventBus;

class SkybarItemClickListener2 implements View.OnClickListener {
    SkybarView skybarView;

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold an Integer tab index. A null tag throws on unboxing.
        int position = (Integer) v.getTag();
        skybarView.setCurrentActionbaritem(position);
        // The bar icons change first, then the page move is broadcast.
        EventBus.getDefault().post(new MoveToPageEvent(position));
    }
}
