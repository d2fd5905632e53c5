package lorvabex.common.onboarding

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import lorvabex.utils.AppSession
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.customView.CustomTextViewBold
import tvs.android.excelnet.ethix.R

class OnBoardingActivity : AppCompatActivity(),
    OnFragmentChangeListener {

    /**
     * Reading mBundle before it is assigned throws UninitializedPropertyAccessException, and every
     * back branch that calls replaceFragments reads it.
     */
    lateinit var mBundle: Bundle
    private var mSession: AppSession? = null
    /**
     * Compared case-insensitively with "profile"; the empty default never matches, so the FATCA
     * step goes back a step.
     */
    private var mNavFrom: String = ""

    /**
     * Holds the KYC status as text. "", "0" and "null" are all treated as no status on back press.
     */
    private var mKycStatusFromApi = ""

    /*
       Sets the PAN title and highlights step one in the progress indicator
    */
    private fun onStepOneProceed() {
        findViewById<CustomTextViewBold>(R.id.tv_toolbar_title).text =
            getString(R.string.toolBar_title_on_boarding_pan)
        findViewById<FloatingActionButton>(R.id.fab_step_1).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_1).setBackgroundColor(
            ContextCompat.getColor(this, R.color.colorPrimary)
        )
        // Step one's label uses colorWhite, while later done labels use white, so changing one of
        // these colour resources changes only some labels.
        findViewById<CustomTextViewBold>(R.id.tv_step_1).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorWhite
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_2).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tv_horizontal_2).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_2).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_3).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tv_horizontal_3).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_3).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_4).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tv_horizontal_4).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_4).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )
        // Step five has no connector line after it, so it sets only the button and label.
        findViewById<FloatingActionButton>(R.id.fab_step_5).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<CustomTextViewBold>(R.id.tv_step_5).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )
    }

    /*
    Sets the Personal Details title and highlights steps one and two in the progress indicator
     */
    private fun onStepTwoProceed() {
        findViewById<CustomTextViewBold>(R.id.tv_toolbar_title).text =
            getString(R.string.toolBar_title_on_boarding_personal)
        // Going back from step three reuses this method, so step three must be reset here to white
        // and colorPrimary.
        findViewById<FloatingActionButton>(R.id.fab_step_1).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_1).setBackgroundColor(
            ContextCompat.getColor(this, R.color.colorPrimary)
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_1).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorWhite
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_2).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_2).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_2).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_3).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tv_horizontal_3).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_3).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_4).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tv_horizontal_4).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_4).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_5).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<CustomTextViewBold>(R.id.tv_step_5).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )
    }

    /*
   Sets the Nominee Details title and highlights steps one to three in the progress indicator
    */
    private fun onStepThreeProceed() {
        findViewById<CustomTextViewBold>(R.id.tv_toolbar_title).text =
            getString(R.string.toolBar_title_on_boarding_nominee_details)
        // Steps one and two repeat the same colours as onStepTwoProceed so this method gives the
        // full state even when called directly.
        findViewById<FloatingActionButton>(R.id.fab_step_1).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_1).setBackgroundColor(
            ContextCompat.getColor(this, R.color.colorPrimary)
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_1).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorWhite
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_2).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_2).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_2).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_3).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_3).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_3).setTextColor(
            ContextCompat.getColor(
                this, R.color.white
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_4).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tv_horizontal_4).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_4).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_5).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<CustomTextViewBold>(R.id.tv_step_5).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )

    }

    /*
 Sets the Bank Details title and highlights steps one to four in the progress indicator
  */
    private fun onStepFourProceed() {
        findViewById<CustomTextViewBold>(R.id.tv_toolbar_title).text =
            getString(R.string.toolBar_title_on_boarding_bank_details)
        // Only step five stays pending here, so its button and label are reset to white and
        // colorPrimary.
        findViewById<FloatingActionButton>(R.id.fab_step_1).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_1).setBackgroundColor(
            ContextCompat.getColor(this, R.color.colorPrimary)
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_1).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorWhite
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_2).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_2).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_2).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_3).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_3).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_3).setTextColor(
            ContextCompat.getColor(
                this, R.color.white
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_4).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_4).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_4).setTextColor(
            ContextCompat.getColor(
                this, R.color.white
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_5).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<CustomTextViewBold>(R.id.tv_step_5).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )

    }

    /*
Sets the FATCA title and highlights all five steps in the progress indicator
 */
    private fun onStepFiveProceed() {
        findViewById<CustomTextViewBold>(R.id.tv_toolbar_title).text =
            getString(R.string.toolBar_title_on_boarding_fatca)
        findViewById<FloatingActionButton>(R.id.fab_step_1).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_1).setBackgroundColor(
            ContextCompat.getColor(this, R.color.colorPrimary)
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_1).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorWhite
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_2).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_2).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_2).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_3).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_3).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_3).setTextColor(
            ContextCompat.getColor(
                this, R.color.white
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_4).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_4).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_4).setTextColor(
            ContextCompat.getColor(
                this, R.color.white
            )
        )
        // All five steps are done here, so the last button and label take the done colours too.
        findViewById<FloatingActionButton>(R.id.fab_step_5).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<CustomTextViewBold>(R.id.tv_step_5).setTextColor(
            ContextCompat.getColor(
                this, R.color.white
            )
        )

    }

    /*
     Function to handle Back Press with respect to OnboardingActivity
      */

    override
    fun onBackPressed() {
        // A null or unlisted fragment in the container falls through to the back-stack branch
        // below.
        val mFragment = supportFragmentManager.findFragmentById(R.id.fl_main_container)
        val fragmentManager = supportFragmentManager
        val fragmentCount = fragmentManager.backStackEntryCount

        // Each step branch passes its own step number minus two to replaceFragments: Step2 passes
        // 0 and Step5 passes 3. Keep this offset if steps are reordered or added.
        when (mFragment) {
            is Step1PanKycFragment -> {
                this.finish()
            }
            is Step2PersonalInfoFragment -> {
                // An empty status, "0" or the text "null" (any case) closes the activity instead
                // of returning to the PAN step. The field starts as "", so if it is never set from
                // the API, back from personal details always finishes.
                if (mKycStatusFromApi.equals("0", ignoreCase = true) || mKycStatusFromApi == "" || mKycStatusFromApi.equals(
                        "null",
                        ignoreCase = true
                    )
                ) {
                    this.finish()
                } else {
                    // Back from personal details goes to the PAN step only when a KYC status value
                    // is present.
                    replaceFragments(0, mBundle)
                }
            }
            is Step3NomineeFragment -> {
                replaceFragments(1, mBundle)
            }
            is Step4BankDetailFragment -> {
                // A null session makes mSession?.lead null, and Kotlin's nullable String.equals
                // then returns false, so a missing session steps back to index 2 instead of
                // showing the snackbar. Only a lead of "0", in any case, blocks leaving the bank
                // step.
                if (mSession?.lead.equals("0", ignoreCase = true)) {
                    // The snackbar is anchored to the back icon view, which must be in the current
                    // layout or findViewById returns null.
                    UtilityKotlin.onSnackSuccess(
                        findViewById<ImageView>(R.id.iv_back_on_board) as View,
                        "You profile is already created.Please proceed further", this
                    )
                } else replaceFragments(2, mBundle)
            }
            is Step5FatcaFragment -> {
                // A "profile" origin (any case) closes the activity from the FATCA step instead of
                // moving back to index 3.
                if (mNavFrom.equals("profile", ignoreCase = true)) {
                    this.finish()
                } else {
                    replaceFragments(3, mBundle)
                }
            }
            else -> {
                // With exactly one back-stack entry the activity closes instead of letting the
                // default handler pop that entry.
                if (fragmentCount == 1) {
                    this.finish()
                } else {
                    super.onBackPressed()
                }
            }
        }
    }


    /*
    Method to show AlertDialog with Two Buttons
     */
    fun showDialogMessage(
        mTitle: String,
        mMessage: String,
        mPositive: String,
        mNegative: String
    ) {
        // Both buttons have empty listeners, so either one only closes the dialog. The negative
        // label is placed on the neutral button slot.
        MaterialAlertDialogBuilder(this, R.style.CutShapeTheme)
            .setTitle(mTitle)
            .setMessage(mMessage)
            .setPositiveButton(mPositive) { _, _ -> }
            .setNeutralButton(mNegative) { _, _ -> }
            .show()
    }

}
