package lorvabex.utils.model

/** A holder on the FATCA step: name, PAN, and whether the row is chosen. */
data class FatcaHoldersModel(var mName: String?, var mPan: String?, var isClicked: Boolean)
