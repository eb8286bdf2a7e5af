/*
 * Keeps the latest RecyclerView scroll state and vertical fling velocity in private fields. Two
 * private listener objects write those fields through setter methods. The scroll listener stores
 * each new state as it arrives. The fling listener logs and stores velocityY but ignores
 * velocityX.
 */
package com.belnelio.recordinglist

import android.support.v7.widget.RecyclerView
import android.util.Log

    class ScrollSortController{
        /**
         * Scroll state.
         */
        private var scrollState = 0

        /**
         * Fling velocity.
         */
        private var flingVelocity = 0

        /**
         * Scroll listener.
         */
        private val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                setScrollState (newState)
            }
        }

        /**
         * Fling listener.
         */
        private val flingListener = object : RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                Log.d("SortController", "Velocit Y:" + velocityY)
                setFlingVelocity(velocityY)
                // Returning false tells RecyclerView the fling was not consumed, so its default
                // fling handling still runs.
                return false
            }
        }

        private fun setScrollState(newState: Int) {
            scrollState = newState
        }

        private fun setFlingVelocity(velocity: Int) {
            flingVelocity = velocity
        }
    }
