package lorvabex.common.onboarding

import androidx.appcompat.app.AppCompatActivity

/** The documents-submitted screen, which the app opens by name only. */
class DocSuccessActivity : AppCompatActivity()
