package lorvabex.activity

import androidx.appcompat.app.AppCompatActivity

/** The login screen, which the app opens by name only. */
class LoginActivity : AppCompatActivity()
