package lorvabex.common.onboarding.profile

import androidx.appcompat.app.AppCompatActivity

/** The MFU profile chooser, which the app opens by name only. */
class ChooseOnBoardMfuProfileActivity : AppCompatActivity()
