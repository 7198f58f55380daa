/*
 * Shows a paged list of job vacancies from a server and lets the user narrow it by function and
 * city through a search dialog. onResume reads the launching intent to choose one of two requests:
 * the list of vacancies named by a notification, handled by responseListaVagas, or a normal
 * search, handled by responseResult. Both handlers rebuild the screen with initComponentes and
 * append parsed Vaga rows to the shared lista. While maisPaginas is set, the scroll listener
 * requests later pages into responseResultSegunda, and zeraContagem resets the paging state before
 * each fresh first-page request. The options menu and the login handlers read and update the
 * shared Controler.userLogado, and onStart and onStop bracket an App Indexing view with the
 * GoogleApiClient built in onCreate.
 */
package br.com.ixrerix.sine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.ixrerix.mobile.widgets.Alert;
import br.com.ixrerix.sine.adapter.PortugueseAutoCompleteAdapter;
import br.com.ixrerix.sine.adapter.VagasAdapter;
import br.com.ixrerix.sine.bll.Cidade;
import br.com.ixrerix.sine.bll.Funcao;
import br.com.ixrerix.sine.bll.MiniCurriculo;
import br.com.ixrerix.sine.bll.Vaga;
import br.com.ixrerix.sine.componente.PortugueseCompleteTextView;

