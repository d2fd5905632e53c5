package lorvabex.common.onboarding.profile

import androidx.appcompat.app.AppCompatActivity

/** The NSE profile chooser, which the app opens by name only. */
class ChooseOnBoardNseProfileActivity : AppCompatActivity()
