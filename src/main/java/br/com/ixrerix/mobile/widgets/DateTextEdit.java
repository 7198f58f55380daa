/*
 * Checks a masked dd/MM/yyyy field in two steps: the mask must be full, and then the text must
 * parse strictly as a real calendar day.
 */
package br.com.ixrerix.mobile.widgets;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import br.com.ixrerix.mobile.Util;

import java.util.Date;

/**
 * Masked field for a dd/MM/yyyy date.
 */
public class DateTextEdit extends MaskedTextEdit {

    public DateTextEdit(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setInputMask("99/99/9999");
        setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
    }

    /**
     * Null while the date is incomplete or not a real day.
     */
    public Date getDate() {
        // Ten characters means the 99/99/9999 mask is full. Non-lenient parsing then rejects days
        // that do not exist, such as 31/02/2000.
        return getText().length() == 10 ? Util.StringtoDate(getText().toString(), "dd/MM/yyyy") : null;
    }

    @Override
    public boolean validate() {
        if (!super.validate())
            return false;
        if (getDate() != null)
            return true;
        setValidationMessate("A data informada é inválida!");
        return false;
    }
}