import com.android.volley.Response;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
    /**
     * Bound to the list view by initComponentes; every handler that adds rows relies on it being
     * set before it calls notifyDataSetChanged.
     */
    private BaseExpandableListAdapter adapter;
    /**
     * Page number sent with every search; zeraContagem sets it back to 1 and the scroll listener
     * raises it by one per extra page.
     */
    private int pagina;
    /**
     * Taken from the response's "p" flag; while false the scroll listener never asks for another
     * page.
     */
    private boolean maisPaginas;
    /**
     * Rows on screen; initComponentes clears it before a first page is parsed, while later pages
     * are only appended.
     */
    private List<Vaga> lista;
    /**
     * Null means no function filter; the same null rule holds for cidade.
     */
    private Funcao funcao;
    private Cidade cidade;
    /**
     * Passed unchanged to every search; only the no-results retry assigns it, to an empty string.
     */
    private String estado;
    /**
     * Footer made visible while a later page loads and hidden when responseResultSegunda finishes.
     */
    private LinearLayout lilCarregandoVagas;
    /**
     * Endless-scroll state: a new page is requested when no more than this many rows remain below
     * the visible ones.
     */
    private int visibleThreshold = 2;
    /**
     * Item count seen when the last load completed; the list must grow past it before another page
     * may be requested.
     */
    private int previousTotal = 0;
    /**
     * True while a page request is pending, which blocks duplicate requests from repeated scroll
     * events.
     */
    private boolean loading = true;
    /**
     * Set when the user picks a function suggestion, so the dismiss listener does not reopen the
     * dropdown.
     */
    private boolean funcaoSelecionada = false;
    private AlertDialog alertaNaoGovernamental;
    /**
     * Filled from the intent extra of the same name when the activity is started with the
     * "notificacaoVagas" action, then sent to Servidor.buscaListaVagas.
     */
    private String[] vagasNotificacao;

    /**
     * Set from outside through setRespostaVazia; the function field's dismiss listener reopens the
     * dropdown only while it equals 1.
     */
    private int respostaVazia = 0;

    public void setRespostaVazia(int valor){
        respostaVazia = valor;
    }

    /**
     * Both URIs are given to the App Indexing view and viewEnd calls in onStart and onStop.
     */
    static final Uri APP_URI = Uri.parse("android-app://br.com.ixrerix.sine/sine/vagas");
    static final Uri WEB_URL = Uri.parse("http://www.vagas-app.example");
    /**
     * Recreated by InicializarArrayAdapters every time the search dialog is built, so they are
     * null until the first search.
     */
    private PortugueseCompleteTextView actFuncaoPesquisa = null, actCidadePesquisa = null;


    /**
     * Resets the content view, empties lista, binds a new VagasAdapter and attaches the scroll
     * listener. The first-page handlers call it before parsing, so each first page replaces the
     * earlier rows instead of being added to them. Failures are reported through erros and are not
     * rethrown.
     */
    public void initComponentes() {
        try {
            setContentView(R.layout.activity_resultadopesquisa);
            ExpandableListView elstResultado = (ExpandableListView) findViewById(R.id.lstResultado);

            // lista is still null on the first response after creation.
            if (lista == null)
                lista = new ArrayList<Vaga>();

            lista.clear();
            adapter = new VagasAdapter(this, lista, erros, tracker);
            elstResultado.setAdapter(adapter);
            elstResultado.setOnScrollListener(scroll);

            lilCarregandoVagas = (LinearLayout) findViewById(R.id.lilCarregandoVagas);
            // The up arrow is turned off on this screen.
            getActionBar().setDisplayHomeAsUpEnabled(false);
        } catch (Exception e) {
            erros.ExecptionReport(e, tracker, "iniciar a tela", getCurrentContext());
        }
    }

    public boolean getFuncaoSelecionada() {
        return funcaoSelecionada;
    }

    public AutoCompleteTextView getActFuncaoPesquisa() {
        return actFuncaoPesquisa;
    }

    /**
     * Created once in onCreate and attached to the fresh fields each time the dialog is inflated.
     */
    private PortugueseAutoCompleteAdapter<Cidade> adapterCidade = null;
    private PortugueseAutoCompleteAdapter<Funcao> adapterFuncao = null;

    /**
     * Inflates a new search layout into the view field and wires both autocomplete fields to the
     * shared adapters, with their progress bars and thresholds. Function suggestions use a
     * threshold of 3 characters and city suggestions a threshold of 2. pesquisar must call this
     * before it reads actFuncaoPesquisa or actCidadePesquisa.
     */
    public void InicializarArrayAdapters() {
        view = LayoutInflater.from(getCurrentContext()).inflate(R.layout.dialog_pesquisar, null);

        actFuncaoPesquisa = (PortugueseCompleteTextView) view.findViewById(R.id.actFuncaoPesquisa);
        actCidadePesquisa = (PortugueseCompleteTextView) view.findViewById(R.id.actCidadePesquisa);
        actFuncaoPesquisa.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        actCidadePesquisa.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        actFuncaoPesquisa.setLoadingIndicator((ProgressBar) view.findViewById(R.id.pbFuncaoPesquisa));
        actCidadePesquisa.setLoadingIndicator((ProgressBar) view.findViewById(R.id.pbCidadePesquisa));

        actFuncaoPesquisa.setAdapter(adapterFuncao);
        actCidadePesquisa.setAdapter(adapterCidade);
        actFuncaoPesquisa.setThreshold(3);
        actCidadePesquisa.setThreshold(2);

        actFuncaoPesquisa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks a real pick so the dismiss listener leaves the dropdown closed.
                funcaoSelecionada = true;
                actFuncaoPesquisa.dismissDropDown();

            }
        });
        actFuncaoPesquisa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The comparison is strict: with the threshold of 3, explicit filtering starts at
                // the fourth character.
                if (s.length() > actFuncaoPesquisa.getThreshold()) {
                    adapterFuncao.getFilter().filter(s);
                }
            }
        });
        actCidadePesquisa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With the city threshold of 2, explicit filtering starts at the third character.
                if (s.length() > actCidadePesquisa.getThreshold()) {
                    adapterCidade.getFilter().filter(s);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An intent with the notification action is expected to carry extras, because getExtras is
        // read without a null check.
        if (getIntent() != null) {
            if (("notificacaoVagas".equals(getIntent().getAction()))) {
                vagasNotificacao = getIntent().getExtras().getStringArray("vagasNotificacao");
            }
        }

        // The disclaimer dialog is built and shown on every onCreate, and so again each time the
        // activity is recreated.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("UTILIDADE PÚBLICA");
        builder.setMessage("O vagas-app.example não possui relação com instituições do Governo. Lutamos contra o desemprego com recursos próprios!");
        builder.setPositiveButton("Entendi", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertaNaoGovernamental = builder.create();
        alertaNaoGovernamental.show();
        // Built here and connected only in onStart, so onStart and onStop always find it.
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.APP_INDEX_API).build();
        // Both adapters start with no data; the search fields fill them through their filters.
        adapterCidade = new PortugueseAutoCompleteAdapter<Cidade>(getCurrentContext(), android.R.layout.simple_dropdown_item_1line, null, new Cidade());
        adapterFuncao = new PortugueseAutoCompleteAdapter<Funcao>(getCurrentContext(), android.R.layout.simple_dropdown_item_1line, null, new Funcao());
        adapterFuncao.setNotifyOnChange(false);
        adapterCidade.setNotifyOnChange(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces onPrepareOptionsMenu to run again, so the menu matches the login state on every
        // return to this screen.
        invalidateOptionsMenu();
        // Ensures getEmail has an object to run on when no user is stored, as after a failed login.
        if (Controler.userLogado == null) {
            Controler.userLogado = new MiniCurriculo();
        }

        boolean alertaVagas = false;
        Bundle params;
        Intent it = getIntent();
        Uri data = it.getData();
        if (data != null)
            Log.i("br.com.ixrerix.sine", data.toString());
        if (it != null) {
            params = it.getExtras();
            if (params != null) {
                try {
                    // With "alerta" true, the function and city extras are ignored and the filters
                    // keep their earlier values.
                    alertaVagas = params.getBoolean("alerta");
                    if (!alertaVagas) {
                        // A missing value, "Todas" or an empty string all mean no filter; the same
                        // rule is applied to "cidade" below.
                        if (params.getString("funcao") == null || params.getString("funcao").equals("Todas") || params.getString("funcao").equals(""))
                            funcao = null;
                        else
                            funcao = new Funcao(params.getString("funcao"));
                        if (params.getString("cidade") == null || params.getString("cidade").equals("Todas") || params.getString("cidade").equals("")) {
                            cidade = null;
                        } else
                            cidade = new Cidade(params.getString("cidade"));
                    }
                } catch (Exception e) {
                    erros.ExecptionReport(e, tracker, "iniciar a tela", getCurrentContext());
                }
            }
        }

        // The alert path requests the notified list even when rows are already shown; the normal
        // path below does not.
        if (alertaVagas) {
            try {
                if (tracker != null)
                    tracker.send(new HitBuilders.EventBuilder().setCategory("Usuario").setAction("Alerta de Vagas").setLabel("Abriu").build());

                zeraContagem();
                // The result goes to responseListaVagas, which falls back to a normal search when
                // the list comes back empty.
                Servidor.buscaListaVagas(getCurrentActivity(), vagasNotificacao, responseListaVagas, error);
            } catch (Exception e) {
                erros.ExecptionLog("Alerta de Vagas", e, tracker);
                zeraContagem();
                if (lista == null || lista.size() == 0) {
                    // If the alert request throws, a normal first-page search runs, but only when
                    // nothing is listed yet.
                    Servidor.buscaVagas(getCurrentActivity(), funcao, cidade, estado, Controler.userLogado.getEmail(), pagina, responseResult, error, true);
                }
            }
        } else {
            // Paging restarts only with a new first page; rows kept on return keep their paging.
            if (lista == null || lista.size() == 0) {
                zeraContagem();
                Servidor.buscaVagas(getCurrentActivity(), funcao, cidade, estado, Controler.userLogado.getEmail(), pagina, responseResult, error, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Shorthand for the normal titles that depend on the filters.
     */
    private void preencheNome() {
        preencheNome(false);
    }

    /**
     * Sets the action bar from the filters. For example, funcao "Motorista" with cidade "Recife"
     * gives title "Vagas" and subtitle "Motorista em Recife". Alert mode ignores both filters.
     */
    private void preencheNome(boolean alerta) {
        if (alerta) {
            getActionBar().setTitle("Sine Mobile");
            getActionBar().setSubtitle("Vagas Novas");
        } else if (funcao == null && cidade == null) {
            getActionBar().setTitle("Vagas");
            getActionBar().setSubtitle("Sine Mobile");
        } else if (funcao != null && cidade == null) {
            getActionBar().setTitle("Vagas");
            getActionBar().setSubtitle(funcao.getFuncao());
        } else if (funcao == null && cidade != null) {
            getActionBar().setTitle("Vagas");
            getActionBar().setSubtitle(cidade.getCidade());
        } else {
            getActionBar().setTitle("Vagas");
            getActionBar().setSubtitle(funcao.getFuncao() + " em " + cidade.getCidade());
        }
    }

    /**
     * Holds the most recently inflated dialog layout; InicializarArrayAdapters fills it and the
     * search button passes it to hiddenKeyboard.
     */
    private View view = null;

    /**
     * Clears both filters, then shows the search dialog. The positive button sets only the filters
     * the user filled in and starts a fresh first-page search. The dialog has no negative button.
     */
    private void pesquisar() {
        cidade = null;
        funcao = null;

        InicializarArrayAdapters();

        AlertDialog.Builder dialogs = new AlertDialog.Builder(getCurrentContext());
        try {
            // AutoCompleteTextView.setOnDismissListener exists only from API level 17, hence the
            // version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                actFuncaoPesquisa.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // When more than one character is typed and respostaVazia is 1, the
                        // keyboard is hidden and the dropdown is reopened unless a suggestion was
                        // picked.
                        if (actFuncaoPesquisa.getText().length() > 1 && respostaVazia == 1) {
                            InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            in.hideSoftInputFromWindow(actFuncaoPesquisa.getApplicationWindowToken(), 0);
                            if (!funcaoSelecionada)
                                actFuncaoPesquisa.showDropDown();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        dialogs.setTitle("Pesquise Vagas");
        dialogs.setView(view);
        dialogs.setPositiveButton("Pesquisar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reset so the next dialog starts without a picked suggestion.
                funcaoSelecionada = false;
                actFuncaoPesquisa.dismissDropDown();

                // An empty function field leaves funcao null; otherwise the trimmed text becomes
                // the filter.
                if (actFuncaoPesquisa.getText().toString() == null || actFuncaoPesquisa.getText().toString().equals("")) {
                } else {
                    funcao = new Funcao(actFuncaoPesquisa.getText().toString().trim());
                }
                // A city counts only with at least 3 characters after trimming: "  Rio " becomes
                // "Rio" and is used, while "SP" is ignored.
                if (actCidadePesquisa.getText().toString() == null || actCidadePesquisa.getText().toString().equals("") || actCidadePesquisa.getText().toString().trim().length() < 3) {
                } else
                    cidade = new Cidade(actCidadePesquisa.getText().toString().trim());

                // The old rows are cleared and the adapter is notified at once, so the previous
                // results disappear while the new request runs.
                if (lista == null)
                    lista = new ArrayList<Vaga>();
                lista.clear();
                if (adapter == null)
                    adapter = new VagasAdapter(HomeActivity.this, lista, erros, tracker);
                adapter.notifyDataSetChanged();
                preencheNome();
                // The analytics label follows the same four cases as the title, e.g. "Motorista -
                // Recife" when both filters are set.
                if (funcao == null && cidade == null) {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("Usuario").setAction("Pesquisa").setLabel("Pesquisa Geral").build());
                } else if (funcao != null && cidade == null) {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("Usuario").setAction("Pesquisa").setLabel(funcao.getFuncao()).build());
                } else if (funcao == null && cidade != null) {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("Usuario").setAction("Pesquisa").setLabel(cidade.getCidade()).build());
                } else {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("Usuario").setAction("Pesquisa").setLabel(funcao.getFuncao() + " - " + cidade.getCidade()).build());
                }
                // Must run before the request so that it asks for page 1 with the scroll state
                // reset.
                zeraContagem();

                // Guards the getEmail call on the next line when no user is stored.
                if (Controler.userLogado == null) {
                    Controler.userLogado = new MiniCurriculo();
                }
                Servidor.buscaVagas(getCurrentActivity(), funcao, cidade, estado, Controler.userLogado.getEmail(), pagina, responseResult, error, true);
                hiddenKeyboard(view);
            }
        });
        final AlertDialog dialogo = dialogs.create();
        // Lets the dialog resize when the soft keyboard opens, so the fields stay visible.
        dialogo.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogo.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu replaces these items each time the menu is prepared.
        getMenuInflater().inflate(R.menu.activity_menu_home, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Without clear, inflating again would add a second copy of every item.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        if (Controler.userLogado == null) {
            Controler.userLogado = new MiniCurriculo();
        }
        // A user object with no CPF counts as logged out, including the empty MiniCurriculo placed
        // here or in onResume.
        if (Controler.userLogado.getCpf() == null) {
            inflater.inflate(R.menu.activity_menu_home_nao_logado, menu);
        } else {
            inflater.inflate(R.menu.activity_menu_home, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuPesquisar:
                pesquisar();
                break;
            case R.id.menuVagasCandidatadas:
                Intent it = new Intent(getCurrentContext(), VagasJaCandidatadas.class);
                startActivity(it);
                break;
            case R.id.menuAlertas:
                it = new Intent(getCurrentContext(), AlertasActivity.class);
                startActivity(it);
                break;
            case R.id.menuAtualizarCV:
                tracker.send(new HitBuilders.EventBuilder().setCategory("Usuario").setAction("Curriculo").setLabel("Atualização").build());
                it = new Intent(getCurrentContext(), CurriculoActivity.class);
                startActivity(it);
                break;
            case R.id.menuPesquisaSalarial:
                it = new Intent(getCurrentContext(), PesquisaSalarialActivity.class);
                startActivity(it);
                break;
            // Logging out only drops the shared user and rebuilds the menu; later code recreates
            // an empty MiniCurriculo when it needs one.
            case R.id.menuSair:
                Controler.userLogado = null;
                invalidateOptionsMenu();
                break;
            case R.id.menuLogar:
                logar(responseLogar);
                break;
            case R.id.menuCadastrar:
                tracker.send(new HitBuilders.EventBuilder().setCategory("Usuario").setAction("Curriculo").setLabel("Cadastro").build());
                it = new Intent(getCurrentContext(), CurriculoActivity.class);
                startActivity(it);
                break;
        }
        return true;
    }

    /**
     * Fills the shared user from the returned JSON and refreshes the menu. A null response is
     * turned into an exception, so the error path also hides the progress dialog.
     */
    private Response.Listener<JSONObject> responseDadosUsuario = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject jo) {
            try {
                if (jo == null) {
                    throw new Exception("Erro WS");
                }
                Log.i("Resposta Servidor", jo.toString());

                if (Controler.userLogado == null)
                    Controler.userLogado = new MiniCurriculo();
                Controler.userLogado.popula(jo);
                invalidateOptionsMenu();
                getCurrentActivity().esconderDialog();
            } catch (Exception e) {
                getCurrentActivity().esconderDialog();
                erros.ExecptionServidor(e, tracker);
            }
        }
    };

    /**
     * Acts on the integer status "s". With 0 it clears the user and shows an alert. With 1 it
     * refreshes the menu, requests the user's data into responseDadosUsuario and calls
     * registerInBackground. With 2 it clears the user and opens CurriculoActivity. With 3 it
     * clears the user and throws. The progress dialog is hidden on both the normal and the error
     * path.
     */
    private Response.Listener<JSONObject> responseLogar = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject jo) {
            try {
                if (jo == null) {
                    throw new Exception("Erro WS");
                }
                Log.i("Resposta Servidor", jo.toString());

                if (jo.getInt("s") == 0) {
                    Controler.userLogado = null;
                    Alert.Show(getCurrentContext(),"Este e-mail já está cadastrado no SINE e data de nascimento está incorreta!");
                }
                if (jo.getInt("s") == 3) {
                    Controler.userLogado = null;
                    throw new Exception("Erro no WS");
                }
                if (jo.getInt("s") == 1) {
                    Toast.makeText(getCurrentContext(), "Conectado no SINE", Toast.LENGTH_LONG).show();
                    invalidateOptionsMenu();
                    Servidor.dadosUsuario(getCurrentActivity(), Controler.userLogado.getEmail(), responseDadosUsuario, error, false);
                    registerInBackground(getCurrentContext(), Controler.userLogado.getEmail());
                }
                if (jo.getInt("s") == 2) {
                    Controler.userLogado = null;
                    Intent it = new Intent(getCurrentContext(), CurriculoActivity.class);
                    startActivity(it);
                }
                getCurrentActivity().esconderDialog();
            } catch (Exception e) {
                getCurrentActivity().esconderDialog();
                erros.ExecptionServidor(e, tracker);
            }
        }
    };

    /**
     * Handles a first page. initComponentes empties the list, each element of "v" becomes a Vaga,
     * and "p" decides whether scrolling may load more.
     */
    private Response.Listener<JSONObject> responseResult = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject jo) {
            try {
                if (jo == null) {
                    throw new Exception("Erro WS");
                }
                Log.i("Resposta Servidor", jo.toString());
                initComponentes();
                JSONArray lstVagas = jo.getJSONArray("v");
                if (lstVagas.length() != 0) {
                    for (int x = 0; lstVagas.length() != x; x++) {
                        lista.add(new Vaga(lstVagas.getJSONObject(x), getCurrentContext()));
                    }
                    // Only read when rows arrived; in the empty case below, zeraContagem leaves
                    // maisPaginas false.
                    maisPaginas = jo.getBoolean("p");
                } else {
                    // The message follows the filters: with only funcao "Motorista" it reads "Não
                    // há vagas de Motorista".
                    String mensagem;
                    if (funcao == null && cidade == null) {
                        mensagem = "Não há vagas no momento";
                    } else if (funcao != null && cidade == null) {
                        mensagem = "Não há vagas de " + funcao.getFuncao();
                    } else if (funcao == null && cidade != null) {
                        mensagem = "Não há vagas em " + cidade.getCidade();
                    } else {
                        mensagem = "Não há vagas de " + funcao.getFuncao() + " em " + cidade.getCidade();
                    }

                    Alert.Show(getCurrentContext(), mensagem, "Aviso", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing the alert button drops every filter and asks again for page
                            // 1 with no function, city or e-mail, handled by this same listener.
                            getActionBar().setTitle("Sine Mobile");
                            getActionBar().setSubtitle("Vagas");

                            funcao = null;
                            cidade = null;
                            estado = "";
                            zeraContagem();

                            Servidor.buscaVagas(getCurrentActivity(), null, null, estado, null, 1, responseResult, error, true);
                        }
                    });
                    // Resets paging at once, so the empty result cannot trigger a scroll request
                    // before the user answers.
                    zeraContagem();
                }
                preencheNome();
                getCurrentActivity().esconderDialog();
            } catch (Exception e) {
                getCurrentActivity().esconderDialog();
                erros.ExecptionServidor(e, tracker);
            }
        }
    };

    /**
     * Handles the notification list, which arrives as one page: maisPaginas is forced false, so
     * scrolling never asks for more. An empty list starts a normal first-page search into
     * responseResult, which sets maisPaginas again when its response arrives.
     */
    private Response.Listener<JSONObject> responseListaVagas = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject jo) {
            try {
                if (jo == null) {
                    throw new Exception("Erro WS");
                }
                Log.i("Resposta Servidor", jo.toString());

                initComponentes();
                JSONArray lstVagas = jo.getJSONArray("v");
                if (lstVagas.length() != 0) {
                    for (int x = 0; lstVagas.length() != x; x++) {
                        lista.add(new Vaga(lstVagas.getJSONObject(x), getCurrentContext()));
                    }
                } else {
                    zeraContagem();
                    Servidor.buscaVagas(getCurrentActivity(), funcao, cidade, estado, Controler.userLogado.getEmail(), pagina, responseResult, error, true);
                }

                maisPaginas = false;
                // Alert titles are used even after an empty result has started the fallback
                // search; responseResult then sets the normal titles.
                preencheNome(true);
                getCurrentActivity().esconderDialog();
            } catch (Exception e) {
                getCurrentActivity().esconderDialog();
                erros.ExecptionServidor(e, tracker);
            }
        }
    };

    /**
     * Handles later pages: rows are only appended, since initComponentes is not called, and the
     * loading footer is hidden afterwards. An empty page shows a toast and resets the paging
     * counters before "p" is read again.
     */
    private Response.Listener<JSONObject> responseResultSegunda = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject jo) {
            try {
                if (jo == null) {
                    throw new Exception("Erro WS");
                }

                Log.i("Resposta Servidor", jo.toString());

                JSONArray lstVagas = jo.getJSONArray("v");
                if (lstVagas == null || lstVagas.length() == 0) {
                    Toast.makeText(getCurrentContext(), "Não há mais vagas", Toast.LENGTH_SHORT).show();
                    zeraContagem();
                } else
                    for (int x = 0; lstVagas.length() != x; x++) {
                        lista.add(new Vaga(lstVagas.getJSONObject(x), getCurrentContext()));
                    }
                maisPaginas = jo.getBoolean("p");

                adapter.notifyDataSetChanged();
                lilCarregandoVagas.setVisibility(View.GONE);
            } catch (Exception e) {
                erros.ExecptionServidor(e, tracker);
            }
        }
    };

    /**
     * Resets paging to a list that starts over: page 1, no more pages known and loading set. Every
     * fresh first-page request calls this first, so the scroll listener's counters match the new
     * list.
     */
    public void zeraContagem() {
        maisPaginas = false;
        pagina = 1;
        visibleThreshold = 2;
        previousTotal = 0;
        loading = true;
    }

    private AbsListView.OnScrollListener scroll = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // A pending load ends once the list has more rows than at the last load; that count
            // becomes the new baseline.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // busca a próxima página quando o fim da lista se aproxima
            if (maisPaginas && !loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                lilCarregandoVagas.setVisibility(View.VISIBLE);
                pagina++;
                if (Controler.userLogado == null)
                    Controler.userLogado = new MiniCurriculo();
                Servidor.buscaVagas(getCurrentActivity(), funcao, cidade, estado, Controler.userLogado.getEmail(), pagina, responseResultSegunda, error, false);
                // Blocks further requests until the list grows past previousTotal.
                loading = true;
            }
        }
    };
    /**
     * Connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient mClient;

    @Override
    public void onStart() {
        super.onStart();

        // Connects before view is called, and onStop calls viewEnd before disconnect, so each App
        // Indexing call runs while the client is connected.
        mClient.connect();
        AppIndex.AppIndexApi.view(mClient, this, APP_URI, "SINE Mobile", WEB_URL, null);
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.viewEnd(mClient, this, APP_URI);
        mClient.disconnect();
    }
}
