package lorvabex.common.onboarding.transaction

import androidx.appcompat.app.AppCompatActivity

/** The new BSE purchase screen, which the app opens by name only. */
class OnBoardNewBseTransactionActivity : AppCompatActivity()
