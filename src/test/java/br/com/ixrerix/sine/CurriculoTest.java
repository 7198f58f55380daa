/*
 * Drives CurriculoActivity, the curriculum form, through creating, updating and importing a
 * curriculum. Saving goes through salva, which presses Salvar, reads the notice and closes it, so
 * each check sees the answer to its own save. Choices of city and function go through escolhe,
 * which takes the first suggestion as a user tapping the drop-down would. Stored results are read
 * back from the `servicos` fixture's curricula, keyed by e-mail.
 */
package br.com.ixrerix.sine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import br.com.ixrerix.sine.bll.MiniCurriculo;

import com.facebook.Session;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CurriculoTest extends AppTestBase {

    private static void escreve(CurriculoActivity tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    /** Types the start of a name and taps the first suggestion of the drop-down list. */
    private static void escolhe(CurriculoActivity tela, int id, String inicio) throws Exception {
        AutoCompleteTextView campo = tela.findViewById(id);
        campo.setText(inicio);
        // Suggestions arrive asynchronously, so the adapter is still empty right after typing.
        espera(() -> campo.getAdapter().getCount() > 0);
        // A detached ListView on the same adapter plays the drop-down's part, so the item-click
        // listener receives an AdapterView holding the tapped item at position 0.
        ListView sugestoes = new ListView(tela);
        sugestoes.setAdapter(campo.getAdapter());
        // The field gets the suggestion's full text before the listener runs, as the widget does
        // on a selection.
        campo.setText(campo.getAdapter().getItem(0).toString());
        campo.getOnItemClickListener().onItemClick(sugestoes, null, 0, 0);
    }

    private static String salva(CurriculoActivity tela) throws Exception {
        tela.findViewById(R.id.butSalvar).performClick();
        String aviso = aviso();
        // Closing the notice keeps the next call to aviso from returning this same message.
        clica(ultimoDialogo(), AlertDialog.BUTTON_POSITIVE);
        return aviso;
    }

    @Test
    public void cadastraConferindoCadaCampoEmOrdem() throws Exception {
        CurriculoActivity tela = Robolectric.buildActivity(CurriculoActivity.class).setup().get();
        // Each save reports only the first missing field, so fields are filled one at a time in
        // the form's order: CPF, birth date, name, e-mail, city, sex, mobile, function, salary.
        assertEquals("Informe seu CPF", salva(tela));
        escreve(tela, R.id.edtCpf, "52998224725");
        assertEquals("Informe sua data de nascimento", salva(tela));
        escreve(tela, R.id.edtDataNascDialogo, "25031990");
        assertEquals("Informe seu nome", salva(tela));
        escreve(tela, R.id.edtNome, "Ana Souza");
        assertEquals("Informe seu email", salva(tela));
        escreve(tela, R.id.edtEmailDialogo, "ana@exemplo.com");
        assertEquals("Escolha uma cidade sugerida", salva(tela));
        escolhe(tela, R.id.actxtCidadeCadastro, "fortal");
        assertEquals("Selecione seu Sexo", salva(tela));
        ((RadioButton) tela.findViewById(R.id.rbtFeminino)).setChecked(true);
        assertEquals("Informe seu número de celular", salva(tela));
        escreve(tela, R.id.edtCelular, "85999887766");
        assertEquals("Escolha uma Função sugerida", salva(tela));
        escolhe(tela, R.id.actxtFuncaoCadastro, "vended");
        assertEquals("Informe sua pretensão salarial", salva(tela));
        escreve(tela, R.id.edtPretensao, "2500,50");
        assertEquals("Seu curriculo foi cadastrado com sucesso", salva(tela));

        JSONObject cv = servicos.curriculos.get("ana@exemplo.com");
        assertEquals("52998224725", cv.getString("c"));
        assertEquals("1990-03-25T00:00:00", cv.getString("dn"));
        // The feminine radio button is stored as sex code "2"; the typed salary "2500,50" is
        // stored as "2500.50", and the birth date in ISO date-time form.
        assertEquals("2", cv.getString("s"));
        assertEquals("Fortaleza/CE", cv.getString("ci"));
        assertEquals("Vendedor", cv.getString("f"));
        assertEquals("2500.50", cv.getString("ps"));
        // Once the success notice is confirmed, the screen finishes itself.
        assertTrue(tela.isFinishing());
    }

    @Test
    public void atualizaPerguntandoAntesDeTrocarOEmail() throws Exception {
        cadastraAna();
        // A logged-in user with e-mail and CPF makes CurriculoActivity load the curriculum seeded
        // by cadastraAna instead of showing an empty form.
        Controler.userLogado = new MiniCurriculo();
        Controler.userLogado.setEmail("ana@exemplo.com");
        Controler.userLogado.setCpf("52998224725");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        esperaPrimeiraPagina(home.get());
        assertNotNull(menu(home.get()).findItem(R.id.menuSair));
        // Pausing home here pairs with home.resume at the end, where its menu is checked again
        // after the logout.
        home.pause();
        CurriculoActivity tela = Robolectric.buildActivity(CurriculoActivity.class).setup().get();
        // The curriculum loads asynchronously; waiting on the name covers the load before the
        // other fields are read.
        espera(() -> texto(tela, R.id.edtNome).equals("Ana Souza"));
        // Loaded values come back formatted: CPF with dots and dash, birth date as day/month/year,
        // mobile as bracketed area code and dashed number, and the stored salary "2500,5" as
        // "2500.50".
        assertEquals("529.982.247-25", texto(tela, R.id.edtCpf));
        assertEquals("25/03/1990", texto(tela, R.id.edtDataNascDialogo));
        assertEquals("(85) 99988-7766", texto(tela, R.id.edtCelular));
        assertEquals("2500.50", texto(tela, R.id.edtPretensao));

        escreve(tela, R.id.actxtFuncaoCadastro, "Astronauta");
        // A typed function absent from the base is refused; the same check follows for a city.
        assertEquals("A função inserida não existe em nossa base.\nUtilize uma função sugerida", salva(tela));
        escreve(tela, R.id.actxtFuncaoCadastro, "Motorista");
        escreve(tela, R.id.actxtCidadeCadastro, "Gotham/XX");
        assertEquals("A cidade inserida não existe em nossa base.\nUtilize uma cidade sugerida", salva(tela));
        escreve(tela, R.id.actxtCidadeCadastro, "Recife/PE");

        escreve(tela, R.id.edtEmailDialogo, "ana.souza@exemplo.com");
        // The toolbar item menuCadastroSalvar also saves; with a changed e-mail it first asks for
        // confirmation, since the change logs the user out.
        shadowOf(tela).clickMenuItem(R.id.menuCadastroSalvar);
        assertEquals("Ao confirmar a alteração de email, você será deslogado!", aviso());
        // Declined, the change is asked again on the next save.
        clica(ultimoDialogo(), AlertDialog.BUTTON_NEGATIVE);
        shadowOf(tela).clickMenuItem(R.id.menuCadastroSalvar);
        assertEquals("Ao confirmar a alteração de email, você será deslogado!", aviso());
        clica(ultimoDialogo(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Seu currículo foi atualizado com sucesso", aviso());
        // The curriculum is now kept under the new e-mail only: the old entry is gone and a single
        // one remains.
        JSONObject cv = servicos.curriculos.get("ana.souza@exemplo.com");
        assertEquals("Motorista", cv.getString("f"));
        assertEquals("Recife/PE", cv.getString("ci"));
        assertEquals(1, servicos.curriculos.size());
        // Logged out by the change, the home screen offers Entrar again.
        home.resume();
        assertNotNull(menu(home.get()).findItem(R.id.menuLogar));
    }

    @Test
    public void importaDoFacebookSoComUsuarioConectado() throws Exception {
        CurriculoActivity tela = Robolectric.buildActivity(CurriculoActivity.class).setup().get();
        // With no Facebook profile signed in, importing fills nothing.
        tela.findViewById(R.id.butImportarDadosFace).performClick();
        espera(() -> true);
        assertEquals("", texto(tela, R.id.edtNome));

        Session.setSignedInProfile(new JSONObject().put("name", "Ana Souza").put("birthday", "03/25/1990")
                .put("gender", "female").put("email", "ana@exemplo.com")
                .put("location", new JSONObject().put("name", "Fortaleza/CE")));
        // Logged out meanwhile, as a confirmed change of e-mail does.
        Controler.userLogado = null;
        tela.findViewById(R.id.butImportarDadosFace).performClick();
        // The imported birthday, given month first, is shown as day/month/year, and gender female
        // checks the feminine radio button.
        espera(() -> texto(tela, R.id.edtNome).equals("Ana Souza"));
        assertEquals("ana@exemplo.com", texto(tela, R.id.edtEmailDialogo));
        assertEquals("25/03/1990", texto(tela, R.id.edtDataNascDialogo));
        assertEquals("Fortaleza/CE", texto(tela, R.id.actxtCidadeCadastro));
        assertTrue(((RadioButton) tela.findViewById(R.id.rbtFeminino)).isChecked());
    }
}
