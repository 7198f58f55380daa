package br.com.ixrerix.sine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ixrerix.sine.bll.MiniCurriculo;

import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AlertasTest extends AppTestBase {

    private static void entrouComoAna() {
        Controler.userLogado = new MiniCurriculo();
        Controler.userLogado.setEmail("ana@exemplo.com");
    }

    @Test
    public void alertasListadosAdicionadosAbertosERemovidos() throws Exception {
        entrouComoAna();
        AlertasActivity tela = Robolectric.buildActivity(AlertasActivity.class).setup().get();
        assertEquals("Não há alertas cadastrados", aviso());
        clica(ultimoDialogo(), AlertDialog.BUTTON_POSITIVE);

        shadowOf(tela).clickMenuItem(R.id.menuAdicionarAlerta);
        AlertDialog dialogo = ultimoDialogo();
        ((AutoCompleteTextView) dialogo.findViewById(R.id.actFuncaoPesquisa)).setText("Vendedor");
        ((AutoCompleteTextView) dialogo.findViewById(R.id.actCidadePesquisa)).setText("Fortaleza/CE");
        clica(dialogo, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Alerta cadastrado com sucesso", aviso());
        clica(ultimoDialogo(), AlertDialog.BUTTON_POSITIVE);
        ListView lista = tela.findViewById(R.id.lstAlertas);
        espera(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
        View linha = lista.getAdapter().getView(0, null, lista);
        assertEquals("Vendedor", ((TextView) linha.findViewById(R.id.txtFuncaoAlerta)).getText().toString());
        assertEquals("Fortaleza/CE", ((TextView) linha.findViewById(R.id.txtCidadeAlerta)).getText().toString());

        linha.findViewById(R.id.imgBuscarVaga).performClick();
        HomeActivity home = abreHome(shadowOf(tela).getNextStartedActivity());
        assertEquals(1, lista(home).getExpandableListAdapter().getGroupCount());
        assertEquals("Vendedor em Fortaleza", home.getActionBar().getSubtitle());

        linha.findViewById(R.id.imgRemoverAlerta).performClick();
        assertEquals("Alerta removido com sucesso.", aviso());
        assertEquals(0, lista.getAdapter().getCount());
        assertTrue(servicos.alertas.get("ana@exemplo.com").isEmpty());
    }

    @Test
    public void vagasJaCandidatadas() throws Exception {
        entrouComoAna();
        Robolectric.buildActivity(VagasJaCandidatadas.class).setup();
        assertEquals("Você não se candidatou a nenhuma vaga.", aviso());

        servicos.candidaturas.put("ana@exemplo.com", Set.of(1003));
        VagasJaCandidatadas tela = Robolectric.buildActivity(VagasJaCandidatadas.class).setup().get();
        espera(() -> lista(tela) != null && lista(tela).getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("Vagas Já Candidatadas", tela.getActionBar().getSubtitle());
        View detalhes = lista(tela).getExpandableListAdapter().getChildView(0, 0, true, null, lista(tela));
        assertEquals(View.GONE, detalhes.findViewById(R.id.butCandidatar).getVisibility());
    }

    @Test
    public void pesquisaSalarialOfereceAsFuncoesLocais() throws Exception {
        PesquisaSalarialActivity tela = Robolectric.buildActivity(PesquisaSalarialActivity.class).setup().get();
        assertNotNull(shadowOf((View) tela.findViewById(R.id.btnCompartilhar)).getOnClickListener());
        shadowOf(tela).clickMenuItem(R.id.menuAdicionarAlerta);
        AlertDialog dialogo = ultimoDialogo();
        AutoCompleteTextView funcao = dialogo.findViewById(R.id.actFuncaoPesquisaSalarial);
        assertEquals(75, funcao.getAdapter().getCount());
        assertEquals("Administrador", funcao.getAdapter().getItem(0).toString());
        clica(dialogo, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Função em Branco", aviso());

        shadowOf(tela).clickMenuItem(R.id.menuAdicionarAlerta);
        dialogo = ultimoDialogo();
        ((AutoCompleteTextView) dialogo.findViewById(R.id.actFuncaoPesquisaSalarial)).setText("Vendedor");
        clica(dialogo, AlertDialog.BUTTON_POSITIVE);
        // The request's progress dialog closes when the service answers.
        espera(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && !d.isShowing()
                && "Carregando pesquisa salarial para Vendedor".equals(shadowOf((ProgressDialog) d).getMessage().toString())));
    }
}
