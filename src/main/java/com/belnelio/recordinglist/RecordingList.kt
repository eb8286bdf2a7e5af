/*
 * Keeps an optional empty-state view in step with the adapter. An observer registered on whichever
 * adapter is set calls updateEmptyView on every change, showing emptyView when there are no items
 * and hiding it otherwise. Children and padding are not clipped, so items can draw into the
 * padding area.
 */
package com.belnelio.recordinglist

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

/**
 * RecyclerView that shows [emptyView] while its adapter has no items.
 */
class RecordingList : RecyclerView {

    private val observer = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            updateEmptyView()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateEmptyView()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateEmptyView()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            updateEmptyView()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            updateEmptyView()
        }
    }

    constructor(context: Context) : super(context) {
        configure(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        configure(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs, defStyle
    ) {
        configure(context)
    }

    var emptyView : View? = null
        set(ev){
            field = ev
            updateEmptyView()
        }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Unregistering from the previous adapter before the swap stops its changes from toggling
        // the empty view once the new adapter is in place.
        getAdapter()?.unregisterAdapterDataObserver(observer)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(observer)
        // Refreshes at once, because registering an observer does not fire a change event.
        updateEmptyView()
    }

    private fun configure(context: Context) {
        clipToPadding = false
        clipChildren = false
    }

    private fun updateEmptyView() {
        // A null adapter counts as zero items, so emptyView stays visible until an adapter with
        // items is set.
        if((getAdapter()?.itemCount ?: 0).equals(0)){
            emptyView?.visibility = View.VISIBLE
        }else{
            emptyView?.visibility = View.GONE
        }
    }
}
