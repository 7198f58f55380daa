/*
 * Keeps a static registry of validators and runs every enabled one in registration order, joining
 * the messages of those that fail into one alert on the given activity. validateAll returns false
 * if any check fails or anything throws. Each FieldValidator starts enabled with an empty message.
 * validate refuses a validator with no bound text field, and otherwise defers to the subclass's
 * doValidation. Entries stay in the registry until clearValidators is called, so validators
 * registered for an earlier screen are still run if it is not cleared.
 */
package br.com.ixrerix.mobile.validation;

import android.app.Activity;

import br.com.ixrerix.mobile.EmploLog;
import br.com.ixrerix.mobile.widgets.Alert;
import br.com.ixrerix.mobile.widgets.BaseTextEdit;

import java.util.ArrayList;

public abstract class FieldValidator implements IValidatorControl {

    public static void registerValidator(IValidatorControl validator) {
        FieldValidator._validators.add(validator);
    }

    public static void clearValidators() {
        FieldValidator._validators.clear();
    }

    /**
     * Static and shared across the app; a validator registered twice is run and reported twice.
     */
    private static ArrayList<IValidatorControl> _validators = new ArrayList<IValidatorControl>();

    public static Boolean validateAll(Activity context)
    {
        Boolean ok = false;
        try
        {
            // Starts true and turns false on the first failure; the loop still runs every
            // remaining validator so all messages are gathered.
            ok = true;
            StringBuilder erros = new StringBuilder();
            for(IValidatorControl validator : FieldValidator._validators)
            {
                if (validator.isValidatorEnabled())
                {
                    if (!validator.validate())
                    {
                        ok = false;
                        // Messages are separated by a blank line.
                        erros.append(validator.getValidationMessage() + "\n\n");
                    }
                }
            }

            if (ok == false)
            {
                Alert.Show(context, erros.toString(), "Erros de validação");
            }
        }
        catch (Exception ex)
        {
            // An exception from a validator or from the alert makes the result false and is only
            // logged.
            ok = false;
            EmploLog.e(FieldValidator.class.getName(), ex.getMessage());
        }

        return ok;
    }

    public FieldValidator()
    {
        this._isValidatorEnabled = true;
        this._validationMessage = "";
    }

    /**
     * Runs only when a control is bound; whatever message it sets is what validateAll shows on
     * failure.
     */
    protected abstract boolean doValidation();

    private Boolean _isValidatorEnabled;

    @Override
    public boolean isValidatorEnabled() {
        return _isValidatorEnabled;
    }

    public void setValidatorEnabled(Boolean value) {
        this._isValidatorEnabled = value;
    }

    @Override
    public boolean validate() {
        boolean result = false;

        // Without a bound field, validation fails with this message and doValidation is skipped.
        if (this.getControlToValidate() == null) {
            this.setValidationMessage("Não existe controle associado para validação");
        }else{
            result = this.doValidation();
        }

        return result;
    }

    private String _validationMessage;
    @Override
    public String getValidationMessage() {
        return this._validationMessage;
    }

    protected void setValidationMessage(String message) {
        this._validationMessage = message;
    }

    private BaseTextEdit _controlToValidate = null;

    public BaseTextEdit getControlToValidate() {
        return this._controlToValidate;
    }

    public void setControlToValidate(BaseTextEdit control) {
        this._controlToValidate = control;
    }

}
