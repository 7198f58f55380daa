/*
 * Builds HomeActivity, AlertasActivity, CurriculoActivity, PesquisaSalarialActivity and
 * VagasJaCandidatadas under Robolectric, checks a view from each layout, and checks the
 * application class on the home screen.
 */
package br.com.ixrerix.sine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Each screen opens under the manifest's application and holds its layout's views.
 */
public class TelasTest extends AppTestBase {

    @Test
    public void cadaTelaAbreComSuasViews() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home list is awaited with espera rather than looked up once, so it may appear after
        // work that setup queues.
        espera(() -> home.findViewById(R.id.lstResultado) != null);
        assertEquals("br.com.ixrerix.mobile.BaseApplication", home.getApplication().getClass().getName());

        // This is set before the other screens are built, so they start with an e-mail on
        // Controler.userLogado.
        Controler.userLogado.setEmail("ana@exemplo.com");
        assertNotNull(Robolectric.buildActivity(AlertasActivity.class).setup().get().findViewById(R.id.lstAlertas));
        assertNotNull(Robolectric.buildActivity(CurriculoActivity.class).setup().get().findViewById(R.id.butImportarDadosFace));
        assertNotNull(Robolectric.buildActivity(PesquisaSalarialActivity.class).setup().get().findViewById(R.id.btnGostei));
        Activity candidatadas = Robolectric.buildActivity(VagasJaCandidatadas.class).setup().get();
        espera(() -> candidatadas.findViewById(R.id.lstResultado) != null);
    }
}
