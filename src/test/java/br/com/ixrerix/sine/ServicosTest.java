/*
 * Checks error reporting through Erros and the `servicos` fixture's error log, then calls the app
 * makes to its services: vacancies of the device's alert, the daily article and the function list
 * loaded by BuscarFuncoes. Reports are written asynchronously, so each count is awaited before it
 * is read. The function list lands in the shared Controler.funcao and in the adapter of the search
 * dialog's function field.
 */
package br.com.ixrerix.sine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.AutoCompleteTextView;

import br.com.ixrerix.mobile.Erros;
import br.com.ixrerix.mobile.ServidorJson;
import br.com.ixrerix.mobile.TipoAplicacao;
import br.com.ixrerix.sine.adapter.FuncaoAdapter;
import br.com.ixrerix.sine.bll.MiniCurriculo;
import br.com.ixrerix.stub.Dispositivo;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Error reports and the app's other public calls.
 */
public class ServicosTest extends AppTestBase {

    @Test
    public void errosAvisamEVaoParaOServicoDeLog() throws Exception {
        List<Throwable> repassados = new ArrayList<>();
        // The app's screens install their own default handler, which passes crashes on to this
        // one, so repassados collects what the app lets through.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> repassados.add(e));
        // RecuperarCurriculo for an unknown e-mail answers no curriculum.
        Controler.userLogado = new MiniCurriculo();
        Controler.userLogado.setEmail("ninguem@exemplo.com");
        CurriculoActivity tela = Robolectric.buildActivity(CurriculoActivity.class).setup().get();
        // Opening the form for an unknown user fails, shows the server notice and writes one
        // report whose stack trace names the null parameters.
        assertEquals("Ocorreu um problema com a comunicação com o servidor, tente novamente mais tarde.", aviso());
        espera(() -> servicos.errosGravados.size() == 1);
        JSONObject erro = servicos.errosGravados.get(0);
        assertEquals("SINE-Android", erro.getString("strAplicacao"));
        assertEquals("V - Erro - Servidor", erro.getString("strMensagem"));
        assertEquals("1.0", erro.getString("versao"));
        assertTrue(erro.getString("strStackTrace").contains("Parametros Null"));

        // With a second screen open, one crash gives one report, from that screen.
        Robolectric.buildActivity(PesquisaSalarialActivity.class).setup();
        RuntimeException falha = new RuntimeException("falha");
        // The default handler is now the app's own; one crash is fed to it directly.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), falha);
        espera(() -> servicos.errosGravados.size() >= 2);
        // The pause and the extra looper run give a duplicate report time to appear before the
        // count is required to be exactly two.
        Thread.sleep(500);
        espera(() -> true);
        assertEquals(2, servicos.errosGravados.size());
        assertEquals("Erro não indentificado", servicos.errosGravados.get(1).getString("strMensagem"));
        // The report names the most recently opened screen as its source.
        assertEquals(PesquisaSalarialActivity.class.toString(), servicos.errosGravados.get(1).getString("strSource"));
        // The crash is passed on unchanged, exactly once.
        assertEquals(List.of(falha), repassados);

        // The caller's action runs when the notice is closed; without a context nothing escapes.
        List<String> acoes = new ArrayList<>();
        Erros erros = new Erros(tela, "SINE-Android", "1.0", TipoAplicacao.PRD);
        // The listener runs when the notice's positive button is pressed.
        erros.ExecptionServidor(new Exception("falha"), null, (dialogo, botao) -> acoes.add("servidor"));
        clica(ultimoDialogo(), AlertDialog.BUTTON_POSITIVE);
        erros.erroServidorNull(null, (dialogo, botao) -> acoes.add("parametros"));
        clica(ultimoDialogo(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("servidor", "parametros"), acoes);
        // With a null context and no listener, the call returns without throwing.
        new Erros(null, "SINE-Android", "1.0", TipoAplicacao.PRD).ExecptionServidor(new Exception("falha"), null);
    }

    @Test
    public void vagasDoAlertaDoAparelhoArtigoEFuncoesDeUmaUrl() throws Exception {
        // The token ties the device IMEI to an e-mail with an alert, so the alert's vacancies are
        // found from the IMEI alone.
        servicos.tokens.put(Dispositivo.IMEI, new JSONObject().put("e", "ana@exemplo.com"));
        servicos.alertas.put("ana@exemplo.com", new ArrayList<>(List.of(new JSONObject().put("v", 1).put("f", "Vendedor").put("c", "Curitiba/PR"))));
        HomeActivity home = abreHome(null);
        List<JSONObject> vagas = new ArrayList<>(), artigo = new ArrayList<>();
        // Both calls answer asynchronously through the given callbacks.
        Servidor.vagasAlertaImei(home, BaseActivity.imei, vagas::add, null, false);
        Servidor.artigodoDia(home, artigo::add, null, false);
        espera(() -> vagas.size() == 1 && artigo.size() == 1);
        // The answer holds its vacancies in array v: here one, with id 1011.
        assertEquals(1011, vagas.get(0).getJSONArray("v").getJSONObject(0).getInt("v"));
        assertEquals(1, vagas.get(0).getJSONArray("v").length());
        assertEquals(2, artigo.get(0).getInt("s"));

        try (ServidorJson servidor = new ServidorJson(200, "{\"funcoes\":[{\"descricao\":\"Vendedor\"},{\"descricao\":\"Vendedor Externo\"}]}")) {
            // The search dialog is opened first, so BuscarFuncoes finds the function field to
            // attach its adapter to.
            shadowOf(home).clickMenuItem(R.id.menuPesquisar);
            AutoCompleteTextView funcao = ultimoDialogo().findViewById(R.id.actFuncaoPesquisa);
            new BuscarFuncoes(home).execute(new URL(servidor.url("/funcoes")));
            espera(() -> Controler.funcao != null);
            // Each description becomes one function, in the order received.
            assertEquals("Vendedor Externo", Controler.funcao.get(1).getFuncao());
            assertTrue(funcao.getAdapter() instanceof FuncaoAdapter);
            // The try-with-resources closes the local server once these checks are done.
            assertEquals(2, funcao.getAdapter().getCount());
        }
        // No function found while the field is empty.
        try (ServidorJson servidor = new ServidorJson(200, "{\"funcoes\":[]}")) {
            shadowOf(home).clickMenuItem(R.id.menuPesquisar);
            new BuscarFuncoes(home).execute(new URL(servidor.url("/funcoes")));
            // Controler.funcao still holds the previous list here, so the wait is for it to become
            // empty rather than non-null.
            espera(() -> Controler.funcao.isEmpty());
            assertTrue(ShadowToast.showedToast("Nenhuma função encontrada"));
        }
    }
}
