/*
 * Rewrites the text after every change so it keeps the shape of the input mask. A TextWatcher
 * strips the text to its digits and rebuilds it with aplicaMascara, and the formatting flag stops
 * that rewrite from reformatting itself. validate passes only on a full-length text, so subclasses
 * check their own rules after it.
 */
package br.com.ixrerix.mobile.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Formats its digits into an input mask as the text changes: each 9 of the mask takes a digit and
 * every other character is copied, e.g. mask 999.999.999-99 turns 12345678909 into
 * 123.456.789-09.
 */
public class MaskedTextEdit extends BaseTextEdit {

    private String inputMask = "";
    /**
     * True only while afterTextChanged replaces the text. The replace fires this watcher again,
     * and without the flag it would recurse.
     */
    private boolean formatting = false;

    public MaskedTextEdit(Context ctx) {
        super(ctx);
        initialize();
    }

    public MaskedTextEdit(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initialize();
    }

    public MaskedTextEdit(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With an empty mask the text is left as typed until setInputMask is called.
                if (formatting || inputMask.length() == 0)
                    return;
                String formatado = aplicaMascara(s.toString());
                if (!formatado.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatado);
                    formatting = false;
                }
            }
        });
    }

    public void setInputMask(String mask) {
        inputMask = mask;
        // Setting the current text again runs the watcher, so text entered before the mask was set
        // is reformatted.
        setText(getText());
    }

    private String aplicaMascara(String texto) {
        String digitos = texto.replaceAll("[^0-9]", "");
        StringBuilder formatado = new StringBuilder();
        int d = 0;
        // Stops at whichever runs out first. Digits past the last 9 are dropped, and literals
        // after the last digit are not added, e.g. 2503 into 99/99/9999 gives 25/03 with no
        // trailing slash.
        for (int i = 0; i < inputMask.length() && d < digitos.length(); i++) {
            if (inputMask.charAt(i) == '9')
                formatado.append(digitos.charAt(d++));
            else
                formatado.append(inputMask.charAt(i));
        }
        return formatado.toString();
    }

    /**
     * Fails while the mask is not filled.
     */
    @Override
    public boolean validate() {
        // Only lengths are compared. aplicaMascara adds literals only before a digit, so a
        // full-length text has every 9 filled.
        if (getText().length() == inputMask.length())
            return true;
        if (getValidationName() == null)
            setValidationMessate("Preencha o campo por completo!");
        else
            setValidationMessate("Preencha o campo " + getValidationName() + " por completo!");
        return false;
    }
}
