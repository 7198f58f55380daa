/*
 * Drives the alert, applied-vacancy and salary-survey screens as a user would, through menus,
 * dialogs and list rows. It checks the notices shown and the data held in servicos. Each screen
 * needs a logged-in user, set in Controler.userLogado before the screen starts. The helpers aviso,
 * clica, ultimoDialogo, espera, lista, abreHome and texto come from AppTestBase.
 */
package br.com.ixrerix.sine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ixrerix.sine.bll.MiniCurriculo;

import com.android.volley.Response;

import java.lang.reflect.Field;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AlertasTest extends AppTestBase {

    /**
     * The user's e-mail is the key under which servicos.alertas and servicos.candidaturas hold
     * that user's data.
     */
    private static void entrouComoAna() {
        Controler.userLogado = new MiniCurriculo();
        Controler.userLogado.setEmail("ana@exemplo.com");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void alertasListadosAdicionadosAbertosERemovidos() throws Exception {
        entrouComoAna();
        AlertasActivity tela = Robolectric.buildActivity(AlertasActivity.class).setup().get();
        // With no alerts stored, the screen opens with a notice that must be dismissed before the
        // menu is used.
        assertEquals("Não há alertas cadastrados", aviso());
        clica(ultimoDialogo(), AlertDialog.BUTTON_POSITIVE);

        shadowOf(tela).clickMenuItem(R.id.menuAdicionarAlerta);
        AlertDialog dialogo = ultimoDialogo();
        ((AutoCompleteTextView) dialogo.findViewById(R.id.actFuncaoPesquisa)).setText("Vendedor");
        ((AutoCompleteTextView) dialogo.findViewById(R.id.actCidadePesquisa)).setText("Fortaleza/CE");
        // Confirming saves the typed function and city as an alert, and the list then reloads with
        // one row.
        clica(dialogo, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Alerta cadastrado com sucesso", aviso());
        clica(ultimoDialogo(), AlertDialog.BUTTON_POSITIVE);
        ListView lista = tela.findViewById(R.id.lstAlertas);
        // The list fills asynchronously, so the test waits until the adapter exists and holds one
        // row.
        espera(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
        View linha = lista.getAdapter().getView(0, null, lista);
        assertEquals("Vendedor", ((TextView) linha.findViewById(R.id.txtFuncaoAlerta)).getText().toString());
        assertEquals("Fortaleza/CE", ((TextView) linha.findViewById(R.id.txtCidadeAlerta)).getText().toString());

        // The service refuses an addition (s 2): the notice, and the alerts stay on screen.
        Field resposta = AlertasActivity.class.getDeclaredField("responseResults");
        // responseResults is private, so reflection reaches the listener to hand it an answer with
        // s set to 2.
        resposta.setAccessible(true);
        ((Response.Listener<JSONObject>) resposta.get(tela)).onResponse(new JSONObject().put("s", 2));
        assertEquals("Ocorreu um problema com a comunicação com o servidor, tente novamente mais tarde.", aviso());
        clica(ultimoDialogo(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, lista.getAdapter().getCount());

        // A row's search icon starts HomeActivity for that function and city. The subtitle shows
        // the city's name without its state.
        linha.findViewById(R.id.imgBuscarVaga).performClick();
        HomeActivity home = abreHome(shadowOf(tela).getNextStartedActivity());
        assertEquals(1, lista(home).getExpandableListAdapter().getGroupCount());
        assertEquals("Vendedor em Fortaleza", home.getActionBar().getSubtitle());

        // The remove icon deletes the alert on screen and in servicos.
        linha.findViewById(R.id.imgRemoverAlerta).performClick();
        assertEquals("Alerta removido com sucesso.", aviso());
        assertEquals(0, lista.getAdapter().getCount());
        assertTrue(servicos.alertas.get("ana@exemplo.com").isEmpty());

        // The next alert, with the city left empty, is sent with no city.
        shadowOf(tela).clickMenuItem(R.id.menuAdicionarAlerta);
        ((AutoCompleteTextView) ultimoDialogo().findViewById(R.id.actFuncaoPesquisa)).setText("Pedreiro");
        clica(ultimoDialogo(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Alerta cadastrado com sucesso", aviso());
        JSONObject alerta = servicos.alertas.get("ana@exemplo.com").get(0);
        // The stored alert holds the function under f and the city under c.
        assertEquals("Pedreiro", alerta.getString("f"));
        assertEquals("", alerta.getString("c"));
    }

    @Test
    public void vagasJaCandidatadas() throws Exception {
        entrouComoAna();
        Robolectric.buildActivity(VagasJaCandidatadas.class).setup();
        // With no applications stored, the screen only shows this notice.
        assertEquals("Você não se candidatou a nenhuma vaga.", aviso());

        servicos.candidaturas.put("ana@exemplo.com", Set.of(1003));
        // The answer arrives while the user is in another app (the service waits until then): back
        // on the screen, the progress dialog is gone and the next one may show.
        ActivityController<VagasJaCandidatadas> controle;
        // The test holds the servicos lock while it starts, pauses and stops the screen, so the
        // answer is delivered only after the stop.
        synchronized (servicos) {
            controle = Robolectric.buildActivity(VagasJaCandidatadas.class).setup();
            controle.pause().stop();
        }
        VagasJaCandidatadas tela = controle.get();
        // The list fills while the screen is stopped, with one group for the single application.
        espera(() -> lista(tela) != null && lista(tela).getExpandableListAdapter().getGroupCount() == 1);
        controle.restart().resume();
        assertFalse(tela.progressDialog != null && tela.progressDialog.isShowing());
        // Checked after resume: the progress dialog is closed and its permit is back in the
        // semaphore.
        assertEquals(1, Controler.dialog.availablePermits());
        assertEquals("Vagas Já Candidatadas", tela.getActionBar().getSubtitle());
        View detalhes = lista(tela).getExpandableListAdapter().getChildView(0, 0, true, null, lista(tela));
        // A vacancy the user has already applied to shows no apply button in its details.
        assertEquals(View.GONE, detalhes.findViewById(R.id.butCandidatar).getVisibility());
    }

    @Test
    public void pesquisaSalarialAbertaDaHomeMostraOsNiveis() throws Exception {
        HomeActivity home = abreHome(null);
        shadowOf(home).clickMenuItem(R.id.menuPesquisaSalarial);
        // The menu item only starts the activity, so its intent is handed to Robolectric to build
        // the screen.
        PesquisaSalarialActivity tela = Robolectric.buildActivity(PesquisaSalarialActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(tela).clickMenuItem(R.id.menuAdicionarAlerta);
        AutoCompleteTextView funcao = ultimoDialogo().findViewById(R.id.actFuncaoPesquisaSalarial);
        // Opening the dialog loads the function suggestions, and there must be 75 of them before
        // anything is typed.
        assertEquals(75, funcao.getAdapter().getCount());
        clica(ultimoDialogo(), AlertDialog.BUTTON_POSITIVE);
        // Confirming with no function typed gives a notice and no search.
        assertEquals("Função em Branco", aviso());

        pesquisa(tela, "vendedor");
        TextView master = tela.findViewById(R.id.txtMaster);
        // Results arrive asynchronously, so the test waits for the last level to show a value
        // before reading the others.
        espera(() -> master.getText().toString().startsWith("Master: R$"));
        assertEquals("Salários de vendedor", texto(tela, R.id.txtDescricaoPesquisaSalarial));
        // Each level shows R$ followed by the value with two decimals.
        assertEquals("Trainee: R$ 1320.00", texto(tela, R.id.txtTrainee));
        assertEquals("Júnior: R$ 1760.25", texto(tela, R.id.txtJunior));
        assertEquals("Pleno: R$ 2200.50", texto(tela, R.id.txtPleno));
        assertEquals("Sênior: R$ 2850.25", texto(tela, R.id.txtSenior));
        assertEquals("Master: R$ 3500.00", texto(tela, R.id.txtMaster));

        // No vacancy of the function has a salary.
        pesquisa(tela, "Administrador");
        // With no salaries, every level reads A combinar in place of a value.
        espera(() -> master.getText().toString().equals("Master: A combinar"));
        assertEquals("Trainee: A combinar", texto(tela, R.id.txtTrainee));
    }

    /**
     * Opens the search dialog through the menu id that is also used for adding alerts, types the
     * function and confirms.
     */
    private static void pesquisa(PesquisaSalarialActivity tela, String funcao) {
        shadowOf(tela).clickMenuItem(R.id.menuAdicionarAlerta);
        ((AutoCompleteTextView) ultimoDialogo().findViewById(R.id.actFuncaoPesquisaSalarial)).setText(funcao);
        clica(ultimoDialogo(), AlertDialog.BUTTON_POSITIVE);
    }
}
