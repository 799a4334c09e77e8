package tv.mobile.georgian.geotv

import android.os.Looper
import android.support.v7.widget.RecyclerView
import linkserver.LinkServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The link stand-in's base URL, started once. */
val linkServer by lazy { LinkServer.start() }

/**
 * Launches the manifest's launcher activity as Android does, with Retrofit in its Android mode
 * and the link server setting pointed at [baseUrl].
 */
@Suppress("UNCHECKED_CAST")
fun launch(baseUrl: String): ActivityController<MainActivity> {
    System.setProperty("java.vm.name", "Dalvik")
    System.setProperty("geotv.base_url", baseUrl)
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val activity = Class.forName(intent.component!!.className) as Class<MainActivity>
    return Robolectric.buildActivity(activity, intent).setup()
}

/** Launches the app against the link stand-in and waits for every channel's link. */
fun launchWithLinks(): MainActivity {
    val app = launch(linkServer).get()
    idleUntil { app.channels.all { it.link.isNotEmpty() } }
    return app
}

/** Runs the main looper until [done] holds, for about ten seconds at most. */
fun idleUntil(done: () -> Boolean) {
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(25)
    }
}

/** Taps the card of list row [row], scrolling it into view first. */
fun MainActivity.tap(row: Int) {
    val list = findViewById<RecyclerView>(R.id.channelList)
    list.scrollToPosition(row)
    idleUntil { list.findViewHolderForAdapterPosition(row) != null }
    list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
}
