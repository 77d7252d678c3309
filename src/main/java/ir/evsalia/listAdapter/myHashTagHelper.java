/*
 * Builds a regex for "#" followed by word characters. handle then wraps each match in the
 * TextView's current text in a ClickableSpan drawn in the given colour without underline. On
 * click, the span passes the tag without "#" to the listener, or otherwise starts showMoreActivity
 * with the tag as "tagString". handle must run after the text is set, because it replaces the text
 * with the spanned copy.
 */
package ir.evsalia.listAdapter;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import ir.evsalia.G;
import ir.evsalia.showMoreActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Colours every #tag of a TextView and makes it clickable. Without a listener a click opens the
 * tag's list the way TagView does.
 */
public class myHashTagHelper {
    int color;
    OnHashTagClickListener listener;
    Pattern pattern;

    public interface OnHashTagClickListener {
        void onHashTagClicked(String hashTag);
    }

    public static final class Creator {
        public static myHashTagHelper create(int color, OnHashTagClickListener listener, char... additionalHashTagChars) {
            return new myHashTagHelper(color, listener, additionalHashTagChars);
        }
    }

    myHashTagHelper(int color, OnHashTagClickListener listener, char[] additionalHashTagChars) {
        this.color = color;
        this.listener = listener;
        // Letters with their marks, digits, underscore and the zero-width non-joiner of Persian words.
        StringBuilder chars = new StringBuilder("\\p{L}\\p{M}\\p{N}_\\x{200c}");
        // Each extra char is added as a \x{hex} escape, so characters special inside a class, such
        // as ']' or '-', match literally, e.g. '-' becomes \x{2d}.
        if (additionalHashTagChars != null)
            for (char c : additionalHashTagChars)
                chars.append("\\x{").append(Integer.toHexString(c)).append("}");
        // The greedy "+" takes the longest run, e.g. "#new_post, ok" matches "#new_post" and stops
        // at the comma; a lone "#" does not match.
        pattern = Pattern.compile("#[" + chars + "]+");
    }

    public void handle(TextView textView) {
        SpannableString text = new SpannableString(textView.getText());
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            // substring(1) drops the leading '#', so listeners and the extra get the bare tag.
            final String tag = m.group().substring(1);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onHashTagClicked(tag);
                        return;
                    }
                    // The intent is started through G.contex rather than the clicked view's
                    // context, and FLAG_ACTIVITY_NEW_TASK is added for a start from outside an
                    // activity.
                    Intent intent = new Intent(G.contex, showMoreActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("tagString", tag);
                    G.contex.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        // Without LinkMovementMethod the TextView does not send touches to its ClickableSpans, so
        // the tags would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
