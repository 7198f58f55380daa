/*
 * Shows modal messages and toasts. Every Show overload funnels into the four-argument one. That
 * method hands off to an installed IAlertBuilder if one is set, and otherwise builds a
 * non-cancelable AlertDialog with a single OK button. The builder is static, so setting it changes
 * every alert in the app until it is replaced; setting null restores the default dialog.
 * Exceptions while building or showing the dialog are swallowed.
 */
package br.com.ixrerix.mobile.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import br.com.ixrerix.mobile.EmploLog;

public class Alert {

    /**
     * Null means the built-in AlertDialog path is used.
     */
    private static IAlertBuilder alertBuilder = null;

    public static void setAlertBuilder(IAlertBuilder builder){
        alertBuilder = builder;
    }

    public static IAlertBuilder getAlertBuilder(){
        return alertBuilder;
    }

    public static void ShowErroServidor(Context context, DialogInterface.OnClickListener ok){
        Alert.Show(context, "Ocorreu um erro na conexão com os nosso servidores. Por favor," +
                "tente novamente mais tarde","Erro",ok);
    }

    public static void Show(Context context, String message){
        Show(context, message, "", null);
    }

    public static void Show(Context context, String message, String title) {
        Show(context, message, title, null);
    }

    public static void Show(Context context, String message, String title, final DialogInterface.OnClickListener onOk){
        try {
            if (alertBuilder != null) {
                alertBuilder.Show(context, message, title, onOk);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message);
                // An empty title falls back to "Atenção"; a null title does not equal "" and is
                // passed to setTitle as is.
                if(!"".equals(title)) {
                    builder.setTitle(title);
                }else{
                    builder.setTitle("Atenção");
                }
                // Back presses cannot dismiss it, so closing always goes through the OK handler
                // and its onOk callback.
                builder.setCancelable(false);
                builder.setPositiveButton("OK!",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try
                                {
                                    // Dismiss errors are ignored so the caller's callback below
                                    // still runs.
                                    if (dialog != null)
                                    {
                                        dialog.dismiss();
                                    }
                                }
                                catch (IllegalArgumentException e){}
                                catch (Exception e) {}
                                catch (Throwable e) { throw e; }
                                // The callback always receives a null dialog
                                if(onOk != null) {
                                    onOk.onClick(null, which);
                                }
                            }
                        }).show();
            }
        }catch (Exception e){}
    }

    public static void ShowToast(Context context, final String text, int duration){
       // The duration is passed straight to Toast, e.g. Toast.LENGTH_LONG.
       Toast.makeText(context, text, duration).show();
    }

    public static void ShowToast(Context context, final String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The tag for the log entry is the context's class name, and the full exception is logged
     * after the dialog is requested.
     */
    public static void ShowException(Context context, Exception ex){
        Alert.Show(context, ex.getMessage(),"Erro");
        EmploLog.e(context.getClass().getName(), ex.getMessage(), ex);
    }

}
