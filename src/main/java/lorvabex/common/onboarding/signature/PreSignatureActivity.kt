package lorvabex.common.onboarding.signature

import androidx.appcompat.app.AppCompatActivity

/** The signature upload screen, which the app opens by name only. */
class PreSignatureActivity : AppCompatActivity()
