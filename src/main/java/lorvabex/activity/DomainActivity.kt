package lorvabex.activity

import androidx.appcompat.app.AppCompatActivity

/** The broker-domain chooser, which the app opens by name only. */
class DomainActivity : AppCompatActivity()
