/*
 * Hook that Alert.Show delegates to once installed through Alert.setAlertBuilder, replacing the
 * default dialog.
 */
package br.com.ixrerix.mobile.widgets;

import android.content.Context;
import android.content.DialogInterface;

public interface IAlertBuilder {
    public void Show(Context context, String message, String title, DialogInterface.OnClickListener onOk);
}
