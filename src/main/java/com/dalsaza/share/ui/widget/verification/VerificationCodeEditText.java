package com.dalsaza.share.ui.widget.verification;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import unnamed.TextChangeCallbacks;

/**
 * A field for a numeric verification code of FIGURES digits. The listener hears every change, and
 * onTextSet once all digits are in.
 */
public class VerificationCodeEditText extends AppCompatEditText {

    public static final int FIGURES = 6;

    private TextChangeCallbacks.TextChangeListener listener;

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(FIGURES)});
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null && s.length() == FIGURES) {
                    listener.onTextSet(s);
                }
            }
        });
    }

    public void setOnVerificationCodeChangedListener(TextChangeCallbacks.TextChangeListener listener) {
        this.listener = listener;
    }
}
