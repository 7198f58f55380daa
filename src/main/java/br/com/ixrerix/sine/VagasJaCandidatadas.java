/*
 * Shows the jobs the logged-in user has already applied for, fetched from the server. onResume
 * asks Servidor.vagaCandidatadas for the list while the local list is null or empty. The Volley
 * listener responseListaVagas then builds the screen with initComponentes, sets the action bar
 * titles and fills the list from the response. The layout is set only when a response arrives, not
 * in onCreate.
 */
package br.com.ixrerix.sine;

import android.os.Bundle;
import android.util.Log;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import br.com.ixrerix.mobile.widgets.Alert;
import br.com.ixrerix.sine.adapter.VagasAdapter;
import br.com.ixrerix.sine.bll.Vaga;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VagasJaCandidatadas extends BaseActivity {


    // Variaveis de layout
    private ExpandableListView elstResultado;
    private BaseExpandableListAdapter adapter;


    private List<Vaga> lista;

    public void initComponentes(){
        try {
            setContentView(R.layout.activity_resultadopesquisa);
            // Listview
            elstResultado = (ExpandableListView) findViewById(R.id.lstResultado);

            // The list is created once and reused; clearing it makes each response replace the
            // shown items rather than append to them.
            if (lista == null)
            {
                lista = new ArrayList<Vaga>();
            }
            lista.clear();
            // The adapter is given this same list object, so the Vaga items added later in
            // responseListaVagas land in the adapter's data.
            adapter =  new VagasAdapter(VagasJaCandidatadas.this, lista, erros, tracker, true);
            elstResultado.setAdapter(adapter);
            getActionBar().setDisplayHomeAsUpEnabled(false);
        } catch (Exception ex) {
            erros.ExecptionReport(ex, tracker, "iniciar a tela", getCurrentContext());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Only an empty or missing list triggers a request, so after a successful load, returning
        // to the screen keeps the old items. A reply with status 2 leaves the list empty, so every
        // later resume asks again.
        if (lista == null || lista.size() == 0){
            Servidor.vagaCandidatadas(getCurrentActivity(), Controler.userLogado.getEmail(), responseListaVagas, error, true);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private Response.Listener<JSONObject> responseListaVagas = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response == null) {
                    throw new Exception("Erro WS");
                }
                Log.i("Resposta Servidor", response.toString());
                initComponentes();

                preencheNome();

                // Status s: 1 carries the jobs in array v, 2 means none were found, 3 is a server
                // error sent to the catch block, and any other value adds nothing.
                switch (response.getInt("s")) {
                    case 1:
                        // sucesso
                        JSONArray lstVagas = response.getJSONArray("v");
                        if(lstVagas.length() != 0)
                        {
                            for (int x = 0; lstVagas.length() != x; x++) {
                                lista.add(new Vaga(lstVagas.getJSONObject(x), getApplicationContext()));
                            }
                        }
                        break;
                    case 2:
                        // nenhuma vaga candidatada
                        Alert.Show(getCurrentContext(), "Você não se candidatou a nenhuma vaga.");
                        break;
                    case 3:
                        // erro WS
                        throw new Exception("Erro no WS");
                    default:
                        break;
                }
                // The progress dialog is hidden on both the normal and the failing path.
                getCurrentActivity().esconderDialog();
            } catch (Exception ex) {
                getCurrentActivity().esconderDialog();
                erros.ExecptionServidor(ex,tracker);
            }
        }
    };

    private void preencheNome() {
        getActionBar().setTitle("Sine Mobile");
        getActionBar().setSubtitle("Vagas Já Candidatadas");
    }
}
