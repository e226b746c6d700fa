/*
 * Wraps a SpannableStringBuilder so text can be appended or inserted with spans attached to
 * exactly the added range. Each call returns the wrapper for chaining, and getBuilder hands out
 * the same underlying builder that all calls wrote into.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * 富文本帮助类
 *
 */
public class SpannableHelper {

    public static class SpanBuilder {

        private SpannableStringBuilder builder;

        public SpanBuilder() {
            this(new SpannableStringBuilder());
        }

        public SpanBuilder(SpannableStringBuilder builder) {
            this.builder = builder;
        }

        public SpanBuilder append(CharSequence text) {
            builder.append(text);
            return this;
        }

        public SpanBuilder appendSpan(CharSequence text, Object... spans) {
            return appendWithFlags(text, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, spans);
        }

        public SpanBuilder appendWithFlags(CharSequence text, int flags, Object... spans) {
            // Skipping empty text avoids attaching spans to a zero-length range.
            if (text == null || text.length() == 0) return this;
            //设置范围
            int start = builder.length();
            builder.append(text);
            // The range runs from the old length to the new one, e.g. "ab" plus "cd" covers 2 to
            // 4; every span gets this same range and flags.
            int end = builder.length();

            for (Object span : spans) {
                builder.setSpan(span, start, end, flags);
            }
            return this;
        }

        public SpanBuilder insertSpan(int where, CharSequence text, Object span) {
            return insertWithFlags(where, text, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, span);
        }

        public SpanBuilder insertWithFlags(int where, CharSequence text, int flags, Object... spans) {
            builder.insert(where, text);
            // There is no empty check here, so empty text sets zero-length spans at where.
            int end = text.length() + where;
            for (Object span : spans) {
                builder.setSpan(span, where, end, flags);
            }
            return this;
        }

        public SpannableStringBuilder getBuilder() {
            return builder;
        }
    }
}
