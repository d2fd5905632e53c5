package lorvabex.common.onboarding.transaction

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import lorvabex.utils.AppSession

/** The new NSE purchase screen, which the app names only; its request classes read [mSession]. */
class OnBoardNewNseTransactionActivity : AppCompatActivity() {
    var mSession: AppSession? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSession = AppSession.getInstance(this)
    }
}
