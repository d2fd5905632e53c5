package lorvabex.common.topscheme.callback

/** A return-period chip was tapped: [returnChosen] is its label, "1D" … "10Y". */
interface OnReturnClickListener {
    fun onReturnClick(returnChosen: String)
}
