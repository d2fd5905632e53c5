package lorvabex.broker.activity

import androidx.appcompat.app.AppCompatActivity

/** The broker home, which the app opens by name only. */
class BrokerActivity : AppCompatActivity()
