/*
 * Shows the logged-in user's job alerts and lets them register a new one through a dialog with two
 * autocomplete fields, one for a job function and one for a city. Each onResume rebuilds the
 * screen and asks Servidor.AlertaVagas for the alerts, and responseResult turns the reply into
 * Alerta rows on the list. The add-alert menu item opens adicionarAlerta, which builds a fresh
 * dialog view and sends the typed values through Servidor.adicionarAlerta. Its reply goes to
 * responseResults, which on success reloads the list through the same responseResult path. The
 * fields lista, adapter, funcaoSelecionada and respostaVazia are shared between these callbacks
 * and the dialog listeners.
 */
package br.com.ixrerix.sine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.ixrerix.mobile.widgets.Alert;
import br.com.ixrerix.sine.adapter.AlertaAdapter;
import br.com.ixrerix.sine.adapter.PortugueseAutoCompleteAdapter;
import br.com.ixrerix.sine.bll.Alerta;
import br.com.ixrerix.sine.bll.Cidade;
import br.com.ixrerix.sine.bll.Funcao;
import br.com.ixrerix.sine.componente.PortugueseCompleteTextView;

import com.android.volley.Response;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertasActivity extends BaseActivity {
    private ListView lstAlertas;
    private List<Alerta> lista;
    private ArrayAdapter<Alerta> adapter;
    private String estado;
    private Cidade cidade;
    private Funcao funcao;
    /**
     * Becomes true when a function suggestion is clicked and is reset to false whenever a new
     * add-alert dialog opens; the dismiss listener reopens the dropdown only while it is false.
     */
    private boolean funcaoSelecionada = false;
    /**
     * Changed only from outside through setRespostaVazia; the function field's dismiss listener
     * acts only when it holds exactly 1.
     */
    private int respostaVazia = 0;

    public void setRespostaVazia(int valor){
        respostaVazia = valor;
    }
    public boolean getFuncaoSelecionada(){
        return funcaoSelecionada;
    }

    private PortugueseCompleteTextView actFuncaoPesquisa = null;
    private PortugueseCompleteTextView actCidadePesquisa = null;
    private PortugueseAutoCompleteAdapter<Cidade> adapterCidade = null;
    private PortugueseAutoCompleteAdapter<Funcao> adapterFuncao = null;
    private View view = null;

    public PortugueseCompleteTextView getActFuncaoPesquisa(){
        return actFuncaoPesquisa;
    }
    /**
     * Inflates a new dialog_pesquisar view on every call, so each dialog gets its own fields, but
     * both fields are bound to the adapters built once in onCreate. It must therefore run after
     * onCreate and before anything reads actFuncaoPesquisa or view.
     */
    public void InicializarArrayAdapters() {
        view = LayoutInflater.from(getCurrentContext()).inflate(R.layout.dialog_pesquisar, null);
        actFuncaoPesquisa = (PortugueseCompleteTextView) view.findViewById(R.id.actFuncaoPesquisa);
        actCidadePesquisa = (PortugueseCompleteTextView) view.findViewById(R.id.actCidadePesquisa);
        actFuncaoPesquisa.setDropDownHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        actCidadePesquisa.setDropDownHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        actFuncaoPesquisa.setLoadingIndicator((ProgressBar) view.findViewById(R.id.pbFuncaoPesquisa));
        actCidadePesquisa.setLoadingIndicator((ProgressBar) view.findViewById(R.id.pbCidadePesquisa));
        actFuncaoPesquisa.setAdapter(adapterFuncao);
        actCidadePesquisa.setAdapter(adapterCidade);
        // The text watchers below filter only when the length is greater than the threshold: "eng"
        // (3 characters) is not filtered by hand, "enge" (4) is. For the city field the manual
        // filter starts at 3 characters.
        actFuncaoPesquisa.setThreshold(3);
        actCidadePesquisa.setThreshold(2);
        // OnDismissListener exists only from API 17, so on older devices the dropdown is never
        // reopened this way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            actFuncaoPesquisa.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // With more than one character typed and respostaVazia at 1, a dismissed
                    // dropdown hides the keyboard and reopens unless a suggestion was already
                    // picked.
                    if (actFuncaoPesquisa.getText().length() > 1 && respostaVazia == 1) {
                        InputMethodManager in = (InputMethodManager) AlertasActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(actFuncaoPesquisa.getApplicationWindowToken(), 0);

                        if (!funcaoSelecionada) {
                            actFuncaoPesquisa.showDropDown();
                        }
                    }
                }
            });
        }
        // Setting the flag before dismissing keeps the dismiss listener from reopening the list
        // after a pick.
        actFuncaoPesquisa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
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
                // Filters the shared adapter on top of the filtering the view starts on its own
                // once the threshold is reached.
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
                if (s.length() > actCidadePesquisa.getThreshold()) {
                    adapterCidade.getFilter().filter(s);
                }
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both adapters start with null data and a blank Cidade or Funcao instance, and they live
        // for the whole activity. With setNotifyOnChange(false), changes made through the
        // adapter's add, remove or clear methods do not redraw the dropdown on their own.
        setContentView(R.layout.activity_alertas);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        adapterCidade = new PortugueseAutoCompleteAdapter<Cidade>(
                getCurrentContext(),
                android.R.layout.simple_dropdown_item_1line, null, new Cidade());
        adapterFuncao = new PortugueseAutoCompleteAdapter<Funcao>(
                getCurrentContext(),
                android.R.layout.simple_dropdown_item_1line, null, new Funcao());
        adapterFuncao.setNotifyOnChange(false);
        adapterCidade.setNotifyOnChange(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout is set again on every resume, so lstAlertas is a new ListView and lista a new
        // list each time; with no logged-in user the activity closes instead of loading.
        setContentView(R.layout.activity_alertas);
        lstAlertas = (ListView) findViewById(R.id.lstAlertas);
        lista = new ArrayList<Alerta>();
        if(Controler.userLogado != null)
            Servidor.AlertaVagas(BaseActivity.getCurrentActivity(), Controler.userLogado.getEmail(), responseResult, error,true);
        else
            finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_menu_alerta, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids that are not handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menuAdicionarAlerta:
                adicionarAlerta();
                break;
            default:
                break;
        }
        return true;
    }

    private void adicionarAlerta() {
        AlertDialog.Builder dialogs = new AlertDialog.Builder(getCurrentContext());
        // Must come first: it creates the view and fields that the rest of this method and the
        // positive button use.
        InicializarArrayAdapters();
        // Each new dialog starts with no suggestion picked.
        funcaoSelecionada = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            actFuncaoPesquisa.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (actFuncaoPesquisa.getText().length() > 1 && respostaVazia == 1) {
                        InputMethodManager in = (InputMethodManager) AlertasActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(actFuncaoPesquisa.getApplicationWindowToken(), 0);

                        if (!funcaoSelecionada) {
                            actFuncaoPesquisa.showDropDown();
                        }
                    }
                }
            });
        }
        dialogs.setTitle("Cadastre Alerta de Vagas");
        dialogs.setView(view);
        dialogs.setPositiveButton("Cadastrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A field left empty sends no filter for it, whatever the previous alert held.
                funcao = null;
                cidade = null;
                // The check compares the untrimmed text, so a value of only spaces passes and is
                // sent as an empty name after trim.
                if (actFuncaoPesquisa.getText().toString() != null && !actFuncaoPesquisa.getText().toString().equals(""))
                    funcao = new Funcao(actFuncaoPesquisa.getText().toString().trim());
                if (actCidadePesquisa.getText().toString() != null && !actCidadePesquisa.getText().toString().equals(""))
                    cidade = new Cidade(actCidadePesquisa.getText().toString().trim());
                // The event label depends on what was filled in: neither gives "Geral", one gives
                // that value, and both give, for example, "Pedreiro - Recife". When tracker is
                // null, no event is sent, but the alert is still sent to the server.
                if (tracker != null)
                    if (funcao == null && cidade == null) {
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Usuario")
                                .setAction("Alerta Cadastro")
                                .setLabel("Geral")
                                .build());
                    } else if (funcao != null && cidade == null) {
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Usuario")
                                .setAction("Alerta Cadastro")
                                .setLabel(funcao.getFuncao())
                                .build());
                    } else if (funcao == null && cidade != null) {
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Usuario")
                                .setAction("Alerta Cadastro")
                                .setLabel(cidade.getCidade())
                                .build());
                    } else {
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Usuario")
                                .setAction("Alerta Cadastro")
                                .setLabel(funcao.getFuncao() + " - " + cidade.getCidade())
                                .build());
                    }
                // Relies on Controler.userLogado, which onResume has checked before the list and
                // menu were used; the reply goes to responseResults.
                Servidor.adicionarAlerta(getCurrentActivity(), funcao, cidade, Controler.userLogado.getEmail(), responseResults, error,true);
                hiddenKeyboard(view);
            }

        });

        AlertDialog dialogo = dialogs.create();
        // ADJUST_RESIZE makes the dialog window shrink when the soft keyboard opens instead of
        // being covered by it.
        dialogo.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogo.show();
    }

    /**
     * Handles the reply to adding an alert by reading its integer "s": 3 and 2 go to the catch
     * block, 1 shows a success message whose OK button reloads the list, and any other value falls
     * through to the notify and hide steps.
     */
    private Response.Listener<JSONObject> responseResults = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response == null)
                    throw new Exception("Erro WS");
                Log.i("Resposta Servidor", response.toString());
                if (response.getInt("s") == 3) {
                    throw new Exception("Erro no WS");
                }
                if (response.getInt("s") == 1) {
                    // Emptied only on success, as the list is reloaded; an error keeps it on screen.
                    lista.clear();
                    Alert.Show(getCurrentContext(), "Alerta cadastrado com sucesso", "Sucesso", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The reload goes through responseResult, which clears and refills
                            // lista and builds a new adapter.
                            Servidor.AlertaVagas(getCurrentActivity(), Controler.userLogado.getEmail(), responseResult, error,true);
                        }
                    });

                }
                if (response.getInt("s") == 2) {
                    throw new Exception("Erro no WS");

                }
                // No adapter exists yet when the list was empty before the first alert
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                // Called on both the success path and in the catch block.
                getCurrentActivity().esconderDialog();
            } catch (Exception e) {
                getCurrentActivity().esconderDialog();
                // Any failure in this reply, including a missing "s" key, ends here with the
                // exception and the tracker.
                erros.ExecptionServidor(e,tracker);
            }
        }
    };


    /**
     * Handles the alert-list reply. It expects "s" not to be 3 and an array under "a" whose
     * elements each become one Alerta. A non-empty array gets a new AlertaAdapter on the list, and
     * an empty one only shows a notice.
     */
    private Response.Listener<JSONObject> responseResult = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response == null)
                    throw new Exception("Erro WS");
                Log.i("Resposta Servidor", response.toString());
                // Cleared before the status check, so an error reply leaves the list empty.
                lista.clear();
                if (response.getInt("s") == 3) {
                    throw new Exception("Erro no WS");
                }
                JSONArray alertas = response.getJSONArray("a");
                if (alertas.length() != 0) {
                    for (int x = 0; alertas.length() != x; x++) {
                        lista.add(new Alerta(alertas.getJSONObject(x)));
                    }
                    // A new adapter is built on every load, and this field is the one
                    // responseResults notifies later.
                    adapter = new AlertaAdapter(getCurrentActivity(), lista, erros);
                    lstAlertas.setAdapter(adapter);
                } else
                    Alert.Show(getCurrentContext(), "Não há alertas cadastrados", "Aviso");
                getCurrentActivity().esconderDialog();
            } catch (Exception e) {
                getCurrentActivity().esconderDialog();
                erros.ExecptionServidor(e,tracker);
            }
        }
    };
}
