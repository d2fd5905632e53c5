package lorvabex.common.topscheme.callback

/** The filter sheet's choice: category (objective) id and name, fund id and name, and the fund-pick mode. */
interface OnBottomFilterClickListener {
    fun onCategoryClick(
        categoryId: String,
        mObjectiveNameSelected: String,
        fundId: String,
        mFundNameSelected: String,
        fundPick: String
    )
}
