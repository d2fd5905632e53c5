/*
 * Volley retry policy: each attempt times out after 50000 ms, and retry rethrows the error, so no
 * second attempt is made.
 */
package lorvabex.common.topscheme

import com.android.volley.RetryPolicy
import com.android.volley.VolleyError

internal class MfuCanRetryPolicy: RetryPolicy{
    override fun getCurrentRetryCount(): Int {
        return 50000
    }

    override fun getCurrentTimeout(): Int {
        return 50000
    }

    override fun retry(error: VolleyError) {
        throw error
    }
}
