package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Keeps text typed for the portal within the character set its server stores (Windows-1252): any
 * character the server cannot hold, such as an emoji, is dropped as it is typed or pasted.
 */
public class CharacterSetInputFilter implements InputFilter {
    private static final Charset SERVER_CHARSET = Charset.forName("windows-1252");

    private final Context context;

    public CharacterSetInputFilter(Context context) {
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharsetEncoder encoder = SERVER_CHARSET.newEncoder();
        boolean changed = false;
        SpannableStringBuilder kept = new SpannableStringBuilder();
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(source, i);
            int length = Character.charCount(codePoint);
            CharSequence character = source.subSequence(i, Math.min(i + length, end));
            if (encoder.canEncode(character)) {
                kept.append(character);
            } else {
                changed = true;
            }
            i += length;
        }
        // null keeps the source as typed.
        return changed ? kept : null;
    }
}
