package lorvabex.common.nfo.profile

import androidx.appcompat.app.AppCompatActivity

/**
 * Chooses the investor profile for an NFO buy (extras schemeId, SchemeName, dataNfoScheme); named only as a target.
 */
class ChooseNfoMfuProfileActivity : AppCompatActivity()
