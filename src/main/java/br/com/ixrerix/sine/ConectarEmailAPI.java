/*
 * Sends a job posting to a friend's e-mail through a web service using Volley. EnviarEmail first
 * checks connectivity with verificarConexao. It then builds the service address from a string
 * resource plus query parameters and posts a JSON array holding the friend's address on the
 * application's shared request queue. The outcome only reaches the static listeners, which print
 * failures and do nothing else, so the caller gets no result back.
 */
package br.com.ixrerix.sine;

import android.content.Context;

import br.com.ixrerix.mobile.BaseApplication;
import br.com.ixrerix.mobile.net.NetworkHelper;
import br.com.ixrerix.mobile.widgets.Alert;
import br.com.ixrerix.sine.bll.Vaga;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ConectarEmailAPI {
    public static Response.Listener<JSONArray> resposta = new Response.Listener<JSONArray>(){
        @Override
        public void onResponse(JSONArray response) {
            try {
                // A null body is turned into an exception only so that it gets printed; a non-null
                // body is ignored.
                if (response == null)
                    throw new Exception("Erro WS");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
        }
    };

    /**
     * Returns true when offline, after showing an alert, so callers go ahead only on false.
     */
    public static boolean verificarConexao(Context context) {
        boolean offline = false;
        if (!NetworkHelper.isOnLine(context)) {
            offline = true;
            Alert.Show(context, "Por favor, verifique sua conexão com a internet", "Sem Internet");
        }
        return offline;
    }

    // Codifica o valor para uso na query string
    private static String codificar(String valor) {
        // Null passes through unchanged.
        if (valor == null) {
            return null;
        }
        try {
            return URLEncoder.encode(valor, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback to the raw value is not
            // expected to run.
            return valor;
        }
    }

    public void EnviarEmail(BaseActivity activity, Vaga vaga, String remetente, String emailRemetente, String emailAmigo) {
        Response.Listener<JSONArray> sucesso = resposta;
        Response.ErrorListener erro = null;

        if (!verificarConexao(activity)) {
            if (erro == null) {
                erro = error;
            }

            String enderecoWS = activity.getString(R.string.urlwsEmail);
            // The sender's name and e-mail are URL-encoded, the posting id is appended as it is,
            // and idUsuario is sent with no value.
            enderecoWS += "?idVaga=" + vaga.getIdVaga() + "&idUsuario=" +
                    "&nmeIndicador=" + codificar(remetente) + "&emailIndicador=" + codificar(emailRemetente);
            try{
                List<String> emails = new ArrayList<String>();

                emails.add(emailAmigo);

                // The POST body is a JSON array whose only element is the friend's address.
                JSONArray jsonarray = new JSONArray(emails);
                JsonArrayRequest strReq = new JsonArrayRequest(Request.Method.POST, enderecoWS, jsonarray, sucesso, erro);

                // The application object is cast to BaseApplication to reach its request queue;
                // Volley sends the request in the background and calls the listeners later.
                BaseApplication app = (BaseApplication) activity.getApplicationContext();
                app.getRequestQueue().add(strReq);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
