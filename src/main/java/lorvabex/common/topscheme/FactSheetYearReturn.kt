package lorvabex.common.topscheme

/** One return-period chip of the top-scheme screens: its label, "1D" … "10Y". */
data class FactSheetYearReturn(val returnYear: String)
