/*
 * A text view that shows a date as three upper-cased lines, weekday, day of month and month name,
 * with the day line doubled in size and bold. The date is formatted in the app locale, and in the
 * layout editor the current wall time is shown as a sample.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import com.britetix.sport.util.AppLocale;
import com.britetix.sport.util.UptimeClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateBlockView extends AppCompatTextView {


    public DateBlockView(Context context) {
        super(context);
        setup(context, null, 0);
    }

    protected void setup(Context context, AttributeSet attrs, int defStyleAttr) {
        if (isInEditMode()) {
            setDateValue(UptimeClock.wallTimeMillis());
        }
    }

    public void setDateValue(long startTime) {
        SimpleDateFormat format = new SimpleDateFormat("EEEE\ndd\nMMMM", AppLocale.getLocale());
        Date date = new Date(startTime);
        // Upper-casing uses Locale.US whatever locale formatted the text.
        String text = format.format(date).toUpperCase(Locale.US);

        SpannableString s = new SpannableString(text);

        // Styles from after the first newline to after the last, i.e. the day digits and the
        // second newline; e.g. "MONDAY\n05\nJUNE" spans indices 7 to 10.
        s.setSpan(new RelativeSizeSpan(2f), text.indexOf("\n") + 1, text.lastIndexOf("\n") + 1,0);
        s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), text.indexOf("\n") + 1, text.lastIndexOf("\n") + 1, 18);

        setText(s);

    }

    public DateBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs, 0);
    }

    public DateBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context, attrs, defStyleAttr);
    }
}
