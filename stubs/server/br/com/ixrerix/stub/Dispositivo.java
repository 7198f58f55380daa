// Stand-in for the phone the app runs on under Robolectric: grants the permissions a user grants
// at install, gives the device an id, and runs the main looper (where the app's answers arrive)
// until a condition holds.
package br.com.ixrerix.stub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

public class Dispositivo {

    public static final String IMEI = "356938035643809";

    public static void prepara() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
    }

    public static void espera(BooleanSupplier condicao) throws InterruptedException {
        long limite = System.currentTimeMillis() + 10000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > limite)
                throw new AssertionError("a condição não chegou a tempo");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
