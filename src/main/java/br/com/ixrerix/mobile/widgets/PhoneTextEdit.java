package br.com.ixrerix.mobile.widgets;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import br.com.ixrerix.mobile.Util;

/**
 * Masked field for a phone number with its area code.
 */
public class PhoneTextEdit extends MaskedTextEdit {

    public PhoneTextEdit(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setInputMask("(99) 99999-9999");
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * The digits only.
     */
    public String getPhoneNumber() {
        return Util.removerEspeciaisEspaco(getText().toString());
    }
}
