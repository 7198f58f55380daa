/*
 * Tests RestRequest against a local ServidorJson. A GET sends its parameters in the query string,
 * a POST sends them as a JSON body, and an HTTP 500 reaches the listener as an exception.
 * NetworkHelper is checked against the Robolectric connectivity shadow.
 */
package br.com.ixrerix.mobile.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import br.com.ixrerix.mobile.ServidorJson;
import br.com.ixrerix.stub.Dispositivo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RestRequestTest {

    /**
     * Answers and errors go into one list in arrival order. Each espera waits for an entry and
     * then removes the oldest.
     */
    private final List<Object> respostas = new ArrayList<>();

    private final ServiceResponseListener listener = new ServiceResponseListener() {
        public void OnResponseReceived(JSONObject response) {
            respostas.add(response);
        }

        public void OnResponseError(Exception erro) {
            respostas.add(erro);
        }
    };

    private Object espera() throws InterruptedException {
        Dispositivo.espera(() -> !respostas.isEmpty());
        return respostas.remove(0);
    }

    @Test
    public void getPostEErroChegamAoListener() throws Exception {
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        try (ServidorJson servidor = new ServidorJson(200, "{\"ok\":true}")) {
            RestRequest get = new RestRequest(tela, servidor.url("/itens"));
            get.AddParam("a", "1");
            get.AddParam("b", "x y");
            get.ExecuteGet(listener);
            assertTrue(((JSONObject) espera()).getBoolean("ok"));
            assertEquals("GET", servidor.metodo);
            // Parameters keep the order they were added in and are form-encoded, so the space in x
            // y becomes a plus.
            assertEquals("a=1&b=x+y", servidor.query);

            RestRequest post = new RestRequest(tela, servidor.url("/itens"), false);
            post.AddParam("nome", "Ana");
            // The cast to Object selects the AddParam overload that takes any value instead of a
            // String.
            post.AddParam("idade", (Object) 30);
            post.ExecutePost(listener);
            assertTrue(((JSONObject) espera()).getBoolean("ok"));
            assertEquals("POST", servidor.metodo);
            JSONObject corpo = new JSONObject(servidor.corpo);
            assertEquals("Ana", corpo.getString("nome"));
            assertEquals(30, corpo.getInt("idade"));
        }
        try (ServidorJson servidor = new ServidorJson(500, "{}")) {
            new RestRequest(tela, servidor.url("/itens"), false).ExecuteGet(listener);
            // The error status reaches OnResponseError, whose message begins with the status.
            assertTrue(((Exception) espera()).getMessage().startsWith("HTTP 500"));
        }
    }

    @Test
    public void networkHelperVeAConexaoEOEndereco() {
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(NetworkHelper.isOnLine(tela));
        // With no active network, the helper must report offline.
        shadowOf(tela.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(NetworkHelper.isOnLine(tela));
        // The pattern also accepts an empty string, for when no address is found.
        assertTrue(NetworkHelper.getLocalIpAddress().matches("|\\d+\\.\\d+\\.\\d+\\.\\d+"));
    }
}
