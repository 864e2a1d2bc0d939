package com.melrilio.decisionmaker;

import android.text.InputFilter;
import android.text.Spanned;

public class ProcessFragmentTwoAdapterInputFilter implements InputFilter {
    private int min, max;

    public ProcessFragmentTwoAdapterInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public ProcessFragmentTwoAdapterInputFilter(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try{
            // The candidate is the current text with dstart..dend replaced by the new characters.
            // It is accepted only if it parses to an int in range. Typing "0" after "5" gives 50
            // and is kept, while "1" after "10" gives 101 and is dropped.
            int input = Integer.parseInt(dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()));
            if (isInRange(min, max, input))
                return null;
        }catch (NumberFormatException nfe){ }
        // Returning "" drops the inserted characters, and null keeps them.
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        // The bounds may be given in either order.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
