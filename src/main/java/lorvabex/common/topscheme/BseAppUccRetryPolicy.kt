/*
 * Volley retry policy that gives each attempt a 50000 ms timeout and rethrows from retry, so the
 * request fails on its first error.
 */
package lorvabex.common.topscheme

import com.android.volley.RetryPolicy
import com.android.volley.VolleyError

internal class BseAppUccRetryPolicy: RetryPolicy{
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
