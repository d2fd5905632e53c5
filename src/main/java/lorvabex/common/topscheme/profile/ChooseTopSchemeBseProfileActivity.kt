package lorvabex.common.topscheme.profile

import androidx.appcompat.app.AppCompatActivity

/** Choosing the BSE investor profile for a scheme's purchase (extras schemeId, SchemeName, dataNfoScheme). */
class ChooseTopSchemeBseProfileActivity : AppCompatActivity()
