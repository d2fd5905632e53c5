package lorvabex.common.nfo

import org.json.JSONObject

/**
 * Told of a tap on an NFO scheme row, with that row's JSON.
 */
interface OnNfoItemClickListener {
    fun onNfoItemClick(mNfo: JSONObject)
}
