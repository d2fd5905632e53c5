/*
 * Gives each attempt a 50000 ms timeout, and retry rethrows its error, so Volley never sends the
 * request again.
 */
package lorvabex.common.onboarding

import com.android.volley.RetryPolicy
import com.android.volley.VolleyError

class CreateCanStepFourRetryPolicy : RetryPolicy {

    override fun getCurrentTimeout(): Int {
        return 50000
    }

    override fun getCurrentRetryCount(): Int {
        return 50000
    }

    override fun retry(error: VolleyError) {
        throw error
    }
}
