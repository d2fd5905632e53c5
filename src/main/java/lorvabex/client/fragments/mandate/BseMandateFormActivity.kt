package lorvabex.client.fragments.mandate

import androidx.appcompat.app.AppCompatActivity

/** The BSE mandate form, which the app opens by name only. */
class BseMandateFormActivity : AppCompatActivity()
