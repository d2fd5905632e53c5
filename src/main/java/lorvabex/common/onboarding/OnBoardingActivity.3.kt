package lorvabex.common.onboarding

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import lorvabex.client.activity.ClientActivity
import lorvabex.common.onboarding.profile.ChooseOnBoardBseProfileActivity
import lorvabex.common.onboarding.profile.ChooseOnBoardMfuProfileActivity
import lorvabex.common.onboarding.profile.ChooseOnBoardNseProfileActivity
import lorvabex.utils.AppSession
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.UtilityKotlin

import org.json.JSONObject

import tvs.android.excelnet.ethix.R

/**
 * Onboarding screen that shows the step dialogs and moves the user to the exchange-specific
 * profile chooser or to the client home.
 */
class OnBoardingActivity : AppCompatActivity(), OnFragmentChangeListener {

    /**
     * May be null. The back-key handlers tolerate a null session, but the profile button handlers
     * dereference it with !!.
     */
    var mSession: AppSession? = null
    /**
     * Set only by the continue dialog, which ends it at 4 before storing it in the session.
     */
    private var mStepNoToProceed = 0

    /**
     * Must be assigned before "Yes" is tapped in the continue dialog, or the lateinit access
     * throws.
     */
    lateinit var mBundle: Bundle


    //reveal for dialogs
    private fun revealShow(dialogView: View, dialog: Dialog) {
        val view = dialogView.findViewById<View>(R.id.dialog)
        val cx = view.width
        val cy = view.height
        // Using the diagonal as the end radius lets the circle cover the whole view. For example,
        // a 300x400 view gives a radius of 500.
        val endRadius = Math.hypot(cx.toDouble(), cy.toDouble()).toInt()
        val anim: Animator
        val fab = findViewById<FloatingActionButton>(R.id.fab)
        val locationX = (fab.x + fab.width / 2).toInt()
        val locationY = fab.y.toInt() + fab.height + 56
        anim =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ViewAnimationUtils.createCircularReveal(view, locationX, locationY, 0f, endRadius.toFloat())
            else
                TODO("VERSION.SDK_INT < LOLLIPOP")
        // The view is made visible before the animation starts, so the growing circle has content
        // to show.
        view.visibility = View.VISIBLE
        anim.duration = 700
        anim.start()
    }

    /**
     * Confirmation dialog whose button routes by exchangeNseBseMfu: "1" opens the NSE chooser, "2"
     * the BSE chooser and "3" the MFU chooser. Any other value only dismisses the dialog.
     */
    private fun showAccountConfirmationDialog(mMessage: String, mBundle: Bundle) {
        val dialogView = View.inflate(this, R.layout.dialog_account_confirm, null)
        val dialog = Dialog(this, R.style.MyAlertDialogStyle)
        // A window feature must be requested before content is set, so this call stays ahead of
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogView)

        val backButton = dialog.findViewById<View>(R.id.iv_back_conf_profile) as ImageView
        // With the back icon hidden, the back key handler below is the only back path.
        backButton.visibility = View.GONE

        val tvMessage = dialog.findViewById<View>(R.id.textView23) as TextView
        tvMessage.text = mMessage

        val tvButton = dialog.findViewById<View>(R.id.button2) as Button

