package lorvabex.common.onboarding

import com.android.volley.RetryPolicy
import com.android.volley.VolleyError

class CallSubmitCanRetryPolicy : RetryPolicy {

    override fun getCurrentTimeout(): Int {
        // Volley reads this in milliseconds, so each attempt waits up to 50 seconds.
        return 50000
    }

    override fun getCurrentRetryCount(): Int {
        return 50000
    }

    // Rethrowing ends the request on its first failure, so its error listener runs.
    @Throws(VolleyError::class)
    override fun retry(error: VolleyError) {
        throw error
    }
}
