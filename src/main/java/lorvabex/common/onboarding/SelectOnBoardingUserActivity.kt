/*
 * Lists the users carried in the launching intent's result JSON. When one is tapped, it opens
 * OnBoardingActivity with that user's JSON object and the domain name. onCreate fixes the order of
 * setup. The session is loaded first because the domain fallback reads it, and the JSON is parsed
 * next. The adapter is built before the list is filled, because filling goes through it.
 */
package lorvabex.common.onboarding

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lorvabex.common.onboarding.adapter.SelectOnBoardUser
import lorvabex.utils.AppSession
import lorvabex.utils.customView.CustomTextViewBold
import org.json.JSONArray
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

class SelectOnBoardingUserActivity : AppCompatActivity() {

    private var mDomainName = ""
    private var mResultData = ""
    private lateinit var mJsonArray: JSONArray
    var mSession: AppSession? = null
    private lateinit var mSelectUserAdapter: SelectOnBoardUser
    private lateinit var mBundle: Bundle

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_onboarding_user)
        initializer()
        getDataFromBundle()
        setAdapter()
        prepareOnBoardUserData()
    }

    private fun initializer() {
        mSession = AppSession.getInstance(this)
        mBundle = Bundle()
        findViewById<CustomTextViewBold>(R.id.tv_toolbar_title).text = "Select User to Proceed"
    }

    private fun getDataFromBundle() {
        mDomainName = if (intent != null && intent.hasExtra("domain_name")) {
            intent.getStringExtra("domain_name")!!
        } else {
            mSession!!.userBrokerDomain
        }
        mResultData = if (intent != null && intent.hasExtra("result")) {
            intent.getStringExtra("result")!!
        } else {
            ""
        }

        // The result extra must be a JSON object whose result key holds an array. If the extra is
        // absent, the empty string left here makes the JSONObject constructor throw.
        mJsonArray = JSONObject(mResultData).optJSONArray("result")
    }

    private fun setAdapter() {
        findViewById<RecyclerView>(R.id.rv_on_board_user).setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_on_board_user).layoutManager = mLayoutManager
        mSelectUserAdapter = SelectOnBoardUser(
            this, ArrayList(), object : SelectOnBoardUser.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    try {

                        // Reads from the adapter's own list. prepareOnBoardUserData fills that
                        // list in the JSON array's order, so position 0 is the array's first
                        // entry.
                        val mJsonObject = mSelectUserAdapter.mDataList[position]

                        val intent = Intent(this@SelectOnBoardingUserActivity, OnBoardingActivity::class.java)
                        intent.putExtra("domain_name", mDomainName)
                        // The result key now carries one user object rather than the wrapper
                        // object with a result array that this activity received.
                        intent.putExtra("result", mJsonObject.toString())
                        startActivity(intent)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            })
        findViewById<RecyclerView>(R.id.rv_on_board_user).addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        findViewById<RecyclerView>(R.id.rv_on_board_user).adapter = mSelectUserAdapter
    }

    private fun prepareOnBoardUserData() {
        val onBoardUserList: MutableList<JSONObject> = mutableListOf()
        val length = mJsonArray.length()
        // Each element must be a JSON object, or getJSONObject throws. An empty array hands the
        // adapter an empty list.
        for (i in 0 until length) {
            val jsonObject = mJsonArray.getJSONObject(i)
            onBoardUserList.add(jsonObject)
        }
        mSelectUserAdapter.updateList(onBoardUserList)
    }
}
