/*
 * Small string helpers: lenient integer parsing, locale-independent upper-casing and text with an
 * inline drawable icon.
 */
package com.britetix.sport.util;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;

import com.britetix.sport.core.ui.view.DrawableImageSpan;

import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class StringUtils {
	public static int parseIntOrDefault(String string, int def) {
		try {
			return Integer.parseInt(string);
		} catch ( NumberFormatException | NullPointerException ex ) {
			return def;
		}
	}

	public static String toUpperEnglish(String in) {
		// Locale.ENGLISH avoids locale-specific case rules such as Turkish dotted and dotless i.
		return (in != null) ? in.toUpperCase(Locale.ENGLISH) : null;
	}

	public static Set<Integer> parseIntegerSet(String string) {
		if ( string != null ) {
			Set<Integer> set = new TreeSet<>();
			// The regex splits on every single comma or space, so "1, 2,x" becomes "1", "", "2"
			// and "x"; the empty and non-numeric pieces are skipped, which leaves the sorted set
			// {1, 2}.
			String[] strings = string.split(",| ");
			if ( strings.length > 0 ) {
				for ( String s : strings ) {
					try {
						set.add(Integer.parseInt(s.trim()));
					} catch ( NumberFormatException ignore ) { }
				}
			}
			return set;
		} else return null;
	}

	public static CharSequence buildIconText(boolean iconFirst, Drawable icon, String text, String resource) {
		resource = resource == null ? "" : resource;
		// The icon replaces the padding space at the start or the end
		String origText = iconFirst ? " " + resource + text : text + resource + " ";
		// With iconFirst false, text "abc" and resource "R" give "abcR " and position 4, the
		// trailing space; with iconFirst true the string is " Rabc" and the position is 0.
		int iconPosition = iconFirst ? 0 : origText.length() - 1;
		SpannableString ss = new SpannableString(origText);
		ss.setSpan(new DrawableImageSpan(icon, 1), iconPosition, iconPosition + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return ss;
	}
}
