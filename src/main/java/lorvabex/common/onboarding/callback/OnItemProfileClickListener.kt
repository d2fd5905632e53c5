package lorvabex.common.onboarding.callback

/** A tap on a row of the incomplete-profile checklist: [onProfileItemClick] gets the row's position. */
interface OnItemProfileClickListener {
    fun onProfileItemClick(pos: Int)

    /** The form the adapter calls; it hands the tap to [onProfileItemClick]. */
    fun onItemClick(position: Int) = onProfileItemClick(position)
}
