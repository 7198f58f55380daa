/*
 * Expandable list adapter for job vacancies, where each vacancy is a group with exactly one child
 * row that holds its details and buttons. Applying for a vacancy runs through a chain of server
 * callbacks. The apply button either fetches the user's data at once or opens a login dialog.
 * responseLogar saves the login and then fetches the user's data. responseDadosUsuario fills
 * Controler.userLogado and shows a confirmation dialog, and that dialog calls Servidor.Candidatar
 * with responseCandidatar. The field idVaga and the static Controler.userLogado carry state
 * between these steps. semBotao turns the adapter into a read-only list with no badge and no
 * buttons.
 */
package br.com.ixrerix.sine.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ixrerix.mobile.Erros;
import br.com.ixrerix.mobile.Util;
import br.com.ixrerix.mobile.widgets.Alert;
import br.com.ixrerix.mobile.widgets.DateTextEdit;
import br.com.ixrerix.mobile.widgets.VerticalTextView;
import br.com.ixrerix.sine.BaseActivity;
import br.com.ixrerix.sine.Controler;
import br.com.ixrerix.sine.CurriculoActivity;
import br.com.ixrerix.sine.R;
import br.com.ixrerix.sine.Servidor;
import br.com.ixrerix.sine.bll.MiniCurriculo;
import br.com.ixrerix.sine.bll.Vaga;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import org.json.JSONObject;

public class VagasAdapter extends BaseExpandableListAdapter {
    private final int vagas = R.layout.adapter_vagas;

    private List<Vaga> objetos;
    private LayoutInflater inflater;
    private BaseActivity activity;
    private Erros erros;
    private Tracker tracker;
    /**
     * Id of the vacancy whose apply button was last clicked, set before any request starts. Later
     * callbacks read it, so if several vacancies are clicked the last one wins. Zero counts as not
     * set, and responseLogar rejects it.
     */
    private int idVaga;
    //Adaptador para semBotao
    private boolean semBotao;

