// Stand-in for the broker's server, which cannot be had: its list queries (filters, orderBy, orderByDesc,
// pageSize, currentPage) computed over rows of the data file or the store.
package brokerstub

import org.json.JSONArray
import org.json.JSONObject

/**
 * The rows that pass [filters], sorted by [orderBy] (numbers as numbers; descending when the request's
 * orderByDesc is "true"), then page currentPage (1-based) of pageSize rows (all when absent):
 * {"data":[…],"totalNoRows":<rows that passed>}.
 * A filter with an empty or "false" value filters nothing; a key ending in "Like" (schemeNameLike) keeps rows
 * whose field (schemeName) contains the value, ignoring case; any other key keeps rows whose field equals it as text.
 */
fun pageOf(rows: List<JSONObject>, req: Req, orderBy: String? = req.query["orderBy"],
           filters: Map<String, String> = req.filters): JSONObject {
    var kept = rows.filter { row ->
        filters.all { (key, value) ->
            when {
                value.isEmpty() || value == "false" -> true
                key.endsWith("Like") -> row.optString(key.removeSuffix("Like")).contains(value, ignoreCase = true)
                else -> row.optString(key) == value
            }
        }
    }
    if (orderBy != null) {
        kept = kept.sortedWith { a, b -> compareValues(a.opt(orderBy), b.opt(orderBy)) }
        if (req.query["orderByDesc"] == "true") kept = kept.reversed()
    }
    val size = req.query["pageSize"]?.toIntOrNull() ?: kept.size.coerceAtLeast(1)
    val page = req.query["currentPage"]?.toIntOrNull() ?: 1
    val data = kept.drop((page - 1).coerceAtLeast(0) * size).take(size)
    return JSONObject().put("data", JSONArray(data)).put("totalNoRows", kept.size)
}

private fun compareValues(a: Any?, b: Any?): Int = when {
    a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
    a == null || a == JSONObject.NULL -> if (b == null || b == JSONObject.NULL) 0 else -1
    b == null || b == JSONObject.NULL -> 1
    else -> a.toString().compareTo(b.toString(), ignoreCase = true)
}
