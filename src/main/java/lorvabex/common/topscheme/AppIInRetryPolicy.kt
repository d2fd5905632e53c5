/*
 * Volley retry policy with a fixed 50000 ms timeout. retry rethrows the error, so a failed attempt
 * goes to the error listener and is never repeated.
 */
package lorvabex.common.topscheme

import com.android.volley.RetryPolicy
import com.android.volley.VolleyError

class AppIInRetryPolicy: RetryPolicy{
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
