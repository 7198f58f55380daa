/*
 * A text field for a CPF whose constructors each set a hint, the mask 999.999.999-99 and a
 * phone-style keyboard. validate first runs the base check from MaskedTextEdit and then the CPF
 * check-digit test. getCPF returns the text passed through Util.removerEspeciaisEspaco.
 */
package br.com.ixrerix.mobile.widgets;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import br.com.ixrerix.mobile.Util;
import br.com.ixrerix.mobile.validation.ValidationUtil;

public class CPFTextEdit extends MaskedTextEdit {

    public CPFTextEdit(Context ctx) {
        super(ctx);
        initialize();
    }

    public CPFTextEdit(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initialize();
    }

    public CPFTextEdit(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        initialize();
    }

    private void initialize(){
        this.setHint("CPF");
        this.setInputMask("999.999.999-99");
        this.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public boolean validate() {
        boolean result = false;
        // If the base check fails, this returns false and keeps whatever message the base set.
        if(super.validate()){
            // validaCPF strips dots and dashes itself, so the masked text can be passed directly.
            if(!ValidationUtil.validaCPF(this.getText().toString())){
                if(getValidationName()==null){
                    setValidationMessate("O CPF informado é inválido!");
                }else{
                    setValidationMessate("O CPF informado no campo "+getValidationName()+" é inválido!");
                }
            }else{
                result = true;
            }
        }
        return result;
    }

    public String getCPF(){
        return Util.removerEspeciaisEspaco(this.getText().toString());
    }
}
