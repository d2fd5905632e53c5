package lorvabex.common.factsheet

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import lorvabex.utils.AppSession

/**
 * A scheme's factsheet (extras schemeId, SchemeName, dataNfoScheme). For now only the session that its request
 * classes read; the screen itself comes later.
 */
class FactSheetActivity : AppCompatActivity() {
    var mSession: AppSession? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSession = AppSession.getInstance(this)
    }
}
