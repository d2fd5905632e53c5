package lorvabex.client.fragments.mandate

import androidx.appcompat.app.AppCompatActivity

/** The autopay mandate list, which the app opens by name only. */
class MandateListActivity : AppCompatActivity()
