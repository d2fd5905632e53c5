/*
 * Gives Volley a 50000 ms timeout. retry rethrows the error, so a failed attempt is never tried
 * again, whatever retry count is reported.
 */
package lorvabex.common.onboarding

import com.android.volley.RetryPolicy
import com.android.volley.VolleyError

class OnBoardingActivityVideoKycRetryPolicy : RetryPolicy {
    override fun getCurrentTimeout(): Int {
        return 50000
    }

    override fun getCurrentRetryCount(): Int {
        return 50000
    }

    @Throws(VolleyError::class)
    override fun retry(error: VolleyError) {
        throw error
    }
}
