/*
 * EventBus message that carries a chosen channel's stream link to MainActivity, plus a play flag.
 */
package tv.mobile.georgian.geotv

class CustomMessageEvent() {
    var play:Boolean = false
    var link:String = ""
}
