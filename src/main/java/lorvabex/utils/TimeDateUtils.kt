package lorvabex.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeDateUtils {
    /** The date and time of [timeStamp] (milliseconds), as the debug API log shows it. */
    fun getTimeFromTimeStamp(timeStamp: Long): String {
        return SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(Date(timeStamp))
    }
}
