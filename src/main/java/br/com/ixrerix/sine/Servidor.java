/*
 * Builds and queues the POST requests the app sends to the SINE web service. Most endpoint methods
 * follow one sequence: check connectivity and return at once if offline, ask the activity for a
 * loading dialog, form the URL from the urlws resource plus an endpoint path, substitute the
 * shared default listeners for null ones, fill a JSON body with short keys, and add an uncached
 * JsonObjectRequest to the application's Volley request queue. Replies arrive later on the given
 * listeners. The defaults only log or print and never close a dialog. An exception while building
 * the body is printed and no request is sent, so neither listener is called.
 */
package br.com.ixrerix.sine;

import android.content.Context;

import br.com.ixrerix.mobile.BaseApplication;
import br.com.ixrerix.mobile.Log;
import br.com.ixrerix.mobile.Util;
import br.com.ixrerix.mobile.net.NetworkHelper;
import br.com.ixrerix.mobile.widgets.Alert;
import br.com.ixrerix.sine.bll.Cidade;
import br.com.ixrerix.sine.bll.Funcao;
import br.com.ixrerix.sine.bll.MiniCurriculo;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Coleção de Métodos para interagir com o Webservice do SINE.
 */
public class Servidor {


    /**
     * This is the default success listener, used when a caller passes null. A null reply is turned
     * into an exception only so that its stack trace gets printed. Nothing is shown to the user.
     */
    public static Listener<JSONObject> resposta = new Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject result) {
            try {
                if(result == null)
                    throw new Exception( "Erro WS" );
                Log.i( "Resposta Servidor", result.toString() );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * This is the default error listener. It prints the Volley error and does nothing else, so a
     * caller relying on it gets no visible failure.
     */
    public static ErrorListener error = new ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
        }
    };

    /**
     * Verifica por conexão com a internet.
     * @param c - Contexto
     * @return true quando não há conexão (o aviso já foi exibido)
     */
    public static boolean verificarConexao( Context c ) {
        // The result is inverted: true means offline, and the warning has already been shown. Each
        // caller returns early on true without sending anything.
        if(!NetworkHelper.isOnLine(c)) {
            Alert.Show(c, "Por favor, verifique sua conexão com a internet", "Sem Internet");
            return true;
        } else
            return false;
    }

    /**
     * COMUNICAÇÃO COM O WEBSERVICE DO SINE
     *
     * Acessa os dados do usuário pelo e-mail e data de nascimento.
     *
     */
    public static void logar(BaseActivity act, MiniCurriculo mini, Listener<JSONObject> httpResponse, ErrorListener httperror, boolean dialog) {
        // Login sends the e-mail as "e" and the date of birth as "dn", formatted by
        // Util.retornaDatacomT.
        if (Servidor.verificarConexao( act )) {
            return;
        }

        // The caller's boolean is forwarded to createDialog together with the message.
        act.createDialog("Acessando os seus dados", dialog);

        String URL = act.getString(R.string.urlws) + "/Logar";

        if( httpResponse == null )
            httpResponse = Servidor.resposta;

        if( httperror == null )
            httperror = Servidor.error;

        try {
            final JSONObject jsonBody = new JSONObject();

            jsonBody.put("e", mini.getEmail());
            jsonBody.put( "dn", Util.retornaDatacomT( mini.getDataNasc() ));

            Log.i("Envia Servidor", jsonBody.toString());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    URL, jsonBody, httpResponse, httperror);

            // Não armazena em cache
            jsObjRequest.setShouldCache(false);
            // Adiciona a requisição à fila.
            ((BaseApplication)act.getApplicationContext()).getRequestQueue().add(jsObjRequest);
        } catch (Exception e) {
            // Only failures while building the body or queueing land here. Network and HTTP errors
            // go to httperror instead.
            e.printStackTrace();
        }

    }

    /**
     * Unlike the other methods, this one resolves the URL before checking connectivity. The
     * outcome is the same, because an offline device still returns before anything is sent.
     */
    public static void dadosUsuario(BaseActivity act, String email, Listener<JSONObject> httpResponse, ErrorListener httperror, boolean dialog) {

        String URL = act.getString(R.string.urlws) + "/RecuperarCurriculo";

        if (Servidor.verificarConexao( act )) {
            return;
        }

        act.createDialog("Atualizando os seus dados", dialog);


        if( httpResponse == null )
            httpResponse = Servidor.resposta;

        if( httperror == null )
            httperror = Servidor.error;

        try {
            final JSONObject jsonBody = new JSONObject();

            jsonBody.put("e", email);

            Log.i("Envia Servidor", jsonBody.toString());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    URL, jsonBody, httpResponse, httperror)
            ;

            // Não armazena em cache
            jsObjRequest.setShouldCache(false);
            // Adiciona a requisição à fila.
            ((BaseApplication)act.getApplicationContext()).getRequestQueue().add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The sex code is sent as the string form of its int, and the function and city are sent
     * through toString. A null function or city throws inside the try, which only prints the
     * error, so no request is queued.
     */
    public static void Cadastrar(BaseActivity act, MiniCurriculo mini, Listener<JSONObject> httpResponse, ErrorListener httperror, boolean dialog) {
        if (Servidor.verificarConexao( act )) {
            return;
        }

        act.createDialog("Salvando o seu curriculo", dialog);

        String URL = act.getString(R.string.urlws) + "/CadastrarUsuario";

        if( httpResponse == null )
            httpResponse = Servidor.resposta;

        if( httperror == null )
            httperror = Servidor.error;

        try {
            final JSONObject jsonBody = new JSONObject();

            jsonBody.put("c", mini.getCpf());
            jsonBody.put("dn", Util.retornaDatacomT( mini.getDataNasc() ));
            jsonBody.put("n", mini.getNome());
            jsonBody.put("s", Integer.toString(mini.getSexo()));
            jsonBody.put("p", mini.getCelular());
            jsonBody.put("f", mini.getFuncao().toString());
            jsonBody.put("ps", mini.getPretensao());
            jsonBody.put("ci", mini.getCidade().toString());
            jsonBody.put("e", mini.getEmail());

            Log.i("Envia Servidor", jsonBody.toString());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    URL, jsonBody, httpResponse, httperror);

            // Não armazena em cache
            jsObjRequest.setShouldCache(false);
            // Adiciona a requisição à fila.
            ((BaseApplication)act.getApplicationContext()).getRequestQueue().add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page number is sent as a string under "p". The function is sent under "f", the e-mail
     * under "e", and the city and state under "c" and "uf".
     */
    public static void buscaVagas(BaseActivity act, Funcao func, Cidade cidade, String estado, String email, int pagina, Listener<JSONObject> httpResponse, ErrorListener httperror, boolean mostrarDialog) {

        if (Servidor.verificarConexao( act )) {
            return;
        }

        if (act != null)
            act.createDialog("Buscando as vagas", mostrarDialog);


        String URL = act.getString(R.string.urlws) + "/PesquisarVagasV2";

        if( httpResponse == null )
            httpResponse = Servidor.resposta;

        if( httperror == null )
            httperror = Servidor.error;

        try {
            final JSONObject jsonBody = new JSONObject();
            // A city in "Name/UF" form is split, assuming exactly two state letters after the
            // slash. For example, "Fortaleza/CE" (length 12) gives uf = substring(10) = "CE" and
            // name = substring(0, 9) = "Fortaleza". A city without a slash is sent with no "uf"
            // key.
            if (cidade != null) {
                // "Cidade/UF": separa a UF do nome da cidade
                if (cidade.toString().contains("/")) {
                    jsonBody.put("uf", cidade.toString().substring(cidade.toString().length() - 2));
                    // setCidade rewrites the Cidade object the caller passed, so that object loses
                    // its "/UF" suffix. Calling again with the same object finds no slash and
                    // sends no "uf".
                    cidade.setCidade( cidade.toString().substring(0, cidade.toString().length() - 3));
                }
                jsonBody.put("c", cidade.toString());
            } else {
                // With no city, both keys are sent as empty strings rather than left out.
                jsonBody.put("c", "");
                jsonBody.put("uf", "");
            }

            // JSONObject.put with a null value removes the key, so a missing function or e-mail
            // leaves "f" or "e" out of the body instead of sending JSON null.
            if (func != null)
                jsonBody.put("f", func.toString());
            else
                jsonBody.put("f", null);

            if (email != null)
                jsonBody.put("e", email);
            else
                jsonBody.put("e", null);

            jsonBody.put("p", Integer.toString(pagina));

            Log.i("Envia Servidor", jsonBody.toString());
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    URL, jsonBody, httpResponse, httperror);

            // Não armazena em cache
            jsObjRequest.setShouldCache(false);
            // Adiciona a requisição à fila.
            ((BaseApplication)act.getApplicationContext()).getRequestQueue().add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The job ID goes as a JSON number under "v", along with the e-mail and formatted date of
     * birth used by logar.
     */
    public static void Candidatar(BaseActivity act, int idVaga, MiniCurriculo mini, Listener<JSONObject> httpResponse, ErrorListener httperror, boolean dialog) {
        if (Servidor.verificarConexao( act )) {
            return;
        }

        act.createDialog("Enviando seu curriculo", dialog);


        String URL = act.getString(R.string.urlws) + "/Candidatar";

        if( httpResponse == null )
            httpResponse = Servidor.resposta;

        if( httperror == null )
            httperror = Servidor.error;

        try {
            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("v", idVaga);
            jsonBody.put("e", mini.getEmail());
            jsonBody.put( "dn", Util.retornaDatacomT( mini.getDataNasc() ));

            Log.i("Envia Servidor", jsonBody.toString());
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    URL, jsonBody, httpResponse, httperror);

            // Não armazena em cache
            jsObjRequest.setShouldCache(false);
            // Adiciona a requisição à fila.
            ((BaseApplication)act.getApplicationContext()).getRequestQueue().add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the job alerts registered for the e-mail.
     */
    public static void AlertaVagas(BaseActivity act, String email, Listener<JSONObject> httpResponse, ErrorListener httperror, boolean dialog) {
        if (Servidor.verificarConexao( act )) {
            return;
        }

        act.createDialog("Buscando seus alertas", dialog);


        String URL = act.getString(R.string.urlws) + "/AlertaVagas";

        if( httpResponse == null )
            httpResponse = Servidor.resposta;

        if( httperror == null )
            httperror = Servidor.error;

        try {
            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("e", email);

            Log.i("Envia Servidor", jsonBody.toString());
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    URL, jsonBody, httpResponse, httperror);

            // Não armazena em cache
            jsObjRequest.setShouldCache(false);
            // Adiciona a requisição à fila.
            ((BaseApplication)act.getApplicationContext()).getRequestQueue().add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the e-mail under "e" and the alert's numeric ID under "i".
     */
    public static void RemoveAlerta(BaseActivity act, String email, int idAlerta, Listener<JSONObject> httpResponse, ErrorListener httperror, boolean dialog) {
        if (Servidor.verificarConexao( act )) {
            return;
        }

        act.createDialog("Removendo Alerta", dialog);    

        String URL = act.getString(R.string.urlws) + "/RemoveAlerta";

        if( httpResponse == null )
            httpResponse = Servidor.resposta;

        if( httperror == null )
            httperror = Servidor.error;

        try {
            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("e", email);
            jsonBody.put("i", idAlerta);

            Log.i("Envia Servidor", jsonBody.toString());
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    URL, jsonBody, httpResponse, httperror);

            // Não armazena em cache
            jsObjRequest.setShouldCache(false);
            // Adiciona a requisição à fila.
            ((BaseApplication)act.getApplicationContext()).getRequestQueue().add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike buscaVagas, this sends the city text as is, with any "/UF" suffix, and a missing
     * function becomes an empty string. A null e-mail drops the "e" key.
     */
    public static void adicionarAlerta(BaseActivity act, Funcao func, Cidade cidade, String email, Listener<JSONObject> httpResponse, ErrorListener httperror, boolean dialog) {
    	if (Servidor.verificarConexao( act )) {
            return;
        }

    	act.createDialog("Adicionando alerta", dialog);


        String URL = act.getString(R.string.urlws) + "/AdicionarAlerta";

        if( httpResponse == null )
            httpResponse = Servidor.resposta;

        if( httperror == null )
            httperror = Servidor.error;

        try {
            final JSONObject jsonBody = new JSONObject();
            if (cidade != null)
                jsonBody.put("c", cidade.toString());
            else
                jsonBody.put("c", "");

            if (func != null)
                jsonBody.put("f", func.toString());
            else
                jsonBody.put("f", "");

            
            if (email != null)
                jsonBody.put("e", email);
            else
                jsonBody.put("e", null);
          
            Log.i("Envia Servidor", jsonBody.toString());
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    URL, jsonBody, httpResponse, httperror);

            // Não armazena em cache
            jsObjRequest.setShouldCache(false);
            // Adiciona a requisição à fila.
            ((BaseApplication)act.getApplicationContext()).getRequestQueue().add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This takes a plain Context rather than an activity, so there is no loading dialog. The "s"
     * field is always the number 1.
     */
    public static void cadastraToken(Context act, String imei, String email, String token, Listener<JSONObject> httpResponse, ErrorListener httperror) {
        if (Servidor.verificarConexao( act )) return;

        String URL = act.getString(R.string.urlws) + "/CadastraToken";

        if( httpResponse == null )
            httpResponse = Servidor.resposta;

        if( httperror == null )
            httperror = Servidor.error;

        try {
            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("i", imei);
            jsonBody.put("e", email);
            jsonBody.put("t", token);
            jsonBody.put("s", 1);

            Log.i("Envia Servidor", jsonBody.toString());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    URL, jsonBody, httpResponse, httperror);

            // Não armazena em cache
            jsObjRequest.setShouldCache(false);
            // Adiciona a requisição à fila.
            ((BaseApplication)act.getApplicationContext()).getRequestQueue().add(jsObjRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends only the device identifier under "i".
     */
    public static void vagasAlertaImei(BaseActivity act, String imei, Listener<JSONObject> httpResponse, ErrorListener httperror, boolean dialog) {

        if (Servidor.verificarConexao( act ))
            return;

        act.createDialog("Carregando as vagas no seu perfil", dialog);

        String URL = act.getString(R.string.urlws) + "/ListaDeVagasImei";

        if( httpResponse == null )
            httpResponse = Servidor.resposta;

        if( httperror == null )
            httperror = Servidor.error;

        try {
            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("i", imei);

            Log.i("Envia Servidor", jsonBody.toString());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    URL, jsonBody, httpResponse, httperror);

            // Não armazena em cache
            jsObjRequest.setShouldCache(false);
            // Adiciona a requisição à fila.
            ((BaseApplication)act.getApplicationContext()).getRequestQueue().add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This uses a different base URL resource and has no connectivity check, dialog or body
     * logging. It parses the IDs outside the try, so a non-numeric entry throws
     * NumberFormatException to the caller, and so does a null array with NullPointerException.
     */
    public static void buscaListaVagas(BaseActivity act, String [] vagas, Listener<JSONObject> httpResponse, ErrorListener httperror) {

        String URL = act.getString(R.string.urlwsBuscarListaVagas) + "/ListaDeVagas";

        final JSONObject jsonBody = new JSONObject();
        final JSONArray arrayVagas = new JSONArray();

        // Each ID string becomes an int in the array. For example, {"12", "40"} yields
        // {"v":[12,40]}.
        for(String str : vagas ){
            arrayVagas.put( Integer.parseInt( str ));
        }

        if( httpResponse == null )
            httpResponse = Servidor.resposta;

        if( httperror == null )
            httperror = Servidor.error;

        try {
            jsonBody.put( "v", arrayVagas );

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    URL, jsonBody, httpResponse, httperror);

            // Não armazena em cache
            jsObjRequest.setShouldCache(false);
            // Adiciona a requisição à fila.
            ((BaseApplication)act.getApplicationContext()).getRequestQueue().add(jsObjRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the e-mail to list the jobs the user has already applied for.
     */
    public static void vagaCandidatadas(BaseActivity act, String email, Listener<JSONObject> httpResponse, ErrorListener httperror, boolean dialog) {
        if (Servidor.verificarConexao( act )) return;

        act.createDialog("Carregando as vagas que você já se candidatou", dialog);

        String URL = act.getString(R.string.urlws) + "/ListarCandidaturas";

        if( httpResponse == null )
            httpResponse = Servidor.resposta;

        if( httperror == null )
            httperror = Servidor.error;

        try {
            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("e", email);

            Log.i("Envia Servidor", jsonBody.toString());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    URL, jsonBody, httpResponse, httperror);

            // Não armazena em cache
            jsObjRequest.setShouldCache(false);
            // Adiciona a requisição à fila.
            ((BaseApplication)act.getApplicationContext()).getRequestQueue().add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void pesquisaSalarial(BaseActivity act, Funcao funcao, Listener<JSONObject> httpResponse, ErrorListener httperror, boolean dialog) {
        if (Servidor.verificarConexao( act )) return;

        // funcao.toString() runs before the try, so a null funcao throws to the caller after the
        // connectivity check.
        act.createDialog("Carregando pesquisa salarial para " + funcao.toString(), dialog);

        String URL = act.getString(R.string.urlws) + "/PesquisaSalarial";

        if( httpResponse == null )
            httpResponse = Servidor.resposta;

        if( httperror == null )
            httperror = Servidor.error;

        try {
            final JSONObject jsonBody = new JSONObject();
            // The Funcao object itself is put under "f", not its toString() result.
            jsonBody.put("f", funcao);

            Log.i("Envia Servidor", jsonBody.toString());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    URL, jsonBody, httpResponse, httperror);

            // Não armazena em cache
            jsObjRequest.setShouldCache(false);
            // Adiciona a requisição à fila.
            ((BaseApplication)act.getApplicationContext()).getRequestQueue().add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void artigodoDia(BaseActivity act, Listener<JSONObject> httpResponse, ErrorListener httperror, boolean dialog) {
        if (Servidor.verificarConexao( act )) return;

        act.createDialog("Carregando artigo do dia", dialog);

        String URL = act.getString(R.string.urlws) + "/ListarCandidaturas";

        if( httpResponse == null )
            httpResponse = Servidor.resposta;

        if( httperror == null )
            httperror = Servidor.error;

        try {
            // The request body for this call is an empty JSON object.
            final JSONObject jsonBody = new JSONObject();

            Log.i("Envia Servidor", jsonBody.toString());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    URL, jsonBody, httpResponse, httperror);

            // Não armazena em cache
            jsObjRequest.setShouldCache(false);
            // Adiciona a requisição à fila.
            ((BaseApplication)act.getApplicationContext()).getRequestQueue().add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
