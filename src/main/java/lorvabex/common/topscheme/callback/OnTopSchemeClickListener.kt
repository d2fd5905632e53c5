package lorvabex.common.topscheme.callback

import org.json.JSONObject

/** The actions on a scheme row; [mSchemeObj] is the row's JSON from the list response. */
interface OnTopSchemeClickListener {
    fun onTopSchemeNameClick(mSchemeObj: JSONObject)

    fun onByClick(mSchemeObj: JSONObject)

    /** [mIsAddFav] is "y" to add the scheme to the favourites (fund picks), anything else to remove it. */
    fun onAddFavClick(mSchemeObj: JSONObject, mIsAddFav: String)
}
