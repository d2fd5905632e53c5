package lorvabex.common.debugmode.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One call to the broker's server, as the debug API log keeps it. */
@Entity
data class ApiDataModel(
    val requestURL: String?,
    val request: String?,
    val response: String?,
    val fromWhere: String?,
    val created_date: String?,
    val endPoint: String?
) {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
