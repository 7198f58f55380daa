/*
 * Tests sharing a vacancy from the home list by e-mail, WhatsApp, Twitter and Facebook, each
 * starting from HomeActivity with its first page loaded. The helper compartilha presses the share
 * button of the first vacancy and returns the channel dialog. The tests then drive the dialogs
 * with clica and check what left the app: the e-mail recorded by the `servicos` fixture, the
 * intent started through Robolectric's package manager shadow, or the post kept by the Facebook
 * Request class.
 */
package br.com.ixrerix.sine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import br.com.ixrerix.sine.bll.Vaga;

import com.facebook.Request;
import com.facebook.Session;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CompartilharTest extends AppTestBase {

    private static AlertDialog compartilha(HomeActivity home) {
        // getChildView with a null convertView inflates a fresh details view for group 0, child 0,
        // so the click reaches its listener without the list being expanded.
        lista(home).getExpandableListAdapter().getChildView(0, 0, true, null, lista(home))
                .findViewById(R.id.butCompartilhar).performClick();
        return ultimoDialogo();
    }

    @Test
    public void compartilhaPorEmailEWhatsApp() throws Exception {
        HomeActivity home = abreHome(null);
        AlertDialog via = compartilha(home);
        assertEquals("Há vaga de Vendedor em Fortaleza/CE", shadowOf(via).getMessage().toString());
        // The negative button of the channel dialog leads to the e-mail form; the positive one,
        // used further down, leads to WhatsApp.
        clica(via, AlertDialog.BUTTON_NEGATIVE);
        AlertDialog email = ultimoDialogo();
        ((EditText) email.findViewById(R.id.editNomeRemetente)).setText("Ana");
        // With only the sender name filled, confirming keeps the form open and paints both empty
        // e-mail labels red, while the filled name label keeps the txtCadastro colour.
        clica(email, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.RED, ((TextView) email.findViewById(R.id.textEmailRemetenteEnviarEmail)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) email.findViewById(R.id.textEmailDestinatarioEnviarEmail)).getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.txtCadastro),
                ((TextView) email.findViewById(R.id.textNomeRemetenteEnviarEmail)).getCurrentTextColor());

        ((EditText) email.findViewById(R.id.editEmailRemetente)).setText("ana@exemplo.com");
        ((EditText) email.findViewById(R.id.editEmailDestinatario)).setText("bia@exemplo.com");
        clica(email, AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast("Email enviado"));
        // The e-mail is sent in the background, so the toast shows before the fixture has recorded
        // it.
        espera(() -> servicos.emailsEnviados.size() == 1);
        assertEquals("Para bia@exemplo.com: Ana (ana@exemplo.com) indica a vaga 1001", servicos.emailsEnviados.get(0));

        // With no package named com.whatsapp installed, only a toast is shown.
        clica(compartilha(home), AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast("WhatsApp não instalado"));
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(home.getPackageManager()).installPackage(whatsapp);
        clica(compartilha(home), AlertDialog.BUTTON_POSITIVE);
        // The app starts a chooser, and the WhatsApp intent travels inside it as EXTRA_INTENT,
        // carrying the link of vacancy 1001.
        Intent enviado = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", enviado.getPackage());
        assertEquals("http://localhost:8089/vaga/1001", enviado.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void compartilhaNoTwitterENoFacebook() throws Exception {
        HomeActivity home = abreHome(null);
        Vaga vaga = (Vaga) lista(home).getExpandableListAdapter().getGroup(0);
        home.twitter(vaga);
        // Nothing resolves ACTION_SEND for text/plain yet, so a notice dialog reports the missing
        // app.
        assertEquals("Seu dispositivo não tem o aplicativo do Twitter", aviso());
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.composer.ComposerActivity";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        home.twitter(vaga);
        Intent tweet = shadowOf(home).getNextStartedActivity();
        assertEquals("com.twitter.composer.ComposerActivity", tweet.getComponent().getClassName());
        // The tweet text is the share message, a blank line and the vacancy link.
        assertEquals("Há vaga de Vendedor em Fortaleza/CE \n\n http://localhost:8089/vaga/1001", tweet.getStringExtra(Intent.EXTRA_TEXT));

        Session.setSignedInProfile(new JSONObject().put("name", "Ana Souza"));
        home.facebook(vaga);
        // Posting is asynchronous; the expected toast text starts with a space.
        espera(() -> ShadowToast.showedToast(" Postado no Facebook"));
        assertEquals("http://localhost:8089/vaga/1001", Request.getPosts().get(0).getString("link"));
    }
}
