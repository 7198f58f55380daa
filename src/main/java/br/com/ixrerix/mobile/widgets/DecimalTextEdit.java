package br.com.ixrerix.mobile.widgets;

import android.content.Context;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

/**
 * Field for a decimal number; a comma is read as the decimal point.
 */
public class DecimalTextEdit extends BaseTextEdit {

    public DecimalTextEdit(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
    }

    /**
     * The number typed, e.g. "1500,50" gives "1500.50"; "" when empty.
     */
    public String getDecimal() {
        return getText().toString().trim().replace(',', '.');
    }
}
