/*
 * Binds the first-recording card in a list and turns taps on its two buttons into event-bus posts
 * plus an analytics log. The adapter passes the card's item in through setItem, and both click
 * listeners read that stored item to build the removal event, so setItem must run before any tap.
 * The record tap posts the start event before the removal event, so subscribers get the start
 * request first.
 */
package com.belnelio.recorder.features.feed.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.belnelio.recorder.R
import com.belnelio.recorder.analytics.event6.FirstTimeRecordingCardStartRecordingClicked
import com.belnelio.recorder.analytics.event6.FirstTimeRecordingCardStartRecordingSkip
import com.belnelio.recorder.events.RemoveFirstRecordingCard
import com.belnelio.recorder.events.StartRecordingFromFeed
import com.belnelio.recorder.features.feed.item.FirstRecordingItem

import org.greenrobot.eventbus.EventBus

class FirstRecordingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Stays null until setItem runs; the listeners dereference it with !! and throw if a tap comes
     * before binding.
     */
    private var item: FirstRecordingItem? = null

    fun setItem(adapterPosition: Int, item: FirstRecordingItem) {
        this.item = item
    }


    /**
     * findViewById can return null, in which case apply is skipped and no listener is attached.
     */
    private val skipButton = itemView.findViewById<ImageView>(R.id.skip)?.apply {
        setOnClickListener {
            EventBus.getDefault().post(RemoveFirstRecordingCard(item!!))

            val context = itemView.context.applicationContext
            FirstTimeRecordingCardStartRecordingSkip.log(context)
        }
    }

    private val recordButton = itemView.findViewById<Button>(R.id.record)?.apply {
        setOnClickListener {
            EventBus.getDefault().post(StartRecordingFromFeed())
            // Posted after StartRecordingFromFeed, so the card is removed only after recording was
            // requested.
            EventBus.getDefault().post(RemoveFirstRecordingCard(item!!))

            val context = itemView.context.applicationContext
            FirstTimeRecordingCardStartRecordingClicked.log(context)
        }
    }
}
