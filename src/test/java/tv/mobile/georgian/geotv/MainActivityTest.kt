package tv.mobile.georgian.geotv

import android.content.pm.ActivityInfo
import android.os.Looper
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.devbrackets.android.exomedia.ui.widget.VideoView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The VideoView here renders nothing; it only records the URI it was given and whether start
     * or stopPlayback was called last.
     */
    private val MainActivity.player get() = findViewById<VideoView>(R.id.tv)

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as hidden.
     */
    private fun MainActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun startShowsTheChooserOverThePlayerAndTwentyChannels() {
        // There is no idling here, so the list is checked before any link has arrived.
        val app = launch(linkServer).get()
        val list = app.findViewById<RecyclerView>(R.id.channelList)
        assertTrue(app.visible(R.id.choose) && app.visible(R.id.tv))
        assertEquals(20, list.adapter!!.itemCount)
        // setup already laid out the list, so row 0 has a view holder without scrolling.
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("მთავარი არხი", first.findViewById<TextView>(R.id.channel_name).text)
        assertEquals(R.drawable.mtavari_tv, shadowOf(first.findViewById<ImageView>(R.id.img).drawable).createdFromResId)
    }

    @Test
    fun linksArriveUnderTheirChannelsAndChannels1And5KeepFixedLinks() {
        val links = launchWithLinks().channels.map { it.link }
        // The link server makes each link from its chan key as base + live/key.m3u8, so these
        // three show that each answer landed under its own channel.
        assertEquals("${linkServer}live/mtavari.m3u8", links[0])
        assertEquals("${linkServer}live/imedihd.m3u8", links[3])
        assertEquals("${linkServer}live/rioni.m3u8", links[19])
        assertEquals("http://tv.cdn.xsg.ge/gpb-1tv/tracks-v1a1/mono.m3u8", links[1])
        assertEquals("http://tv.cdn.xsg.ge/gpb-2tv/tracks-v1a1/mono.m3u8", links[5])
    }

    @Test
    fun withNoServerTheListShowsLinksStayEmptyAndATapPlaysAnEmptyLink() {
        val app = launch("http://127.0.0.1:1/").get()
        // The test counts one log entry under this tag for each failed request, 20 in all.
        idleUntil { ShadowLog.getLogsForTag("გსდ-").size == 20 }
        assertEquals(20, ShadowLog.getLogsForTag("გსდ-").size)
        assertEquals(20, app.findViewById<RecyclerView>(R.id.channelList).adapter!!.itemCount)
        assertTrue(app.channels.all { it.link.isEmpty() })
        app.tap(0)
        // An empty link gives a Uri whose text is empty.
        assertEquals("", app.player.videoUri.toString())
    }

    @Test
    fun anErrorStatusLeavesLinksEmptyAndChannels1And5Fixed() {
        // With this base, requests go to none/android.php, which falls outside the server's
        // /android.php context, so each one gets a 404.
        val app = launch("${linkServer}none/").get()
        idleUntil { app.channels[5].link.isNotEmpty() }
        // Channel 5's fixed link is set at the point this wait ends. The sleep and the extra idle
        // let any late answers land before checking that only channels 1 and 5 have links.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 5), app.channels.indices.filter { app.channels[it].link.isNotEmpty() })
    }

    @Test
    fun tapHidesTheChooserAndPlaysThatChannelsLink() {
        val app = launchWithLinks()
        app.tap(2)
        assertFalse(app.visible(R.id.choose))
        assertEquals(app.channels[2].link, app.player.videoUri.toString())
        assertTrue(app.player.isPlaying)
    }

    @Test
    fun spinnerShowsOnTheFirstLoadAndHidesWhenLoaded() {
        val app = launchWithLinks()
        assertFalse(app.visible(R.id.loading))
        app.tap(0)
        // setVideoURI shows the spinner at once and posts finishLoading, so one idle is enough to
        // hide it again.
        assertTrue(app.visible(R.id.loading))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(app.visible(R.id.loading))
    }

    /**
     * setQualifiers changes the configuration, and configurationChange delivers it to the activity
     * as a real rotation would.
     */
    private fun rotate(controller: ActivityController<MainActivity>, qualifier: String) {
        RuntimeEnvironment.setQualifiers(qualifier)
        controller.configurationChange(RuntimeEnvironment.getApplication().resources.configuration)
    }

    @Test
    fun fullScreenRotatesToTheMinimizedSetAndBack() {
        val controller = launch(linkServer)
        val app = controller.get()
        // The lambda reads the layout params anew on each call, so it sees the params set after
        // each rotation.
        val playerBottom = { (app.player.layoutParams as ConstraintLayout.LayoutParams).bottomToBottom }
        app.findViewById<View>(R.id.full_screen).performClick()
        // The click only requests an orientation; the layout changes only once rotate delivers the
        // new configuration.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.requestedOrientation)
        rotate(controller, "+land")
        assertTrue(app.myViewModel!!.fullScreen)
        assertFalse(app.visible(R.id.channelList))
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, playerBottom())
        app.findViewById<View>(R.id.full_screen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.requestedOrientation)
        rotate(controller, "+port")
        assertFalse(app.myViewModel!!.fullScreen)
        assertTrue(app.visible(R.id.channelList))
        assertEquals(ConstraintLayout.LayoutParams.UNSET, playerBottom())
    }

    @Test
    fun backLeavesFullScreenFirstAndThenCloses() {
        val controller = launch(linkServer)
        val app = controller.get()
        rotate(controller, "+land")
        app.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.requestedOrientation)
        assertFalse(app.isFinishing)
        rotate(controller, "+port")
        app.onBackPressed()
        assertTrue(app.isFinishing)
    }

    @Test
    fun pauseStopsResumeRestartsOnceAChannelWasChosenAndDestroyStopsEvents() {
        val controller = launch(linkServer)
        val app = controller.get()
        // Pausing and resuming before any channel is chosen must not start playback.
        controller.pause().resume()
        assertFalse(app.player.isPlaying)
        app.tap(1)
        controller.pause()
        assertFalse(app.player.isPlaying)
        controller.resume()
        assertTrue(app.player.isPlaying)
        controller.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(app))
    }
}
