package br.com.ixrerix.sine;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import br.com.ixrerix.mobile.widgets.Alert;
import br.com.ixrerix.stub.Dispositivo;
import br.com.ixrerix.stub.ServicosStub;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

/**
 * Starts the service stand-in, prepares the device and clears the app's shared state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ServicosStub servicos;

    @Before
    public void preparaDispositivo() throws Exception {
        servicos = ServicosStub.start();
        Dispositivo.prepara();
        Controler.userLogado = null;
        Controler.funcao = null;
        Controler.dialog = new Semaphore(1);
        Alert.setAlertBuilder(null);
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive on it. */
    protected static void espera(BooleanSupplier condicao) throws InterruptedException {
        Dispositivo.espera(condicao);
    }

    /** The message of the newest dialog, once one with a message is showing. */
    protected static String aviso() throws InterruptedException {
        espera(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    protected static AlertDialog ultimoDialogo() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
