/*
 * Plays a live TV stream chosen from a channel list. onCreate builds the list with empty links and
 * attaches video controls that only show or hide a loading spinner. getURLS then fills each link
 * from the server in the background. A card tap arrives through EventBus in onEvent, which hides
 * the chooser and starts playback. Rotation swaps between two ConstraintSet arrangements in
 * onConfigurationChanged, and MyViewModel.fullScreen records the current mode so that the
 * fullscreen button and the back key know which orientation to request. onPause stops playback,
 * and onResume starts it again once a channel has been played.
 */
package tv.mobile.georgian.geotv

import android.arch.lifecycle.ViewModelProviders
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.devbrackets.android.exomedia.ui.widget.VideoControls
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.example.user.kotlinrecycler.recycler.ChannelAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MainActivity : AppCompatActivity() {

    /**
     * Created in onCreate; getURLS dereferences it with !!, so getURLS must run only after the
     * adapter exists.
     */
    var adapter:ChannelAdapter? = null;
    var myViewModel:MyViewModel? = null
    private val normalConstraintSet = ConstraintSet()
    private val minimizedConstraintSet = ConstraintSet()
    /**
     * EventBus registration comes before the list is shown, so the first card tap already reaches
     * onEvent.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        EventBus.getDefault().register(this)
        myViewModel = ViewModelProviders.of(this).get(MyViewModel::class.java)
        // The overrides that draw position, duration and progress do nothing, and visibility is
        // never animated, so these controls only drive the loading spinner, which they look up
        // through the activity.
        val mVideoControls:VideoControls = object : VideoControls(this) {

            override fun animateVisibility(toVisible: Boolean) {

            }

            override fun getLayoutResource(): Int {
                return R.layout.controls
            }

            override fun updateTextContainerVisibility() {

            }

            override fun setPosition(position: Long) {

            }

            override fun setDuration(duration: Long) {

            }

            override fun updateProgress(position: Long,duration: Long,bufferPercent: Int) {

            }

            override fun finishLoading() {
                val progressBar = this@MainActivity.findViewById<ProgressBar>(R.id.loading)
                progressBar.visibility = View.GONE
            }

            // Only the initial load shows the spinner; a later call with initialLoad false leaves
            // it as it is.
            override fun showLoading(initialLoad: Boolean) {
                if(initialLoad){
                    val progressBar = this@MainActivity.findViewById<ProgressBar>(R.id.loading)
                    progressBar.visibility = View.VISIBLE
                }
            }
        }

        findViewById<VideoView>(R.id.tv).setControls(mVideoControls)

        // minimizedConstraintSet comes from the minimized layout. normalConstraintSet is captured
        // from the live layout before any switch, so it can restore the original arrangement.
        minimizedConstraintSet.clone(this, R.layout.minimized)
        normalConstraintSet.clone(findViewById<ConstraintLayout>(R.id.normal))
        findViewById<RecyclerView>(R.id.channelList).layoutManager = LinearLayoutManager(this)
        // The adapter gets the same ArrayList that addChannels fills next, so the rows appear
        // without a copy.
        adapter = ChannelAdapter(this, channels)
        findViewById<RecyclerView>(R.id.channelList).adapter = adapter
        addChannels()
        // onResume applies the same navigation flags again when the activity comes back.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        val decorView = window.decorView
        val uiOptions =  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = uiOptions

        val fullscreen = findViewById<ImageView>(R.id.full_screen)

        // The tap only requests the opposite orientation; the layout switch and the fullScreen
        // flag update follow in onConfigurationChanged.
        fullscreen.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                requestedOrientation = if (myViewModel!!.fullScreen)
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

            }
        })

        getURLS()
    }

    /**
     * true restores the constraints captured in onCreate, and false applies those of the minimized
     * layout to the same root; a switch to landscape calls fullScreen(false).
     */
    fun fullScreen(normal: Boolean) {
        val constraintSet = if (normal) normalConstraintSet else minimizedConstraintSet
        constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.normal))
    }

    /**
     * Any orientation other than landscape or portrait leaves both the flag and the layout
     * unchanged.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            myViewModel!!.fullScreen = true
            Log.d("orientation", "landscape")
            fullScreen( false)

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            myViewModel!!.fullScreen = false
            fullScreen(true)
        }
    }

    /**
     * Set once a channel has been played and never cleared, so onResume starts the last URI again
     * after onPause stopped it.
     */
    var isStarted = false
    override fun onResume() {
        super.onResume()
        val decorView = window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = uiOptions
        if(isStarted) {
            findViewById<VideoView>(R.id.tv).start()
        }
    }

    /**
     * The order matches chanList in getURLS index by index, because each reply writes the link at
     * its own position; reordering either list would pair names with the wrong streams.
     */
    val channels = ArrayList<ChannelModel>()
    fun addChannels(){
        channels.add(ChannelModel(R.drawable.mtavari_tv,"მთავარი არხი",""))
        channels.add(ChannelModel(R.drawable.tv1,"პირველი არხი",""))
        channels.add(ChannelModel(R.drawable.r2,"რუსთავი 2",""))
        channels.add(ChannelModel(R.drawable.imedi,"იმედი",""))
        channels.add(ChannelModel(R.drawable.gds,"GDS",""))
        channels.add(ChannelModel(R.drawable.tv2,"მეორე არხი",""))
        channels.add(ChannelModel(R.drawable.silkuniversal,"სილქ უნივერსალი",""))
        channels.add(ChannelModel(R.drawable.tvpirveli,"პირველი TV",""))
        channels.add(ChannelModel(R.drawable.iberia,"იბერია",""))
        channels.add(ChannelModel(R.drawable.tv_maestro,"მაესტრო",""))
        channels.add(ChannelModel(R.drawable.tv_abkhaz,"აფხაზეთის ხმა",""))
        channels.add(ChannelModel(R.drawable.tv_palitra,"PALITRANEWS",""))
        channels.add(ChannelModel(R.drawable.tv_caucasia,"კავკასია",""))
        channels.add(ChannelModel(R.drawable.tv_adjara,"აჭარა",""))
        channels.add(ChannelModel(R.drawable.tv_marao,"მარაო",""))
        channels.add(ChannelModel(R.drawable.tv_drotv,"ხარისხის არხი",""))
        channels.add(ChannelModel(R.drawable.tv_rtv,"რაგბი TV",""))
        channels.add(ChannelModel(R.drawable.tv_ertsulovneba,"ერთსულოვნება",""))
        channels.add(ChannelModel(R.drawable.tv_obiektivi,"ობიექტივი",""))
        channels.add(ChannelModel(R.drawable.tv_rioni,"რიონი",""))

    }

    var timeA:Long = 0
    var timeB:Long = 0
    /**
     * Uses EventBus's default posting thread; the posts come from click listeners, so this runs on
     * the main thread and can touch the views directly.
     */
    @Subscribe
    fun onEvent(customMessageEvent: CustomMessageEvent){

            findViewById<LinearLayout>(R.id.choose).visibility = View.GONE
            Log.d("clicked", "treue");
            findViewById<VideoView>(R.id.tv).setVideoURI(Uri.parse(customMessageEvent.link));
            findViewById<VideoView>(R.id.tv).start()
            isStarted = true


    }

    /**
     * Playback is stopped rather than paused, and onResume calls start again only when isStarted
     * is set.
     */
    override fun onPause() {
        super.onPause()

        findViewById<VideoView>(R.id.tv).stopPlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * In landscape, the back key returns to portrait instead of closing; the layout change follows
     * through onConfigurationChanged.
     */
    override fun onBackPressed() {
        if (myViewModel!!.fullScreen){
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }else{
            finish()
        }

    }


    /**
     * Sends one asynchronous request per channel key; Retrofit on Android delivers the callbacks
     * on the main thread, so channels is written on the UI thread.
     */
    fun getURLS(){

        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("geotv.base_url", "https://www.myvideo.ge/ios/")) //Base url, set by the geotv.base_url setting
            .addConverterFactory(GsonConverterFactory.create()) //Converting toJson
            .build()
        //Creating Services Class
        val callBack = retrofit.create(CallBack::class.java)
        val chanList = listOf("mtavari", "gpbhd", "rustavi2hqnew", "imedihd", "gdstv",
            "meore", "silk_sport4", "pirvelitv", "iberiatv", "maestro", "abkhaz","palitra","caucasia",
            "adjara", "marao", "drotv", "rtv", "ertsulovneba", "obiektivi", "rioni")

        // index ties each reply to the entry at the same position in channels.
        chanList.forEachIndexed({
                index, element ->
            callBack.getLink(element).enqueue(object : Callback<URLModel> {
                override fun onFailure(call: Call<URLModel>?, t: Throwable?) {
                    Log.d("გსდ-","failed: $t")
                }

                override fun onResponse(call: Call<URLModel>?, response: Response<URLModel>?) {
                    // Entries 1 and 5 ignore the body and get fixed addresses on any response,
                    // even an error status; if their request fails, their link stays empty.
                    if (index == 1){
                        channels[1].link = "http://tv.cdn.xsg.ge/gpb-1tv/tracks-v1a1/mono.m3u8"
                    }else if(index == 5 ){
                        channels[5].link = "http://tv.cdn.xsg.ge/gpb-2tv/tracks-v1a1/mono.m3u8"
                    }else{
                        // An error status has no body and an answer may lack "st": the link stays empty.
                        val st = response?.body()?.st ?: return
                        Log.d("ლინკი", st)
                        Log.d("index",index.toString())
                        channels[index].link = st
                    }

                }
            })
        })
        // This runs as soon as the requests are queued, before any reply, so it does not wait for
        // the links; the links need no redraw because the adapter reads them only on click.
        adapter!!.notifyDataSetChanged()
    }

}
