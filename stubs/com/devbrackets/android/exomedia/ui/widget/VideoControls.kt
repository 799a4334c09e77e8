// Stand-in for ExoMedia's player controls (a renderer's UI, not served for this code): it inflates
// the layout that the subclass names and declares the members that the app overrides.
package com.devbrackets.android.exomedia.ui.widget

import android.content.Context
import android.widget.FrameLayout

abstract class VideoControls(context: Context) : FrameLayout(context) {
    init {
        inflate(context, getLayoutResource(), this)
    }

    protected abstract fun getLayoutResource(): Int
    abstract fun animateVisibility(toVisible: Boolean)
    abstract fun updateTextContainerVisibility()
    abstract fun setPosition(position: Long)
    abstract fun setDuration(duration: Long)
    abstract fun updateProgress(position: Long, duration: Long, bufferPercent: Int)
    abstract fun finishLoading()
    abstract fun showLoading(initialLoad: Boolean)
}
