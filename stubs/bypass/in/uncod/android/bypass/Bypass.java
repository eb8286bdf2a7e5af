// Stand-in for in.uncod.android.bypass.Bypass (Bypass markdown, not served; the real one is native code). Renders the
// markdown subset the notes use into spans: "#".."######" headings (bold, larger), "-", "*", "+" and "1." list items
// (bullets / numbers), "**bold**" / "__bold__" and "*italic*" / "_italic_"; the markup itself is dropped.
package in.uncod.android.bypass;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Bypass {
    private static final float[] HEADER_SIZES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f};
    private static final Pattern HEADER = Pattern.compile("^(#{1,6})\\s+(.*?)\\s*#*\\s*$");
    private static final Pattern BULLET = Pattern.compile("^\\s*[-*+]\\s+(.*)$");
    private static final Pattern NUMBERED = Pattern.compile("^\\s*(\\d+)[.)]\\s+(.*)$");
    private static final Pattern EMPHASIS = Pattern.compile("(\\*\\*|__)(.+?)\\1|(\\*|_)(.+?)\\3");

    private final int bulletGap;

    public Bypass(Context context) {
        bulletGap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public CharSequence markdownToSpannable(String markdown) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        if (markdown == null) {
            return out;
        }
        String[] lines = markdown.replace("\r\n", "\n").split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int start = out.length();
            Matcher m;
            if ((m = HEADER.matcher(line)).matches()) {
                appendInline(out, m.group(2));
                int level = m.group(1).length();
                out.setSpan(new StyleSpan(Typeface.BOLD), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                out.setSpan(new RelativeSizeSpan(HEADER_SIZES[level - 1]), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if ((m = BULLET.matcher(line)).matches()) {
                appendInline(out, m.group(1));
                out.setSpan(new BulletSpan(bulletGap), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if ((m = NUMBERED.matcher(line)).matches()) {
                out.append(m.group(1)).append(". ");
                appendInline(out, m.group(2));
                out.setSpan(new LeadingMarginSpan.Standard(bulletGap), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Any other line, including the links, code and block quotes the library renders,
                // is kept as plain text apart from its emphasis.
                appendInline(out, line);
            }
            if (i < lines.length - 1) {
                out.append('\n');
            }
        }
        return out;
    }

    /** Appends text, turning bold and italic markup into spans (nested emphasis inside bold is handled too). */
    private void appendInline(SpannableStringBuilder out, String text) {
        Matcher m = EMPHASIS.matcher(text);
        int last = 0;
        while (m.find()) {
            out.append(text, last, m.start());
            int start = out.length();
            boolean bold = m.group(2) != null;
            appendInline(out, bold ? m.group(2) : m.group(4));
            out.setSpan(new StyleSpan(bold ? Typeface.BOLD : Typeface.ITALIC), start, out.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = m.end();
        }
        out.append(text, last, text.length());
    }
}
