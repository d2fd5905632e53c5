/*
 * Volley retry policy with a 50000 ms timeout; retry rethrows the error, so a failed request is
 * never attempted again.
 */
package lorvabex.common.topscheme

import com.android.volley.RetryPolicy
import com.android.volley.VolleyError

class CallBseAppUccApiRetryPolicy : RetryPolicy {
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
