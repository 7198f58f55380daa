/*
 * Fails when the bound field's text is empty after Util.removerEspeciaisEspaco. The failure
 * message names the field if it has a validation name. A pass clears the message.
 */
package br.com.ixrerix.mobile.validation;

import br.com.ixrerix.mobile.Util;

public class RequiredFieldValidator extends FieldValidator {
    @Override
    protected boolean doValidation() {
        boolean result = false;
        if(getControlToValidate().getText().toString()==null
                || Util.removerEspeciaisEspaco(getControlToValidate().getText().toString()).length()==0){
            if(getControlToValidate().getValidationName()==null){
                setValidationMessage(" Obrigatório");
            }else {
                setValidationMessage("O campo "+getControlToValidate().getValidationName()+" é obrigatório!");
            }
        }else{
            // Cleared so that a message left from an earlier failure is not shown again.
            setValidationMessage("");
            result = true;
        }
        return result;
    }
}
