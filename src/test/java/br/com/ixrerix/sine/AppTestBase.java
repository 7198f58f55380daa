package br.com.ixrerix.sine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toolbar;
import android.app.ProgressDialog;

import br.com.ixrerix.mobile.widgets.Alert;
import br.com.ixrerix.stub.Dispositivo;
import br.com.ixrerix.stub.ServicosStub;

import com.facebook.Request;
import com.facebook.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

/**
 * Starts the service stand-in, prepares the device and clears the app's shared state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ServicosStub servicos;

    @Before
    public void preparaDispositivo() throws Exception {
        servicos = ServicosStub.start();
        Dispositivo.prepara();
        Controler.userLogado = null;
        Controler.funcao = null;
        Controler.dialog = new Semaphore(1);
        Alert.setAlertBuilder(null);
        Session.setSignedInProfile(null);
        Request.getPosts().clear();
    }

    /** Ana's curriculum, as the SINE service keeps it. */
    protected void cadastraAna() throws Exception {
        servicos.curriculos.put("ana@exemplo.com", new JSONObject().put("n", "Ana Souza").put("ps", "2500,5").put("s", "2")
                .put("ddd", "85").put("p", "999887766").put("ci", "Fortaleza/CE").put("e", "ana@exemplo.com")
                .put("f", "Vendedor").put("c", "52998224725").put("dn", "1990-03-25T00:00:00"));
    }

    /** Opens HomeActivity and waits for its first page. */
    protected static HomeActivity abreHome(Intent intent) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        esperaPrimeiraPagina(home);
        return home;
    }

    protected static void esperaPrimeiraPagina(HomeActivity home) throws Exception {
        espera(() -> lista(home) != null && lista(home).getExpandableListAdapter().getGroupCount() > 0);
    }

    protected static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** The action bar's menu, as the user sees it. */
    protected static Menu menu(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) home.getWindow().getDecorView().findViewById(home.getResources()
                .getIdentifier("action_bar", "id", "android"))).getMenu();
    }

    protected static ExpandableListView lista(Activity tela) {
        return tela.findViewById(R.id.lstResultado);
    }

    /** Fills the login dialog and confirms it. */
    protected static void entra(String email, String nascimento) {
        AlertDialog dialogo = ultimoDialogo();
        ((EditText) dialogo.findViewById(R.id.edtEmailDialogo)).setText(email);
        ((EditText) dialogo.findViewById(R.id.edtDataNascDialogo)).setText(nascimento);
        clica(dialogo, AlertDialog.BUTTON_POSITIVE);
    }

    /** Presses a dialog's button; the dialog hands the click on through the main looper. */
    protected static void clica(AlertDialog dialogo, int botao) {
        dialogo.getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive on it. */
    protected static void espera(BooleanSupplier condicao) throws InterruptedException {
        Dispositivo.espera(condicao);
    }

    /** The message of the newest dialog, once a notice (no progress dialog) is showing. */
    protected static String aviso() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        espera(() -> ultimoDialogo() != null && ultimoDialogo().isShowing() && !(ultimoDialogo() instanceof ProgressDialog)
                && shadowOf(ultimoDialogo()).getMessage() != null && shadowOf(ultimoDialogo()).getMessage().length() > 0);
        return shadowOf(ultimoDialogo()).getMessage().toString();
    }

    protected static AlertDialog ultimoDialogo() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
