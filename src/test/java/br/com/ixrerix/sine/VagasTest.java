/*
 * Runs the vacancy flows of the app under Robolectric: the home list with its pages, the search
 * dialog with its suggestions and filter, and a push message that opens the new vacancies. Each
 * test builds HomeActivity and drives menus, dialogs and list rows through Robolectric's shadows.
 * It then waits with espera until the adapter, the action bar or the recorded errors reach the
 * expected state. lista, abreHome, ultimoDialogo, clica, aviso and servicos are inherited from
 * AppTestBase.
 */
package br.com.ixrerix.sine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.AutoCompleteTextView;

import br.com.ixrerix.sine.banco.BancoSINE;
import br.com.ixrerix.sine.bll.Vaga;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VagasTest extends AppTestBase {

    /**
     * Reads the shown text of the view with that id in a row; a view that is not a TextView fails
     * the test with a ClassCastException.
     */
    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    @Test
    public void homeMostraPrimeiraPaginaEPedeAProximaAoRolar() throws Exception {
        // 1002 was first seen on an earlier day, so it is not new any more.
        new BancoSINE(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("insert into TAB_vaga (idVaga, dataCadastro) values (?, ?)", new Object[] { 1002, 20200101 });
        // setup() takes the activity through create, start and resume; the controller is kept so
        // that the screen can be paused and resumed below.
        ActivityController<HomeActivity> controle = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controle.get();
        esperaPrimeiraPagina(home);
        ExpandableListView lista = lista(home);
        assertEquals("Vagas", home.getActionBar().getTitle());
        assertEquals(10, lista.getExpandableListAdapter().getGroupCount());
        View linha = lista.getExpandableListAdapter().getGroupView(1, false, null, lista);
        assertEquals("Motorista", texto(linha, R.id.txtFuncaoVaga));
        assertEquals("Belo Horizonte/MG", texto(linha, R.id.txtCidadeDetalhes));
        assertEquals("Confidencial", texto(linha, R.id.txtEmpresaVaga));
        // Group 1 is expected to be neither tagged new nor highlighted, and group 0 to be both, so
        // both visibility branches of a row are covered.
        assertEquals(View.GONE, linha.findViewById(R.id.txtVagaNova).getVisibility());
        assertEquals(View.GONE, linha.findViewById(R.id.imgDestaque).getVisibility());
        View primeira = lista.getExpandableListAdapter().getGroupView(0, false, null, lista);
        assertEquals(View.VISIBLE, primeira.findViewById(R.id.txtVagaNova).getVisibility());
        assertEquals(View.VISIBLE, primeira.findViewById(R.id.imgDestaque).getVisibility());
        assertEquals("R$ 1500.00", texto(lista.getExpandableListAdapter().getChildView(1, 0, true, null, lista), R.id.txtSalario));
        View detalhes = lista.getExpandableListAdapter().getChildView(0, 0, true, null, lista);
        assertEquals("A combinar", texto(detalhes, R.id.txtSalario));
        assertTrue(texto(detalhes, R.id.txtDetalhesVaga).startsWith("Vaga de Vendedor"));

        // Back on the screen from another one, scrolling still brings the next pages.
        controle.pause().resume();
        // Each pass scrolls to the last row and waits for one more page: 20, 30, then 32 groups,
        // the fourth page holding only the 2 rows left.
        for (int pagina = 2; pagina <= 4; pagina++) {
            lista.setSelection(lista.getCount() - 1);
            int esperadas = Math.min(pagina * 10, 32);
            espera(() -> lista.getExpandableListAdapter().getGroupCount() == esperadas);
        }
    }

    @Test
    public void pesquisaSugereDasListasLocaisEFiltra() throws Exception {
        HomeActivity home = abreHome(null);
        shadowOf(home).clickMenuItem(R.id.menuPesquisar);
        AlertDialog dialogo = ultimoDialogo();
        AutoCompleteTextView funcao = dialogo.findViewById(R.id.actFuncaoPesquisa);
        AutoCompleteTextView cidade = dialogo.findViewById(R.id.actCidadePesquisa);
        funcao.setText("vend");
        // AutoCompleteTextView filters its adapter asynchronously after setText, so the suggestion
        // count is awaited rather than read at once.
        espera(() -> funcao.getAdapter().getCount() == 2);
        assertEquals("Vendedor", funcao.getAdapter().getItem(0).toString());
        cidade.setText("sao ");
        // Lowercase "sao " finds names spelled São, so case and accents are ignored. The expected
        // order puts Luís before Paulo before Bernardo, which is not alphabetical, so the test
        // pins the adapter's own order.
        espera(() -> cidade.getAdapter().getCount() == 5);
        assertEquals("São Luís/MA", cidade.getAdapter().getItem(0).toString());
        assertEquals("São Paulo/SP", cidade.getAdapter().getItem(1).toString());
        assertEquals("São Bernardo do Campo/SP", cidade.getAdapter().getItem(2).toString());

        funcao.setText("Vendedor");
        cidade.setText("Fortaleza/CE");
        clica(dialogo, AlertDialog.BUTTON_POSITIVE);
        // Both the list and the subtitle must change; the subtitle names the city without its UF,
        // as in "Vendedor em Fortaleza".
        espera(() -> lista(home).getExpandableListAdapter().getGroupCount() == 1 && "Vendedor em Fortaleza".equals(home.getActionBar().getSubtitle()));

        // No result: the notice, then the unfiltered list again.
        shadowOf(home).clickMenuItem(R.id.menuPesquisar);
        dialogo = ultimoDialogo();
        ((AutoCompleteTextView) dialogo.findViewById(R.id.actFuncaoPesquisa)).setText("Garçom");
        ((AutoCompleteTextView) dialogo.findViewById(R.id.actCidadePesquisa)).setText("Sobral/CE");
        clica(dialogo, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Não há vagas de Garçom em Sobral", aviso());
        // Confirming the notice is what restores the unfiltered first page and the "Sine Mobile"
        // subtitle awaited next.
        clica(ultimoDialogo(), AlertDialog.BUTTON_POSITIVE);
        espera(() -> lista(home).getExpandableListAdapter().getGroupCount() == 10 && "Sine Mobile".equals(home.getActionBar().getSubtitle()));
    }

    @Test
    public void pushMostraAsVagasNovasNaHome() throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("br.com.ixrerix.sine")
                .putExtra("m", "2").putExtra("v", "{\"v\":[1003,1005]}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Robolectric records the service that the broadcast starts instead of running it, so the
        // test waits for the record and runs the service by hand.
        espera(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent entregue = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), entregue.getComponent().getClassName());
        // create() does not run the service's work; calling onHandleIntent directly runs it on the
        // test thread.
        Robolectric.buildService(GCMIntentService.class, entregue).create().get().onHandleIntent(entregue);

        NotificationManager notificacoes = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification notificacao = shadowOf(notificacoes).getNotification(1010);
        assertEquals("Há 2 novas vagas de emprego para você", shadowOf(notificacao).getContentText());
        // getSavedIntent gives the intent inside the notification's PendingIntent, which opens the
        // home screen as a tap would.
        Intent abre = shadowOf(notificacao.contentIntent).getSavedIntent();
        HomeActivity home = abreHome(abre);
        assertEquals("Vagas Novas", home.getActionBar().getSubtitle());
        assertEquals(2, lista(home).getExpandableListAdapter().getGroupCount());
        assertEquals("Técnico em Informática", ((Vaga) lista(home).getExpandableListAdapter().getGroup(1)).getFuncao().toString());
        // A count that is no number: the plain message, and the error goes to the log service.
        Intent estranho = new Intent().putExtra("m", "duas");
        Robolectric.buildService(GCMIntentService.class, estranho).create().get().onHandleIntent(estranho);
        // The notification is read under the same id 1010, so the plain message has replaced the
        // earlier one.
        assertEquals("Novas vagas de emprego para você", shadowOf(shadowOf(notificacoes).getNotification(1010)).getContentText());
        espera(() -> servicos.errosGravados.size() == 1);
        // The services object keeps each GravarErro request whole, so strMensagem is the field the
        // app sent.
        assertEquals("V - Erro - Alerta Vagas", servicos.errosGravados.get(0).getString("strMensagem"));
    }
}
