/*
 * Retrofit service whose getLink call asks the server for a channel's stream address, sending the
 * channel key as the chan query parameter.
 */
package tv.mobile.georgian.geotv

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface CallBack{
    @GET("android.php?chan=&")
    fun getLink(@Query("chan") channel:String):Call<URLModel>
}
