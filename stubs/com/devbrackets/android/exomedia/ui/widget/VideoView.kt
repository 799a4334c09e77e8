// Stand-in for ExoMedia's VideoView (a renderer, not served for this code): it renders nothing; it
// keeps the URI it is given, tells its controls when loading starts and, posted as a player answers
// later, when it is done, and keeps whether it plays.
package com.devbrackets.android.exomedia.ui.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout

class VideoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var controls: VideoControls? = null
    var videoUri: Uri? = null
        private set
    var isPlaying = false
        private set

    fun setControls(controls: VideoControls) {
        this.controls = controls
        addView(controls)
    }

    fun setVideoURI(uri: Uri) {
        videoUri = uri
        controls?.showLoading(true)
        post { controls?.finishLoading() }
    }

    fun start() {
        isPlaying = true
    }

    fun stopPlayback() {
        isPlaying = false
    }
}
