/*
 * Validates an EditText through IValidatorControl. A validator reads the field's name from its
 * hint and its enabled state from the view, and after a false validate it reads the text a
 * subclass stored through setValidationMessate.
 */
package br.com.ixrerix.mobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import br.com.ixrerix.mobile.validation.IValidatorControl;

/**
 * EditText that validates itself; subclasses add their rules to validate. The field's hint is the
 * name used in validation messages.
 */
public class BaseTextEdit extends EditText implements IValidatorControl {

    /**
     * Starts empty. Only subclasses set it, and a later passing validate does not reset it, so it
     * keeps the last failure's text.
     */
    private String validationMessage = "";

    public BaseTextEdit(Context ctx) {
        super(ctx);
    }

    public BaseTextEdit(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public BaseTextEdit(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    /**
     * Null when no hint is set; MaskedTextEdit then writes its message without a field name.
     */
    public String getValidationName() {
        return getHint() == null ? null : getHint().toString();
    }

    protected void setValidationMessate(String message) {
        validationMessage = message;
    }

    @Override
    public String getValidationMessage() {
        return validationMessage;
    }

    @Override
    public boolean isValidatorEnabled() {
        return isEnabled();
    }

    @Override
    public boolean validate() {
        return true;
    }
}
