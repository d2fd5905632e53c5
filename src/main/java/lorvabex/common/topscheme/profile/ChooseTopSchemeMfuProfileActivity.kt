package lorvabex.common.topscheme.profile

import androidx.appcompat.app.AppCompatActivity

/** Choosing the MFU investor profile for a scheme's purchase (extras schemeId, SchemeName, dataNfoScheme). */
class ChooseTopSchemeMfuProfileActivity : AppCompatActivity()
