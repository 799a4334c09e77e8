/*
 * Holds one channel row: a drawable id, a display name and a mutable stream link.
 */
package tv.mobile.georgian.geotv

class ChannelModel (var img:Int,var channelName:String?,var link:String)
