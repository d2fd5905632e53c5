/*
 * Shows a screen that introduces the cheque upload step. It reads the domain name and IIN id from
 * the launching intent, falling back to the session's broker domain and an empty id. When the
 * upload button is tapped, it passes both values on to ChequeUploadActivity. getDataFromBundle
 * must run before setListener so the values exist when the button is clicked.
 */
package lorvabex.common.onboarding.cheque

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import lorvabex.utils.AppSession
import lorvabex.utils.customView.CustomButton

import tvs.android.excelnet.ethix.R

class PreChequeActivity : AppCompatActivity() {
    private lateinit var mBundle: Bundle
    var mSession: AppSession? = null
    private var mDomainName = ""
    private var mIInId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_cheque)
        getDataFromBundle()
        setListener()

    }

    private fun getDataFromBundle() {
        // The session is fetched first because the domain fallback below dereferences it.
        mSession = AppSession.getInstance(this@PreChequeActivity)

        mDomainName = if (intent != null && intent.hasExtra("domain_name")) {
            // The !! throws if the extra key exists but holds a null string.
            intent.getStringExtra("domain_name")!!
        } else {
            mSession!!.userBrokerDomain
        }
        // If the extra is absent, the IIN id defaults to an empty string, and that empty value is
        // what gets forwarded.
        mIInId = if (intent != null && intent.hasExtra("iinid")) {
            intent.getStringExtra("iinid")!!
        } else {
            ""
        }

        mBundle = Bundle()
    }

    private fun setListener() {

        // The back icon triggers the normal back behaviour, which finishes this screen by default.
        findViewById<ImageView>(R.id.iv_bck_cheque).setOnClickListener {
            onBackPressed()

        }
        findViewById<CustomButton>(R.id.btn_up_cheque).setOnClickListener {
            val mIntent = Intent(this@PreChequeActivity, ChequeUploadActivity::class.java)
            mIntent.putExtra("domain_name", mDomainName)
            mIntent.putExtra("iinid", mIInId)
            mIntent.putExtras(mBundle)
            startActivity(mIntent)
        }

    }




}
