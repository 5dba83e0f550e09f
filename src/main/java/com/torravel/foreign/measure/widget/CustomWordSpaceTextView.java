/*
 * Shows text with adjustable gaps between characters. Setting text or spacing rebuilds the display
 * with a no-break space between each pair of adjacent characters, and only those spaces are
 * scaled. getText returns the text as it was given.
 */
package com.torravel.foreign.measure.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/*自定义各个字符之间的间距 */
public class CustomWordSpaceTextView extends AppCompatTextView {

    /**
     * Each inserted space is scaled by (spacing + 1) / 10, so 0 gives a tenth of a normal space
     * width and 9 gives a full width.
     */
    private float spacing = 0.0f;

    private CharSequence text;

    public CustomWordSpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;
        rebuildSpannedText();
    }


    // puts a no-break space between the characters and scales its width by the spacing
    private void rebuildSpannedText() {

        // A null text returns before super.setText, so the previously shown text stays on screen.
        if (text == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            builder.append(text.charAt(i));
            if (i + 1 < text.length()) {
                builder.append("\u00A0");
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        if (builder.toString().length() > 1) {
            // The inserted spaces sit at the odd indices. For example, "abc" becomes a, space, b,
            // space, c (length 5), so spans go on indices 1 and 3.
            for (int i = 1; i < builder.toString().length(); i += 2) {
                finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(finalText, TextView.BufferType.SPANNABLE);
    }

    public float getSpacing() {
        return this.spacing;
    }


    public void setSpacing(float spacing) {
        this.spacing = spacing;
        rebuildSpannedText();
    }

    @Override
    public CharSequence getText() {
        // This is the unspaced text stored by setText, not the spaced text on screen.
        return text;
    }
}
