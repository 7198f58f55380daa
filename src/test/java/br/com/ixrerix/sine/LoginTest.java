/*
 * Tests the login dialog, opened from the home menu or by applying to a vacancy. A successful
 * login registers the device token and swaps menuLogar for menuSair; a wrong birth date is
 * refused; an unknown e-mail leads to CurriculoActivity; and applying while logged in sends the
 * curriculum once. The dialog is filled and confirmed by entra, and outcomes are read from
 * notices, toasts, Controler.userLogado and the `servicos` fixture.
 */
package br.com.ixrerix.sine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import br.com.ixrerix.stub.Dispositivo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void entraRegistraOTokenESai() throws Exception {
        cadastraAna();
        HomeActivity home = abreHome(null);
        assertNotNull(menu(home).findItem(R.id.menuLogar));

        shadowOf(home).clickMenuItem(R.id.menuLogar);
        entra("", "25031990");
        // An empty e-mail gets a notice and nobody is logged in.
        assertEquals("Preencha o campo de email", aviso());

        shadowOf(home).clickMenuItem(R.id.menuLogar);
        entra("ana@exemplo.com", "25031990");
        // The logged user's data and the token kept for the device IMEI both arrive
        // asynchronously, so the test waits for both before checking the toast.
        espera(() -> Controler.userLogado.getCpf() != null && servicos.tokens.containsKey(Dispositivo.IMEI));
        assertTrue(ShadowToast.showedToast("Conectado no SINE"));
        assertEquals("ana@exemplo.com", servicos.tokens.get(Dispositivo.IMEI).getString("e"));
        // The mobile number joins the ddd and p fields of the curriculum seeded by cadastraAna.
        assertEquals("85999887766", Controler.userLogado.getCelular());
        assertNotNull(menu(home).findItem(R.id.menuSair));
        assertNull(menu(home).findItem(R.id.menuLogar));

        shadowOf(home).clickMenuItem(R.id.menuSair);
        // Logging out swaps the menu back at once, with no wait.
        assertNotNull(menu(home).findItem(R.id.menuLogar));
    }

    @Test
    public void entrarComDataErradaOuEmailDesconhecido() throws Exception {
        cadastraAna();
        HomeActivity home = abreHome(null);
        shadowOf(home).clickMenuItem(R.id.menuLogar);
        entra("ana@exemplo.com", "01011991");
        // A known e-mail with a wrong birth date gets this notice and leaves Controler.userLogado
        // null.
        assertEquals("Este e-mail já está cadastrado no SINE e data de nascimento está incorreta!", aviso());
        assertNull(Controler.userLogado);

        shadowOf(home).clickMenuItem(R.id.menuLogar);
        entra("novo@exemplo.com", "01011991");
        // An unknown e-mail opens CurriculoActivity for registering, asynchronously, so the wait
        // polls for a started activity.
        espera(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(CurriculoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void voltarAHomeSemVagasDepoisDeErrarOLoginCarregaAPrimeiraPagina() throws Exception {
        cadastraAna();
        ConnectivityManager rede = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo conectada = rede.getActiveNetworkInfo();
        // With no active network, the home screen shows the connection notice and loads no
        // vacancies.
        shadowOf(rede).setActiveNetworkInfo(null);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals("Por favor, verifique sua conexão com a internet", aviso());
        clica(ultimoDialogo(), AlertDialog.BUTTON_POSITIVE);

        shadowOf(rede).setActiveNetworkInfo(conectada);
        shadowOf(home.get()).clickMenuItem(R.id.menuLogar);
        entra("ana@exemplo.com", "01011991");
        assertEquals("Este e-mail já está cadastrado no SINE e data de nascimento está incorreta!", aviso());
        // After the failed login, pausing and resuming the home screen loads the first page that
        // the offline start missed.
        home.pause().resume();
        esperaPrimeiraPagina(home.get());
    }

    private static void candidata(HomeActivity home) {
        // As in the share tests, a fresh details view of the first vacancy is inflated so its
        // apply button can be pressed.
        View detalhes = lista(home).getExpandableListAdapter().getChildView(0, 0, true, null, lista(home));
        detalhes.findViewById(R.id.butCandidatar).performClick();
    }

    private static void confirma() throws Exception {
        // The confirmation follows the asynchronous login, so it is awaited; its message opens
        // with the seeded name and phone.
        espera(() -> ultimoDialogo().isShowing() && "Confirme seus dados".equals(shadowOf(ultimoDialogo()).getTitle()));
        assertTrue(shadowOf(ultimoDialogo()).getMessage().toString().startsWith("Nome: Ana Souza\nTelefone: 85999887766"));
        clica(ultimoDialogo(), AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void candidataEntrandoAntesEDepoisJaCandidatado() throws Exception {
        cadastraAna();
        HomeActivity home = abreHome(null);
        // Applying while logged out opens the login dialog that entra fills; after the login,
        // applying goes on to the confirmation.
        candidata(home);
        entra("ana@exemplo.com", "25031990");
        confirma();
        assertEquals("Seu currículo foi enviado com sucesso.", aviso());
        assertNotNull(menu(home).findItem(R.id.menuSair));
        // The fixture records vacancy 1001 against the applicant's e-mail.
        assertTrue(servicos.candidaturas.get("ana@exemplo.com").contains(1001));

        candidata(home);
        confirma();
        // A second application to the same vacancy gets a refusal notice.
        assertEquals("Você já enviou o seu currículo para esta vaga.", aviso());

        // Logged out, the login dialog comes back with the last login.
        Controler.userLogado = null;
        candidata(home);
        assertEquals("ana@exemplo.com", ((EditText) ultimoDialogo().findViewById(R.id.edtEmailDialogo)).getText().toString());
        // The prefilled birth date comes back as day/month/year.
        assertEquals("25/03/1990", ((EditText) ultimoDialogo().findViewById(R.id.edtDataNascDialogo)).getText().toString());
    }
}