    //Listener Servidor - Candidatura
    private Response.Listener<JSONObject> responseCandidatar = new Response.Listener<JSONObject>() {
        // Handles the apply result by the status field "s". 0 shows the email/birth-date mismatch
        // alert, 1 shows success and sends an analytics event, 2 opens the résumé screen, 3 is
        // turned into an exception, and 4 says the user already applied. Any other value only
        // hides the progress dialog. A missing "s" makes getInt throw, which lands in the catch
        // block.
        public void onResponse(JSONObject response) {
            try {
                if (response == null)
                    throw new Exception("Erro WS");
                else
                    Log.i("Resposta Servidor", response.toString());

                if (response.getInt("s") == 0)
                    Alert.Show(activity, "Este e-mail já está cadastrado no SINE e data de nascimento está incorreta!");
                if (response.getInt("s") == 3)
                    throw new Exception("Erro no WS");
                if (response.getInt("s") == 1) {
                    Alert.Show(activity, "Seu currículo foi enviado com sucesso.");
                    //GA
                    tracker.send(new HitBuilders.EventBuilder().
                            setCategory("Usuario").
                            setAction("Vaga").
                            setLabel("Candidatura").
                            build());
                }
                if (response.getInt("s") == 4)
                    Alert.Show(activity, "Você já enviou o seu currículo para esta vaga.");
                if (response.getInt("s") == 2) {
                    activity.startActivity(new Intent(activity, CurriculoActivity.class));
                }
                // Reached on every non-throwing path, and the catch block also hides the dialog,
                // so the progress dialog is always closed however the status turns out.
                activity.esconderDialog();
            } catch (Exception e) {
                activity.esconderDialog();
                erros.ExecptionServidor(e, tracker);
            }
        }
    };
    /**
     * Handles the login result. Status 0 alerts about the mismatch and 3 becomes an error. Status
     * 1 stores the login and goes on to fetch user data. Status 2 drops the half-built user and
     * sends them to create a résumé.
     */
    private Response.Listener<JSONObject> responseLogar = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject response) {
            try {
                if (response == null)
                    throw new Exception("Erro WS");
                else
                    Log.i("Resposta Servidor", response.toString());

                if (response.getInt("s") == 0)
                    Alert.Show(activity, "Este e-mail já está cadastrado no SINE e data de nascimento está incorreta!");
                else {
                    if (response.getInt("s") == 3)
                        throw new Exception("Erro no WS");

                    if (response.getInt("s") == 1) {
                        // Checked before anything is saved, so a login with no vacancy selected
                        // stores nothing in preferences.
                        if (idVaga == 0)
                            throw new Exception("Erro no idVaga");
                        //Coloca na memoria do celular o login atual
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor editor = prefs.edit();
                        // The values the server returned as "e" and "dn" are stored. The login
                        // dialog reads them back to prefill its fields, parsing "nasc" with
                        // Util.StringtoDate.
                        editor.putString("email", response.getString("e"));
                        editor.putString("nasc", response.getString("dn"));
                        editor.putBoolean("logado", true);
                        // commit() writes synchronously, so the saved login is already on disk
                        // when the next request starts.
                        editor.commit();

                        // Uses the email the user typed into the dialog (held in
                        // Controler.userLogado), not the "e" value from the response.
                        // responseDadosUsuario then continues the apply flow.
                        Servidor.dadosUsuario(activity, Controler.userLogado.getEmail(), responseDadosUsuario, error, true);
                    } else if (response.getInt("s") == 2) {
                        Controler.userLogado = null;
                        //Vai Ao curriculo
                        activity.startActivity(new Intent(activity, CurriculoActivity.class));
                    }
                }
                activity.esconderDialog();
            } catch (Exception e) {
                activity.esconderDialog();
                erros.ExecptionServidor(e, tracker);
            }
        }
    };
    /**
     * Last step before confirmation. It creates the user object if login cleared it, fills it from
     * the response, and rebuilds the options menu so the menu reflects the logged-in state. Then
     * it opens the confirmation dialog.
     */
    private Response.Listener<JSONObject> responseDadosUsuario = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject response) {
            try {
                if (response == null)
                    throw new Exception("Erro WS");
                else
                    Log.i("Resposta Servidor", response.toString());

                // Needed because status 2 in responseLogar sets userLogado to null, and popula
                // would otherwise be called on null.
                if (Controler.userLogado == null)
                    Controler.userLogado = new MiniCurriculo();

                Controler.userLogado.popula(response);
                activity.invalidateOptionsMenu();
                confirmarCandidatura();
                activity.esconderDialog();
            } catch (Exception e) {
                activity.esconderDialog();
                erros.ExecptionServidor(e, tracker);
            }
        }
    };
    /**
     * Shared by the user-data, login and apply requests: any network failure hides the progress
     * dialog and reports through Erros.
     */
    public Response.ErrorListener error = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            activity.esconderDialog();
            erros.ExecptionServidor(error, tracker);
        }
    };

    /**
     * Default form with buttons shown, as used for a list the user can apply from.
     */
    public VagasAdapter(BaseActivity activity, List<Vaga> objects, Erros erros, Tracker tracker) {
        this.inflater = LayoutInflater.from(activity);
        this.objetos = objects;
        this.activity = activity;
        this.erros = erros;
        this.tracker = tracker;
        //Vem Botão
        this.semBotao = false;
    }

    /**
     * Passing true hides the "new" badge and both buttons, leaving only the vacancy information.
     */
    public VagasAdapter(BaseActivity activity, List<Vaga> objects, Erros erros, Tracker tracker, boolean semBotao) {
        this.inflater = LayoutInflater.from(activity);
        this.objetos = objects;
        this.activity = activity;
        this.erros = erros;
        this.tracker = tracker;
        //NÃO - Vem Botão
        this.semBotao = semBotao;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        try {
            final Vaga vaga = getGroup(groupPosition);
            // A fresh view is inflated on every call, whatever convertView holds. Any exception
            // while filling it is reported through ExecptionReport, and the view is returned as it
            // stands.
            convertView = inflater.inflate(R.layout.adapter_vagas, parent, false);
            //Pega as views deste adaptador
            ImageView imgDestaque = (ImageView) convertView.findViewById(R.id.imgDestaque);
            TextView txtFuncaoVaga = (TextView) convertView.findViewById(R.id.txtFuncaoVaga);
            TextView txtCidadeVaga = (TextView) convertView.findViewById(R.id.txtCidadeDetalhes);
            TextView txtEmpresaVaga = (TextView) convertView.findViewById(R.id.txtEmpresaVaga);
            VerticalTextView txtVagaNova = (VerticalTextView) convertView.findViewById(R.id.txtVagaNova);

            //Popula a view
            if (semBotao)
                txtVagaNova.setVisibility(View.GONE);
            else {
                // The "new" badge appears only when buttons are shown and the vacancy is marked
                // new.
                if (vaga.isVagaNova())
                    txtVagaNova.setVisibility(View.VISIBLE);
                else
                    txtVagaNova.setVisibility(View.GONE);
            }

            if (vaga.isDestaque())
                imgDestaque.setVisibility(View.VISIBLE);
            else
                imgDestaque.setVisibility(View.GONE);

            txtFuncaoVaga.setText(vaga.getFuncao().toString());
            txtCidadeVaga.setText(vaga.getCidade().toString());

            // A null or empty company name is shown as "Confidencial" instead of a blank field.
            if (vaga.getEmpresa() == null || vaga.getEmpresa().equals(""))
                txtEmpresaVaga.setText("Confidencial");
            else
                txtEmpresaVaga.setText(vaga.getEmpresa());

        } catch (Exception e) {
            erros.ExecptionReport(e, null, "get View", activity);
        }
        return convertView;
    }

    @Override
    public Vaga getChild(int groupPosition, int childPosition) {
        // Each group has a single child that shows the same vacancy, so the child lookup ignores
        // childPosition.
        return getGroup(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // getChildrenCount returns 1, so this is always 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Vaga vaga = getChild(groupPosition, childPosition);
        // Unlike group views, child views are reused. The click listeners below are set again on
        // each call, so they hold the vacancy for the current position.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.adapter_vagas_detalhes, null);

        //Pega as views dos detalhes
        Button butCandidatar = (Button) convertView.findViewById(R.id.butCandidatar);
        Button butCompartilhar = (Button) convertView.findViewById(R.id.butCompartilhar);
        TextView txtDetalhesVaga = (TextView) convertView.findViewById(R.id.txtDetalhesVaga);
        // Salary shows "A combinar" when it is null, empty, or one of the zero spellings "0",
        // "0.0", "0.00", "0,0", "0,00". Otherwise it gets an "R$ " prefix, so "1500,00" is shown
        // as "R$ 1500,00".
        TextView txtSalario = (TextView) convertView.findViewById(R.id.txtSalario);

        //Popula a view
        if (vaga.getSalario() == null || vaga.getSalario().equals("0") || vaga.getSalario().equals("0.0") || vaga.getSalario().equals("")
                || vaga.getSalario().equals("0.00") || vaga.getSalario().equals("0,0") || vaga.getSalario().equals("0,00"))
            txtSalario.setText("A combinar");
        else
            txtSalario.setText("R$ " + vaga.getSalario());
        txtDetalhesVaga.setText(vaga.getDescricao());

        if (semBotao) {
            butCandidatar.setVisibility(View.GONE);
            butCompartilhar.setVisibility(View.GONE);
        } else {
            butCandidatar.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    idVaga = vaga.getIdVaga();
                    // A user counts as logged in only with a non-null CPF and a non-blank email.
                    // In that case the login dialog is skipped and the fresh user data leads
                    // straight to confirmation.
                    if (Controler.userLogado != null && Controler.userLogado.getCpf() != null && Controler.userLogado.getEmail() != null && !Controler.userLogado.getEmail().trim().equals(""))
                        Servidor.dadosUsuario(activity, Controler.userLogado.getEmail(), responseDadosUsuario, error, true);
                    else {
                        //Mostra Logar
                        AlertDialog.Builder dialogs = new AlertDialog.Builder(activity);
                        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_logar, null);
                        final EditText edtEmailDialogo = (EditText) view.findViewById(R.id.edtEmailDialogo);
                        final DateTextEdit edtDataNascDialogo = (DateTextEdit) view.findViewById(R.id.edtDataNascDialogo);

                        //Lê da memoria do celular o último login
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                        edtEmailDialogo.setText(prefs.getString("email", ""));
                        // Prefills the birth date from the last saved login, reformatted without
                        // slashes for the date field.
                        edtDataNascDialogo.setText(Util.retornaDataSemBarra(Util.StringtoDate(prefs.getString("nasc", ""))));

                        dialogs.setTitle("Entrar");
                        dialogs.setView(view);
                        dialogs.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // A blank email or missing date only shows an alert. The
                                // AlertDialog button still closes the login dialog, so the user
                                // must press apply again.
                                if (edtEmailDialogo.getText().toString().trim().equals(""))
                                    Alert.Show(activity, "Preencha o campo de e-mail");
                                else if (edtDataNascDialogo.getDate() == null)
                                    Alert.Show(activity, "Preencha a sua data de nascimento");
                                else {
                                    // Replaces any earlier user with one holding only the typed
                                    // email and birth date. The rest of its data is filled later
                                    // by responseDadosUsuario.
                                    Controler.userLogado = new MiniCurriculo();
                                    Controler.userLogado.setEmail(edtEmailDialogo.getText().toString());
                                    Controler.userLogado.setDataNasc(edtDataNascDialogo.getDate());
                                    //Loga o usuário
                                    Servidor.logar(activity, Controler.userLogado, responseLogar, error, true);
                                }
                            }
                        });

                        dialogs.show();
                    }
                }
            });

            butCompartilhar.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialogs = new AlertDialog.Builder(
                            activity);
                    dialogs.setTitle("Compartilhar via");
                    // The share text comes from the vacancy itself. The negative button sends it
                    // by e-mail and the positive one by WhatsApp, both handled by the activity.
                    dialogs.setMessage(vaga.msgCompartilhamento());
                    dialogs.setNegativeButton("E-mail", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.EnviarEmail(vaga);
                                }
                            }
                    );
                    dialogs.setPositiveButton("WhatsApp", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.WhatsApp(vaga);
                                }
                            }
                    );
                    dialogs.show();
                }
            });
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every vacancy expands to exactly one details row.
        return 1;
    }

    @Override
    public Vaga getGroup(int groupPosition) {
        return objetos.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return objetos.size();
    }

    /**
     * The ID is the vacancy's own id, so it stays with the vacancy when the list changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return getGroup(groupPosition).getIdVaga();
    }

    @Override
    public boolean hasStableIds() {
        // Valid because group ids are vacancy ids, which holds only while no two vacancies in the
        // list share an id.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //Confirmação da Candidatura
    protected void confirmarCandidatura() {
        // If the activity is no longer running, no dialog is shown and the application is not
        // sent, even though user data was fetched.
        if (activity.isRunning()) {
            AlertDialog.Builder dialogs = new AlertDialog.Builder(activity);
            dialogs.setTitle("Confirme seus dados");
            // Shows the name, mobile number and email just loaded into userLogado, so the user can
            // check them before applying.
            dialogs.setMessage("Nome: " + Controler.userLogado.getNome() + "\nTelefone: " + Controler.userLogado.getCelular() + "\nEmail: " + Controler.userLogado.getEmail());
            dialogs.setCancelable(true);
            dialogs.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Applies for the vacancy in idVaga, the one whose button was clicked last.
                    // The outcome goes to responseCandidatar.
                    Servidor.Candidatar(activity, idVaga, Controler.userLogado, responseCandidatar, error, true);
                }
            });
            // Sends an analytics event and opens the résumé screen without applying. The user has
            // to press apply again after updating.
            dialogs.setNeutralButton("Atualizar dados", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Atualizar tela
                    //GA
                    tracker.send(new HitBuilders.EventBuilder().
                            setCategory("Usuario").
                            setAction("Curriculo").
                            setLabel("Atualização").
                            build());

                    activity.startActivity(new Intent(activity, CurriculoActivity.class));
                }
            });

            dialogs.show();
        }
    }
}
