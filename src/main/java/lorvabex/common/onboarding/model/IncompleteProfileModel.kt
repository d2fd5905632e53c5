package lorvabex.common.onboarding.model

/** One row of the incomplete-profile checklist: its status icon, the step's icon and text, and whether it is done. */
data class IncompleteProfileModel(
    val statusImage: Int,
    val stepImage: Int,
    val stepName: String,
    val isCompleted: Boolean
)
