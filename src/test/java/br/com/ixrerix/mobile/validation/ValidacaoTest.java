/*
 * Tests FieldValidator and the CPF check together. The registered controls are validated as a
 * group, and a failing pass shows one dialog with each failure message, each followed by a blank
 * line, in registration order.
 */
package br.com.ixrerix.mobile.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import br.com.ixrerix.mobile.widgets.BaseTextEdit;
import br.com.ixrerix.mobile.widgets.CPFTextEdit;
import br.com.ixrerix.mobile.widgets.DateTextEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ValidacaoTest {

    @Test
    public void validateAllMostraUmAvisoComTodasAsMensagens() {
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        BaseTextEdit nome = new BaseTextEdit(tela);
        nome.setHint("Nome");
        RequiredFieldValidator obrigatorio = new RequiredFieldValidator();
        obrigatorio.setControlToValidate(nome);
        CPFTextEdit cpf = new CPFTextEdit(tela);
        DateTextEdit nascimento = new DateTextEdit(tela, null);
        // Validators are registered through static calls, so the list is cleared first to drop any
        // left by other tests.
        FieldValidator.clearValidators();
        FieldValidator.registerValidator(obrigatorio);
        FieldValidator.registerValidator(cpf);
        FieldValidator.registerValidator(nascimento);

        // A dash between spaces still fails the required check, a wrong last digit fails the CPF,
        // and seven digits leave the date mask short.
        nome.setText(" - ");
        cpf.setText("52998224726");
        nascimento.setText("3102199");
        assertFalse(FieldValidator.validateAll(tela));
        // The date field has no hint, so its message names no field.
        assertEquals("O campo Nome é obrigatório!\n\nO CPF informado no campo CPF é inválido!\n\nPreencha o campo por completo!\n\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A full mask with a day that does not exist passes the length check and fails at parsing.
        nascimento.setText("31022000");
        assertFalse(nascimento.validate());
        assertEquals("A data informada é inválida!", nascimento.getValidationMessage());

        nome.setText("Ana");
        cpf.setText("52998224725");
        nascimento.setText("29022000");
        assertTrue(FieldValidator.validateAll(tela));
    }

    @Test
    public void validaCpf() {
        assertTrue(ValidationUtil.validaCPF("529.982.247-25"));
        assertTrue(ValidationUtil.validaCPF("11144477735"));
        assertFalse(ValidationUtil.validaCPF("529.982.247-52"));
        // A CPF of one repeated digit must fail.
        assertFalse(ValidationUtil.validaCPF("111.111.111-11"));
        assertFalse(ValidationUtil.validaCPF("5a9.982.247-25"));
        assertFalse(ValidationUtil.validaCPF(""));
    }
}
