/*
 * Builds styled text piece by piece. Each append marks where its text begins, and color, click and
 * underline style from that mark to the end, so they apply to the latest piece.
 */
package happy.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

public class SpanBuilder {
    private final SpannableStringBuilder sb = new SpannableStringBuilder();
    private int start;

    public static SpanBuilder of(String text) { return new SpanBuilder().append(text); }

    public SpanBuilder append(String text) {
        start = sb.length();
        sb.append(text);
        return this;
    }

    private SpanBuilder span(Object what) {
        // For example, of("Hi ").append("there").color(c) colors indexes 3 to 8. The exclusive
        // ends keep text appended later unstyled.
        sb.setSpan(what, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanBuilder color(int color) { return span(new ForegroundColorSpan(color)); }
    public SpanBuilder click(ClickableSpan span) { return span(span); }
    public SpanBuilder underline() { return span(new UnderlineSpan()); }
    /**
     * Returns the builder itself, not a copy.
     */
    public SpannableStringBuilder build() { return sb; }
}
