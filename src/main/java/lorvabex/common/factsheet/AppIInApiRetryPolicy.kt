/*
 * Volley retry policy with a fixed 50000 ms timeout per attempt; retry rethrows the error it is
 * given, so the first failure goes straight to the request's error listener.
 */
package lorvabex.common.factsheet

import com.android.volley.RetryPolicy
import com.android.volley.VolleyError

class AppIInApiRetryPolicy : RetryPolicy {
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
