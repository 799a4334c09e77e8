package tv.mobile.georgian.geotv

import android.arch.lifecycle.ViewModel

/**
 * Keeps screen state across activity recreation; fullScreen drives the back key and the fullscreen
 * button.
 */
class MyViewModel: ViewModel(){
    var fullScreen:Boolean = false
    var streamLink:String= "0"
    var isShowInfo:Boolean = false
}
