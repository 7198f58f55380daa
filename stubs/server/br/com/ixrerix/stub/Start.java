// The start: launches the app under Robolectric (its host here) from the manifest's launcher
// activity against the service stand-in, runs it until the first page of vacancies is on screen,
// prints what the screen shows and saves a screenshot to target/start.png. Run it with the README's
// start command.
package br.com.ixrerix.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import br.com.ixrerix.sine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void inicia() throws Exception {
        ServicosStub.start();
        Dispositivo.prepara();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity tela = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        Dispositivo.espera(() -> tela.findViewById(R.id.lstResultado) != null
                && ((ExpandableListView) tela.findViewById(R.id.lstResultado)).getCount() > 0);

        System.out.println("== " + tela.getClass().getSimpleName());
        for (Dialog aviso : ShadowDialog.getShownDialogs())
            if (aviso.isShowing())
                System.out.println("Aviso: " + shadowOf((AlertDialog) aviso).getTitle() + " - " + shadowOf((AlertDialog) aviso).getMessage());
        System.out.println("Barra: " + tela.getActionBar().getTitle() + " / " + tela.getActionBar().getSubtitle());
        ExpandableListView lista = tela.findViewById(R.id.lstResultado);
        for (int i = 0; i < lista.getExpandableListAdapter().getGroupCount(); i++) {
            View linha = lista.getExpandableListAdapter().getGroupView(i, false, null, lista);
            System.out.println(" - " + texto(linha, R.id.txtFuncaoVaga) + " | " + texto(linha, R.id.txtCidadeDetalhes)
                    + " | " + texto(linha, R.id.txtEmpresaVaga));
        }

        View decor = tela.getWindow().getDecorView();
        Bitmap imagem = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(imagem));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Tela salva em target/start.png");
    }

    private static CharSequence texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText();
    }
}
