/*
 * Fetches job-function names from a web service off the main thread and feeds them to the
 * autocomplete field of the screen that started the task. doInBackground reads the JSON body from
 * the first URL, takes the descricao of each object in its funcoes array and collects them as
 * Funcao objects. onPostExecute then runs on the UI thread, stores that list in the static
 * Controler.funcao and binds it to the HomeActivity or AlertasActivity field through a new
 * FuncaoAdapter. The task must be built with one of those activities as its context, because any
 * other context gets no screen update.
 */
package br.com.ixrerix.sine;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.ixrerix.sine.adapter.FuncaoAdapter;
import br.com.ixrerix.sine.bll.Funcao;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscarFuncoes extends AsyncTask<URL, Void, Void> {
    /**
     * Set when the fetch or parse throws; the list built so far is still published, so
     * onPostExecute treats a failure like an empty or partial result.
     */
    boolean gerouErro = false;
    Context context;
    String result;
    Funcao funcao;
    List<Funcao> funcoes;

    public BuscarFuncoes (Context ctx){
        this.context = ctx;
    }

    @Override
    protected Void doInBackground(URL... params) {
        // Created before the try so onPostExecute never sees null, even when the request fails at
        // once.
        funcoes = new ArrayList<Funcao>();
        try {
            // Only the first URL passed to execute is used; the accept header asks the server for
            // JSON.
            HttpURLConnection urlConnection = (HttpURLConnection) params[0].openConnection();
            urlConnection.addRequestProperty("accept", "application/json");
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            result = IOUtils.toString(in, "UTF-8");
            in.close();

            // Configura o JSONObject
            JSONObject parentObject = new JSONObject(result);
            // The funcoes value is turned back into text and parsed again as an array; a missing
            // key or a non-array value throws JSONException and stops parsing.
            JSONArray parentArray = new JSONArray(parentObject.get("funcoes").toString());

            int nObjects;
            nObjects = parentArray.length();

            // Percorre o JSON
            for (int i = 0; i < nObjects; i++) {
                // An item without descricao throws here and leaves the earlier items in the list.
                String valor = parentArray.getJSONObject(i).getString("descricao");
                funcao = new Funcao(valor);
                funcoes.add(funcao);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            gerouErro = true;
        } catch (IOException eIO){
            eIO.printStackTrace();
            gerouErro = true;
        } catch(JSONException e){
            e.printStackTrace();
            gerouErro = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Replaces the shared list on every run, so adapters built from Controler.funcao
        // afterwards see this result.
        Controler.funcao = funcoes;

        if (context instanceof  HomeActivity) {
            // setRespostaVazia gets 1 when results came back and 2 when none did.
            if (funcoes.size() > 0) {
                ((HomeActivity) context).setRespostaVazia(1);
                ((HomeActivity) context).getActFuncaoPesquisa().setAdapter(new FuncaoAdapter(context, Controler.funcao));
            } else {
                ((HomeActivity) context).setRespostaVazia(2);
                Toast.makeText(context, "Nenhuma função encontrada", Toast.LENGTH_SHORT).show();

                ((HomeActivity) context).getActFuncaoPesquisa().setAdapter(new FuncaoAdapter(context, Controler.funcao));
                // On an empty result the last typed character is taken as the one that spoiled the
                // search; the field is rewritten and the cursor moved to the end so typing carries
                // on from there.
                String textoErrado = ((HomeActivity) context).getActFuncaoPesquisa().getText().toString();
                ((HomeActivity) context).getActFuncaoPesquisa().setText("");
                // This drops the last typed character, so "mecx" becomes "mec"; an empty field
                // stays empty.
                String ultimoTextCerto = textoErrado.substring(0, Math.max(0, textoErrado.length()-1));
                ((HomeActivity) context).getActFuncaoPesquisa().setText(ultimoTextCerto);
                ((HomeActivity) context).getActFuncaoPesquisa().setSelection(ultimoTextCerto.length());
            }

            boolean funcaoSelecionada = ((HomeActivity) context).getFuncaoSelecionada();
            // The drop-down opens only while no function has been picked yet and there is
            // something to show; after an empty result it stays closed.
            if (!funcaoSelecionada && Controler.funcao.size() > 0) {
                ((HomeActivity) context).getActFuncaoPesquisa().showDropDown();
            }
        }

        // Same handling as for HomeActivity, using the alerts screen's own field and flags.
        if (context instanceof  AlertasActivity) {
            if (funcoes.size() > 0) {
                ((AlertasActivity) context).setRespostaVazia(1);
                ((AlertasActivity) context).getActFuncaoPesquisa().setAdapter(new FuncaoAdapter(context, Controler.funcao));
            } else {
                ((AlertasActivity) context).setRespostaVazia(2);
                Toast.makeText(context, "Nenhuma função encontrada", Toast.LENGTH_SHORT).show();

                ((AlertasActivity) context).getActFuncaoPesquisa().setAdapter(new FuncaoAdapter(context, Controler.funcao));
                String textoErrado = ((AlertasActivity) context).getActFuncaoPesquisa().getText().toString();
                ((AlertasActivity) context).getActFuncaoPesquisa().setText("");
                String ultimoTextCerto = textoErrado.substring(0, Math.max(0, textoErrado.length()-1));
                ((AlertasActivity) context).getActFuncaoPesquisa().setText(ultimoTextCerto);
                ((AlertasActivity) context).getActFuncaoPesquisa().setSelection(ultimoTextCerto.length());
            }

            boolean funcaoSelecionada = ((AlertasActivity) context).getFuncaoSelecionada();
            if (!funcaoSelecionada && Controler.funcao.size() > 0) {
                ((AlertasActivity) context).getActFuncaoPesquisa().showDropDown();
            }
        }
    }
}
