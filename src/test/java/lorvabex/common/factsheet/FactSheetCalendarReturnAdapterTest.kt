package lorvabex.common.factsheet

import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tvs.android.excelnet.ethix.R

@RunWith(RobolectricTestRunner::class)
class FactSheetCalendarReturnAdapterTest {
    @Test
    fun rowsShowYearAndReturnColouredBySign() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = FactSheetCalendarReturnAdapter(context, 4)
        adapter.setAdapter(listOf(JSONObject("""{"Year":"2023","RET":"7.5"}"""), JSONObject("""{"Year":"2022","RET":"-3.2"}""")))
        assertEquals(2, adapter.itemCount)
        val parent = FrameLayout(context)
        val shown = (0 until adapter.itemCount).map { position ->
            val holder = adapter.onCreateViewHolder(parent, 0)
            adapter.onBindViewHolder(holder, position)
            val ret = holder.itemView.findViewById<TextView>(R.id.tv_year_return)
            Triple(holder.itemView.findViewById<TextView>(R.id.tv_year).text.toString(), ret.text.toString(), ret.currentTextColor)
        }
        assertEquals(Triple("2023", "7.50", ContextCompat.getColor(context, R.color.colorVerifiedGreen)), shown[0])
        assertEquals(Triple("2022", "-3.20", ContextCompat.getColor(context, R.color.colorFactSheetRed)), shown[1])
    }
}
