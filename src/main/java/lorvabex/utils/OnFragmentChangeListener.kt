package lorvabex.utils

import android.os.Bundle

/** Implemented by the activity that hosts the onboarding steps: shows step [fragmentId] (0 to 4). */
interface OnFragmentChangeListener {
    fun replaceFragments(fragmentId: Int, mBundle: Bundle?)
}
