package tv.mobile.georgian.geotv

/**
 * Gson target for the stream-address reply: st takes the JSON field of the same name and stays
 * null when that field is absent.
 */
class URLModel {

    var st: String? = null
    override fun toString(): String {
        return "ClassPojo [st = $st]"
    }
}
