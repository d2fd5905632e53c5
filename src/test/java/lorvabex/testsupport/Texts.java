/*
 * Collects, depth-first from a root, the non-empty text of each visible TextView, a parent's
 * before its children's, so tests can check what a screen shows.
 */
package lorvabex.testsupport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

/** The visible texts of a view tree, in layout order. */
public final class Texts {
    private Texts() {}

    public static List<String> visible(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An INVISIBLE or GONE view ends the walk for its whole subtree, visible children
        // included.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
