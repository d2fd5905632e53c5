package lorvabex.common.onboarding

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_doc_success.*
import tvs.android.excelnet.ethix.R

/** The documents-submitted screen: shows the "resonse_message" that DocSubmitActivity hands it. */
class DocSuccessActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doc_success)
        tv_doc_success_message.text = intent.getStringExtra("resonse_message")
    }
}
