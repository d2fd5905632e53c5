package lorvabex.utils

import java.util.Locale

/**
 * Fixed lists of the onboarding forms and small text helpers.
 */
object Utils {
    /** Occupation codes, in the order Business, Services, Professional, Agriculture, Retired, Housewife, Student, Others. */
    val occupation_code = arrayOf("01", "02", "03", "04", "05", "06", "07", "08")

    /** Holding natures and their codes, in the same order. */
    val holding_name = arrayOf("Single", "Joint", "Survivor")
    val holding_code = arrayOf("SI", "JO", "AS")

    /** Countries of birth and their codes, in the same order. */
    val place_of_birth = arrayOf("India", "United States of America", "United Kingdom", "Others")
    val place_of_birth_code = arrayOf("IN", "US", "GB", "XX")

    /** This build is the investors' app, not the agents'. */
    const val isAgentApp = false

    /** "jOHN smith" gives "John smith". */
    fun setFirstLetterCapital(text: String): String {
        if (text.isEmpty()) return text
        return text.substring(0, 1).uppercase(Locale.getDefault()) + text.substring(1).lowercase(Locale.getDefault())
    }

    fun convert(set: Set<String>): List<String> {
        return ArrayList(set)
    }
}
