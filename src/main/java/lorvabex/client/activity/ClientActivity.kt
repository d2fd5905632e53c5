package lorvabex.client.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import lorvabex.common.topscheme.FundPicksActivity
import lorvabex.common.topscheme.TopSchemeActivity
import lorvabex.common.nfo.NfoActivity
import tvs.android.excelnet.ethix.R

/**
 * The client's home and the app's launcher: a title and one button per screen that nothing else starts
 * (Top schemes, Fund picks, NFOs), in activity_client's ll_client_screens.
 */
class ClientActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_client)
        findViewById<Button>(R.id.btn_top_schemes).setOnClickListener {
            startActivity(Intent(this, TopSchemeActivity::class.java))
        }
        findViewById<Button>(R.id.btn_fund_picks).setOnClickListener {
            startActivity(Intent(this, FundPicksActivity::class.java).putExtra("fundPick", "yes"))
        }
        findViewById<Button>(R.id.btn_nfos).setOnClickListener {
            startActivity(Intent(this, NfoActivity::class.java))
        }
    }
}