        dialog.setOnShowListener { di -> revealShow(dialogView, dialog) }

        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface, keyCode: Int, keyEvent: KeyEvent): Boolean {

                // Back is always consumed, so the dialog never cancels itself. With lead "0" it
                // only shows a snackbar. Otherwise, including a null session, it calls the
                // activity's onBackPressed.
                return if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (mSession?.lead.equals("0", true))
                        UtilityKotlin.onSnackSuccess(
                            tvMessage,
                            "You profile is already created.Please proceed further",
                            this@OnBoardingActivity
                        )
                    else
                        onBackPressed()
                    true

                } else false

            }
        })

        tvButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                revealShow(dialogView, dialog)
                if (mSession!!.exchangeNseBseMfu.equals("1", ignoreCase = true)) {
                    val intent = Intent(this@OnBoardingActivity, ChooseOnBoardNseProfileActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK makes the chooser the root of a fresh
                    // task, so back cannot return here. finish() also ends this activity.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    startActivity(intent)
                    finish()
                } else if (mSession!!.exchangeNseBseMfu.equals("2", ignoreCase = true)) {
                    val intent = Intent(this@OnBoardingActivity, ChooseOnBoardBseProfileActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    startActivity(intent)
                    finish()

                } else if (mSession!!.exchangeNseBseMfu.equals("3", ignoreCase = true)) {
                    val intent = Intent(this@OnBoardingActivity, ChooseOnBoardMfuProfileActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    startActivity(intent)
                    finish()

                }

                // Runs for every exchange value, including unmatched ones.
                dialog.dismiss()
            }

        })

        // A transparent window background leaves only the layout's own shape visible behind the
        // reveal.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

    }

    /**
     * Step-four prompt. "Do later" opens the skip dialog, and "continue" passes response on to the
     * continue dialog together with this dialog so both can be closed.
     */
    private fun showStepFourDialog(mMessage: String, response: JSONObject?) {
        val dialogView = View.inflate(this, R.layout.dialog_step_four, null)
        val dialog = Dialog(this, R.style.MyAlertDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogView)

        val backButton = dialog.findViewById<View>(R.id.iv_back_conf_profile) as ImageView
        backButton.visibility = View.GONE

        val tvMessage = dialog.findViewById<View>(R.id.textView23) as TextView
        tvMessage.text = mMessage

        val btnDoLater = dialog.findViewById<View>(R.id.btn_do_later) as Button
        val btnContinue = dialog.findViewById<View>(R.id.btn_continue) as Button


        dialog.setOnShowListener { di -> revealShow(dialogView, dialog) }

        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface, keyCode: Int, keyEvent: KeyEvent): Boolean {

                return if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (mSession?.lead.equals("0", true))
                        UtilityKotlin.onSnackSuccess(
                            tvMessage,
                            "You profile is already created.Please proceed further",
                            this@OnBoardingActivity
                        )
                    else
                        onBackPressed()
                    true

                } else false

            }
        })
        btnDoLater.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showSkipDialog()

            }
        })
        btnContinue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showContinueDialog(response, dialog)

            }

        })

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

    }

    /**
     * Asks for confirmation. "Yes" stores the response's "bseid" under "iinid" and its "appid",
     * then advances the UI to step 4.
     */
    fun showContinueDialog(response: JSONObject?, d: Dialog) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_continue, null)
        builder.setView(dialogView)

        val alertDialog = builder.create()

        val textView2: TextView = dialogView.findViewById(R.id.alert)
        textView2.text = getString(R.string.alert)

        val textView3: TextView = dialogView.findViewById(R.id.textView31)
        textView3.text = getString(R.string.txt_no)
        val textView4: TextView = dialogView.findViewById(R.id.textView36)
        textView4.text = getString(R.string.txt_yes)

        val textView5: TextView = dialogView.findViewById(R.id.textView30)
        textView5.text = getString(R.string.done_authentication_in_email)
        textView2.isSelected = true



        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // "No" closes only this prompt, so the step-four dialog stays open.
        textView3.setOnClickListener { alertDialog.dismiss() }
        textView4.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // optString gives an empty string for a missing key. A null response stores null.
                mBundle.putString("iinid", response?.optString("bseid"))
                mBundle.putString("appid", response?.optString("appid"))

                // The result is 4, not 5.
                mStepNoToProceed = 5
                mStepNoToProceed--
                if (mSession != null) mSession!!.setStepNo(mStepNoToProceed)
                if (mSession != null) initiateUiSetup(mSession!!.stepNo, mBundle)

                alertDialog.dismiss()
                // Closes the step-four dialog that opened this one.
                d.dismiss()


            }

        })
        alertDialog.show()
    }


    /**
     * Uses the platform AlertDialog, unlike the AppCompat one in showContinueDialog.
     */
    fun showSkipDialog() {
        val builder: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(this)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_do_later, null)
        builder.setView(dialogView)

        val alertDialog = builder.create()

        val textView3 = dialogView.findViewById<TextView>(R.id.textView31)
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        textView3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // This activity is not finished, so it stays beneath ClientActivity in the back
                // stack.
                val intent = Intent(
                    this@OnBoardingActivity,
                    ClientActivity::class.java
                )
                startActivity(intent)
                alertDialog.dismiss()

            }

        })

        alertDialog.show()
    }

    /**
     * Same layout, back handling and exchange routing as showAccountConfirmationDialog. Only the
     * caller's message differs.
     */
    private fun showUccConfirmDialog(mMessage: String, mBundle: Bundle) {
        val dialogView = View.inflate(this, R.layout.dialog_account_confirm, null)
        val dialog = Dialog(this, R.style.MyAlertDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogView)

        val backButton = dialog.findViewById<View>(R.id.iv_back_conf_profile) as ImageView
        backButton.visibility = View.GONE

        val tvMessage = dialog.findViewById<View>(R.id.textView23) as TextView
        tvMessage.text = mMessage

        val tvButton = dialog.findViewById<View>(R.id.button2) as Button


        dialog.setOnShowListener { di -> revealShow(dialogView, dialog) }

        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface, keyCode: Int, keyEvent: KeyEvent): Boolean {

                return if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (mSession?.lead.equals("0", true))
                        UtilityKotlin.onSnackSuccess(
                            tvMessage,
                            "You profile is already created.Please proceed further",
                            this@OnBoardingActivity
                        )
                    else
                        onBackPressed()
                    true

                } else false

            }
        })

        tvButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                revealShow(dialogView, dialog)

                if (mSession!!.exchangeNseBseMfu.equals("1", ignoreCase = true)) {
                    val intent = Intent(this@OnBoardingActivity, ChooseOnBoardNseProfileActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    startActivity(intent)
                    finish()
                } else if (mSession!!.exchangeNseBseMfu.equals("2", ignoreCase = true)) {
                    val intent = Intent(this@OnBoardingActivity, ChooseOnBoardBseProfileActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION

                    startActivity(intent)
                    finish()
                } else if (mSession!!.exchangeNseBseMfu.equals("3", ignoreCase = true)) {
                    val intent = Intent(this@OnBoardingActivity, ChooseOnBoardMfuProfileActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    startActivity(intent)
                    finish()

                }

                dialog.dismiss()
            }

        })

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

    }

}
