/*
 * Tests the shared widgets under Robolectric: the Alert helpers with default dialogs and with a
 * caller's builder, the masked fields' formatting and getters, the decimal field fed real key
 * events, and the measured shape of VerticalTextView.
 */
package br.com.ixrerix.mobile.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import br.com.ixrerix.mobile.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * The builder is set through a static call, so it is cleared after each test to bring back the
     * default dialogs.
     */
    @After
    public void semBuilder() {
        Alert.setAlertBuilder(null);
    }

    private static AlertDialog ultimo() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void alertMostraSuasFormasOuUsaOBuilderDoChamador() {
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        Alert.Show(tela, "Mensagem");
        assertEquals("Atenção", shadowOf(ultimo()).getTitle());
        List<Integer> confirmados = new ArrayList<>();
        // The listener passed to ShowErroServidor must run when the positive button is clicked,
        // and receive BUTTON_POSITIVE as which.
        Alert.ShowErroServidor(tela, (dialog, which) -> confirmados.add(which));
        assertEquals("Erro", shadowOf(ultimo()).getTitle());
        assertTrue(shadowOf(ultimo()).getMessage().toString().startsWith("Ocorreu um erro na conexão"));
        ultimo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click queued before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(AlertDialog.BUTTON_POSITIVE), confirmados);
        Alert.ShowException(tela, new Exception("falhou"));
        assertEquals("falhou", shadowOf(ultimo()).getMessage().toString());
        Alert.ShowToast(tela, "Salvo");
        assertEquals("Salvo", ShadowToast.getTextOfLatestToast());

        List<String> mostrados = new ArrayList<>();
        // Once a builder is set, Show passes it the context, message, title and callback, so the
        // result is checked in the list instead of a dialog.
        Alert.setAlertBuilder((context, message, title, onOk) -> mostrados.add(title + ": " + message));
        Alert.Show(tela, "Olá", "Aviso");
        assertEquals(List.of("Aviso: Olá"), mostrados);
    }

    @Test
    public void camposComMascaraDaoSeusValores() {
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        CPFTextEdit cpf = new CPFTextEdit(tela);
        // Digits beyond the mask are dropped, so fifteen digits give a full CPF.
        cpf.setText("529982247250000");
        assertEquals("529.982.247-25", cpf.getText().toString());
        assertEquals("52998224725", cpf.getCPF());

        DateTextEdit data = new DateTextEdit(tela, null);
        // Round trip: a service date becomes ddMMyyyy digits and the mask adds the slashes.
        // getDate with retornaDatacomT then gives back the service form.
        data.setText(Util.retornaDataSemBarra(Util.StringtoDate("1990-03-25T00:00:00")));
        assertEquals("25/03/1990", data.getText().toString());
        assertEquals("1990-03-25T00:00:00", Util.retornaDatacomT(data.getDate()));
        // Four digits format to 25/03, which is shorter than ten characters, so getDate gives
        // null.
        data.setText("2503");
        assertNull(data.getDate());

        PhoneTextEdit telefone = new PhoneTextEdit(tela, null);
        telefone.setText("85999887766");
        assertEquals("(85) 99988-7766", telefone.getText().toString());
        assertEquals("85999887766", telefone.getPhoneNumber());

        DecimalTextEdit decimal = new DecimalTextEdit(tela, null);
        assertEquals("", decimal.getDecimal());
        // Typed key by key, the comma stays as the decimal point.
        for (int tecla : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0,
                KeyEvent.KEYCODE_COMMA, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_0}) {
            // Key events pass through the DigitsKeyListener, which must accept the comma;
            // getDecimal then turns the comma into a point.
            decimal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, tecla));
            decimal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, tecla));
        }
        assertEquals("1500.50", decimal.getDecimal());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void verticalTextViewEDesenhadaDeLado() {
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalTextView nova = new VerticalTextView(tela, null);
        nova.setText("NOVA VAGA");
        // Unspecified specs let the view take its natural size. One line of horizontal text is
        // wider than tall, so the view must come out taller than wide.
        nova.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(nova.getMeasuredHeight() > nova.getMeasuredWidth());
    }
}
