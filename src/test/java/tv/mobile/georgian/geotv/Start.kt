package tv.mobile.georgian.geotv

import android.support.v7.widget.RecyclerView
import android.view.View
import com.devbrackets.android.exomedia.ui.widget.VideoView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start, not a test (mvn test skips it): `mvn -q test -Dtest=Start [-Dchannel=N]` starts the
 * link stand-in and the app, prints the rows with their channels' links, and taps row N if given.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        val app = launchWithLinks()
        val list = app.findViewById<RecyclerView>(R.id.channelList)
        val adapter = app.adapter!!
        for (i in 0 until adapter.itemCount) {
            val row = adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) }
            println("$i ${row.channelName.text}: ${app.channels[i].link}")
        }
        val channel = System.getProperty("channel") ?: return
        app.tap(channel.toInt())
        val player = app.findViewById<VideoView>(R.id.tv)
        println("tapped row $channel: player given ${player.videoUri}, playing ${player.isPlaying}, " +
            "chooser hidden ${app.findViewById<View>(R.id.choose).visibility == View.GONE}")
    }
}
