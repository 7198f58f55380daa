/*
 * Lists the user's saved job alerts, each row showing its function and city with two buttons. The
 * search button opens HomeActivity with action notificacaoVagas and the alert's trimmed function
 * and city as extras. The remove button stores the row's alert in itemRemove and sends
 * Servidor.RemoveAlerta. Then responseRemove, or the error listener, hides the dialog, and on
 * success drops that stored alert from the adapter.
 */
package br.com.ixrerix.sine.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.ixrerix.mobile.Erros;
import br.com.ixrerix.mobile.widgets.Alert;
import br.com.ixrerix.sine.BaseActivity;
import br.com.ixrerix.sine.Controler;
import br.com.ixrerix.sine.HomeActivity;
import br.com.ixrerix.sine.R;
import br.com.ixrerix.sine.Servidor;
import br.com.ixrerix.sine.bll.Alerta;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONObject;

public class AlertaAdapter extends ArrayAdapter<Alerta> {

    private ArrayAdapter<Alerta> adapter;
    private LayoutInflater inflater;
    private final int alerta = R.layout.adapter_alertas;
    private BaseActivity activity;
    private Erros erros;
    /**
     * Alert awaiting a removal reply from the server; only one is tracked at a time, and each
     * remove click overwrites it before sending its request.
     */
    private Alerta itemRemove;
    private void setItemRemover(Alerta itemRemove) {
        this.itemRemove = itemRemove;
    }
    private Alerta getItemRemover() {
        return itemRemove;
    }

    private Response.Listener<JSONObject> responseRemove = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response == null) {
                    throw new Exception("Erro WS");
                }
                Log.i("Resposta Servidor", response.toString());
                // Statuses 3 and 2 both end in the catch block, which hides the dialog and reports
                // the error. Status 1 shows a success message and removes the stored alert; any
                // other value only refreshes the list and hides the dialog.
                if (response.getInt("s") == 3) {throw new Exception("Erro no WS");}
                // 1 se sucesso
                if (response.getInt("s") == 1) {
                    Alert.Show(activity, "Alerta removido com sucesso.", "Sucesso");
                    // Removes the alert captured when its button was clicked, not whatever sits at
                    // that position now.
                    AlertaAdapter.this.remove(getItemRemover());
                    AlertaAdapter.this.notifyDataSetChanged();
                }
                if (response.getInt("s") == 2) {throw new Exception("Erro no WS");}
                adapter.notifyDataSetChanged();
                activity.esconderDialog();
            }catch (Exception ex){
                activity.esconderDialog();
                erros.ExecptionServidor(ex, null);
            }
        }
    };

    /**
     * Called by Volley when the removal request fails; it hides the dialog and reports the error
     * with no tracker.
     */
    public Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            activity.esconderDialog();
            erros.ExecptionServidor(error, null);
        }
    };

    public AlertaAdapter(BaseActivity act, List<Alerta> objects, Erros erros){
        super(act, R.layout.adapter_alertas, objects);
        inflater = LayoutInflater.from(act);
        activity = act;
        this.erros = erros;
        // adapter refers to this same instance, so the notify call in responseRemove refreshes
        // this adapter.
        adapter = this;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            final Alerta item = getItem(position);
            // A new row is inflated on every call instead of reusing convertView, and each click
            // listener below captures the item for this position.
            convertView = inflater.inflate(R.layout.adapter_alertas, parent, false);
            TextView txtFuncao = (TextView) convertView.findViewById(R.id.txtFuncaoAlerta);
            TextView txtCidade = (TextView) convertView.findViewById(R.id.txtCidadeAlerta);
            ImageButton buscarVaga = (ImageButton) convertView.findViewById(R.id.imgBuscarVaga);
            ImageButton removerAlerta = (ImageButton) convertView.findViewById(R.id.imgRemoverAlerta);

            txtFuncao.setText(item.getFuncao().toString());
            txtCidade.setText(item.getCidade().toString());
            buscarVaga.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(activity, HomeActivity.class);
                    Bundle params = new Bundle();
                    it.setAction("notificacaoVagas");
                    params.putString("funcao", item.getFuncao().toString().trim());
                    params.putString("cidade", item.getCidade().toString().trim());
                    it.putExtras(params);
                    activity.startActivity(it);
            }
            });
            removerAlerta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a logged-in user there is no e-mail to send, so no request is made
                    // and the user is told to try later.
                    if (Controler.userLogado == null)
                    {
                        Alert.Show(activity, "Não foi possível remover este alerta. Tente novamente mais tarde");
                    }
                    else {
                        setItemRemover(item);
                        Servidor.RemoveAlerta(activity, Controler.userLogado.getEmail(), item.getIdfAlerta(), responseRemove, error, true);
                    }
                }
            });
        }catch (Exception ex){
            // On failure the returned view is the newly inflated row if inflation got that far,
            // otherwise the convertView passed in.
            erros.ExecptionReport(ex, null, "get View", activity);
        }
        return convertView;
    }
}
