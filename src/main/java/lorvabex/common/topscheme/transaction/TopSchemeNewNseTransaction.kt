package lorvabex.common.topscheme.transaction

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import lorvabex.utils.AppSession

/** The NSE purchase screen of a top scheme; the request classes of this package read its session. */
class TopSchemeNewNseTransaction : AppCompatActivity() {
    var mSession: AppSession? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSession = AppSession.getInstance(this)
    }
}
