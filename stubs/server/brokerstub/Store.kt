// Stand-in for the broker's server, which cannot be had: its data (stubs/data.json, read at start) and the
// writes that the app makes (kept in memory, per table and id; ids issued here).
package brokerstub

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/** The data file: sections of rows (schemes, objectives, funds, nfos, calendarReturns, countries, states, ...). */
class Data(file: File) {
    private val root = JSONObject(file.readText())

    fun rows(section: String): List<JSONObject> {
        val list = root.getJSONArray(section)
        return (0 until list.length()).map { list.getJSONObject(it) }
    }
}

class Store {
    private val last = AtomicInteger(1000)
    private val tables = ConcurrentHashMap<String, MutableMap<String, JSONObject>>()

    /** A new id, unique in this server ("1001", "1002", ...). */
    fun newId(): String = last.incrementAndGet().toString()

    /** The records of [name] by id (made empty on first use); safe to use from the server's threads. */
    fun table(name: String): MutableMap<String, JSONObject> = tables.computeIfAbsent(name) { ConcurrentHashMap() }
}
