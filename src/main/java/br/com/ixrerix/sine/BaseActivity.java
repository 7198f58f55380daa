/*
 * Base activity that holds app-wide static state (the current activity and context, application
 * code and type, error handler, analytics tracker and device id), which onCreate and onResume
 * refresh on each activity that runs it. It also provides shared UI flows: sharing a job by email,
 * WhatsApp, Twitter or Facebook, a login dialog, a dialog to confirm an application, and a
 * progress dialog gated by the Controler.dialog semaphore. Server calls go through Servidor with
 * the shared error listener, which hides the progress dialog and reports through erros. After a
 * login response with status 1, the resposta listener checks Play Services and reads a cached GCM
 * registration id. If no id matches the current app version, it registers in the background, sends
 * the id with the IMEI and email to the server, and stores it. The running flag, set in onResume
 * and cleared in onPause and onStop, lets esconderDialog defer hiding the dialog until the
 * activity resumes.
 */
package br.com.ixrerix.sine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ixrerix.mobile.BaseApplication;
import br.com.ixrerix.mobile.Erros;
import br.com.ixrerix.mobile.TipoAplicacao;
import br.com.ixrerix.mobile.Util;
import br.com.ixrerix.mobile.widgets.Alert;
import br.com.ixrerix.mobile.widgets.DateTextEdit;
import br.com.ixrerix.sine.bll.MiniCurriculo;
import br.com.ixrerix.sine.bll.Vaga;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class BaseActivity extends Activity {

    /**
     * Set in both onCreate and onResume, so it points at the most recently created or resumed
     * instance. Dialogs, preferences and log tags below use it rather than this, so they follow
     * whichever activity last came to the front.
     */
    private static BaseActivity currentActivity;

    /**
     * Kept in step with currentActivity. Code in callbacks reads it through getCurrentContext() to
     * show alerts and toasts on the foreground screen.
     */
    private static Context currentContext;

    /**
     * Starts as PRD and is overwritten in every onCreate by converting the tipoAplicativo string
     * resource with Util.converteString.
     */
    public static TipoAplicacao tipoAplicacao = TipoAplicacao.PRD;

    public static String codigoAplicacao;

    /**
     * Rebuilt in each onCreate and installed as the process-wide uncaught exception handler, so
     * the last created activity's instance handles crashes from any thread.
     */
    protected static Erros erros;

    protected static Tracker tracker;

    /**
     * True only between onResume and the next onPause or onStop; esconderDialog dismisses the
     * progress dialog only while this is true.
     */
    private boolean running;
    /**
     * Set when esconderDialog is called while the activity is not running.
     */
    private boolean esconderAoVoltar;

    /**
     * Read from TelephonyManager in each onCreate and sent with the GCM token by
     * sendRegistrationIdToBackend; getDeviceId can return null when no device id is available.
     */
    public static String imei;

    /**
     * Assigned only when createDialog obtains a semaphore permit, and reset to null once
     * esconderDialog has dismissed it and released the permit.
     */
    public ProgressDialog progressDialog;
    /**
     * GCM sender ID (the project number from the API Console).
     */
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Preference key of the stored GCM registration id inside the file chosen by
     * getGcmPreferences.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Preference key of the versionCode saved with the registration id; a mismatch with the
     * running version makes getRegistrationId treat the id as absent.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code handed to the Play Services error dialog in checkPlayServices.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private GoogleCloudMessaging gcm;
    /**
     * Written by getRegistrationId on the UI thread and by registerInBackground on a worker
     * thread; sendRegistrationIdToBackend reads this field rather than taking a parameter.
     */
    private String regid;

    public static Context getCurrentContext() {
        return currentContext;
    }

    public static BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from string resources, so each build's resources decide the code and
        // type passed to Erros.
        codigoAplicacao = getString(R.string.codAplicativo);
        tipoAplicacao = Util.converteString(getString(R.string.tipoAplicativo));
        // The static pointers must be set before getCurrentContext() is used just below to reach
        // the telephony service.
        currentContext = this;
        currentActivity = this;
        PackageInfo pInfo = null;

        TelephonyManager telephonyManager = (TelephonyManager) getCurrentContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        imei = telephonyManager.getDeviceId();
        try {
            // pInfo supplies versionName to Erros further down.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            // Logs the Base64 of the SHA-1 digest of each signing certificate under the tag
            // KeyHash. Any exception in this block is ignored, so a failed lookup or digest only
            // skips the log.
            PackageInfo info = getPackageManager()
                    .getPackageInfo("br.com.ixrerix.sine",
                            PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:",
                        Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
        }
        // Guarantees a non-null user object before anything reads Controler.userLogado, for
        // example the fields shown by confirmarCandidatura.
        if (Controler.userLogado == null)
            Controler.userLogado = new MiniCurriculo();
        erros = new Erros(getCurrentContext(), codigoAplicacao,
                pInfo.versionName, tipoAplicacao);
        // Replaces the default uncaught exception handler for all threads with erros.
        Thread.setDefaultUncaughtExceptionHandler(erros);

        // Obtain the shared Tracker instance.
        BaseApplication application = (BaseApplication) getCurrentActivity()
                .getApplication();
        // The tracker comes from the BaseApplication instance, and the screen name is the runtime
        // subclass name, so each subclass is reported as its own screen view.
        tracker = application.getTracker(getString(R.string.ga_trackingId));
        tracker.setScreenName(getCurrentActivity().getClass().getSimpleName());
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // Request code 9 is handled as the tweet result. OK sends a share event labelled
            // Twiter, cancel shows a toast, and both branches close this activity.
            if (requestCode == 9 && resultCode == RESULT_OK) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Usuario").setAction("Compartilhamento")
                        .setLabel("Twiter").build());
                finish();
            } else if (requestCode == 9 && resultCode == RESULT_CANCELED) {
                Alert.ShowToast(getCurrentContext(), "Tweet não enviado");
                finish();
            } else {
                // Every other result is forwarded to the active Facebook session so login and
                // permission requests can complete. Failures there show a user message, and
                // anything thrown outside that call is logged under Rede Social.
                try {
                    Session.getActiveSession().onActivityResult(
                            currentActivity, requestCode, resultCode, data);
                } catch (Exception e) {
                    erros.Execption(
                            e,
                            tracker,
                            "Facebook",
                            "Ocorreu um erro no Facebook.\nTente novamente mais tarde",
                            true, getCurrentContext());
                }
            }
        } catch (Exception e) {
            erros.ExecptionLog("Rede Social", e, tracker);
        }
    }

    /**
     * Shows a dialog that asks for sender name, sender email and recipient email, then sends the
     * job through ConectarEmailAPI. The dialog stays open until all three fields are filled.
     */
    public void EnviarEmail(final Vaga vaga) {
        AlertDialog.Builder dialogs = new AlertDialog.Builder(
                getCurrentContext());
        View view = LayoutInflater.from(getCurrentContext()).inflate(
                R.layout.dialog_enviar_email, null);
        final EditText edtNomeRemetente = (EditText) view
                .findViewById(R.id.editNomeRemetente);
        final EditText edtEmailRemetente = (EditText) view
                .findViewById(R.id.editEmailRemetente);
        final EditText edtEmailDestinatario = (EditText) view
                .findViewById(R.id.editEmailDestinatario);
        final TextView lblNome = (TextView) view
                .findViewById(R.id.textNomeRemetenteEnviarEmail);
        final TextView lblEmailRemetente = (TextView) view
                .findViewById(R.id.textEmailRemetenteEnviarEmail);
        final TextView lblEmailDestinatario = (TextView) view
                .findViewById(R.id.textEmailDestinatarioEnviarEmail);
        dialogs.setTitle("Indique essa vaga");
        dialogs.setView(view);
        // A null listener is set here and the real one is attached after show(); the builder's own
        // handler would close the dialog even when validation fails.
        dialogs.setPositiveButton("Enviar", null);
        final AlertDialog alertDialog = dialogs.create();
        alertDialog.show();
        // getButton returns the button only after the dialog has been shown, which is why this
        // follows alertDialog.show().
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restores the normal label colours on each click, so a field flagged red
                        // earlier is cleared once it has been filled.
                        lblNome.setTextColor(getResources().getColor(
                                R.color.txtCadastro));
                        lblEmailRemetente.setTextColor(getResources().getColor(
                                R.color.txtCadastro));
                        lblEmailDestinatario.setTextColor(getResources()
                                .getColor(R.color.txtCadastro));
                        ConectarEmailAPI conectarEmailAPI = new ConectarEmailAPI();
                        String tmpNomeRemetente = edtNomeRemetente.getText()
                                .toString().trim();
                        String tmpEmailRemetente = edtEmailRemetente.getText()
                                .toString().trim();
                        String tmpEmailDestinatario = edtEmailDestinatario
                                .getText().toString().trim();
                        // Emptiness is checked on trimmed text, so a field containing only spaces,
                        // such as "   ", counts as empty and turns its label red. The values
                        // passed on below are the untrimmed text.
                        if (!tmpNomeRemetente.equals("")
                                && !tmpEmailRemetente.equals("")
                                && !tmpEmailDestinatario.equals("")) {
                            conectarEmailAPI.EnviarEmail(BaseActivity.this,
                                    vaga, edtNomeRemetente.getText().toString(),
                                    edtEmailRemetente.getText().toString(),
                                    edtEmailDestinatario.getText().toString());
                            // The dialog is closed and the toast shown as soon as EnviarEmail
                            // returns, without looking at any result from the email API.
                            alertDialog.dismiss();
                            Toast.makeText(BaseActivity.this, "Email enviado",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // Each empty field gets its own red label, so two empty fields mark
                            // two labels in one click.
                            if (tmpNomeRemetente.equals(""))
                                lblNome.setTextColor(Color.RED);
                            if (tmpEmailRemetente.equals(""))
                                lblEmailRemetente.setTextColor(Color.RED);
                            if (tmpEmailDestinatario.equals(""))
                                lblEmailDestinatario.setTextColor(Color.RED);
                        }
                    }
                });

    }

    /**
     * Shares only the job URL as plain text, aimed at the WhatsApp package.
     */
    public void WhatsApp(Vaga vaga) {
        PackageManager pm = getPackageManager();
        try {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            String text = vaga.getUrl();

            // Throws NameNotFoundException when WhatsApp is not installed
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            // Because the intent is bound to one package, the chooser lists only that app's
            // activities that accept the send.
            startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "WhatsApp não instalado", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Builds the share text as the job message, a blank line, then the URL, and starts it directly
     * in a matching Twitter activity.
     */
    public void twitter(final Vaga vaga) {
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, vaga.msgCompartilhamento()
                + " \n\n " + vaga.getUrl());
        tweetIntent.setType("text/plain");

        PackageManager packManager = getPackageManager();
        // Lists every activity that can handle a plain-text send with default matching, so the
        // Twitter activity can be picked from it.
        List<ResolveInfo> resolvedInfoList = packManager
                .queryIntentActivities(tweetIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            // Takes the first activity whose package starts with com.twitter.android and targets
            // its exact class, so the system chooser is skipped.
            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                tweetIntent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
                resolved = true;
                break;
            }
        }
        if (resolved) {
            startActivity(tweetIntent);
        } else {
            // Reached when no listed activity matched, including when the list is empty.
            Alert.Show(getCurrentContext(),
                    "Seu dispositivo não tem o aplicativo do Twitter");
        }
    }

    /**
     * Returns true when every element of subset is in superset, checked one at a time; an empty
     * subset gives true. facebook uses it to test whether the session already holds the publish
     * permissions.
     */
    private boolean isSubsetOf(Collection<String> subset,
                               Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scans the installed applications one by one for an exact package name match; returns false
     * when no entry matches.
     */
    public static boolean isPackageExists(Context target, String targetPackage) {
        PackageManager pm = target.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        boolean isExist = false;
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Can show the Play Services error dialog or finish the activity. Its result is not used
        // here, and the code below still runs.
        checkPlayServices();
        running = true;
        currentContext = this;
        currentActivity = this;
        // The flag is cleared before calling esconderDialog; running is already true at this
        // point, so the deferred hide takes effect now.
        if (esconderAoVoltar) {
            esconderAoVoltar = false;
            esconderDialog();
        }
    }

    /**
     * Opens or reuses the active Facebook session, allowing the login UI, and posts the job to the
     * user's feed once publish permissions are held.
     */
    public void facebook(final Vaga vaga) {
        Session.openActiveSession(this, true, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state,
                             Exception exception) {
                // The callback acts only on an open session. Each such call first fetches /me to
                // show who is connected.
                if (session.isOpened()) {
                    // make request to the /me API
                    Request.newMeRequest(session,
                            new Request.GraphUserCallback() {

                                // callback after Graph API response with user
                                // object
                                @Override
                                public void onCompleted(GraphUser user,
                                                        com.facebook.Response response) {
                                    if (user != null) {
                                        Alert.Show(
                                                getCurrentContext(),
                                                "Conectado com "
                                                        + user.getName()
                                                        + " \nAguarde em instantes a vaga vai ser compartilhada");
                                    }
                                }
                            }).executeAsync();

                    // When the session lacks any permission in Controler.permissoesPublicar, this
                    // call only requests them and posts nothing. The post happens when the status
                    // callback runs again and finds them granted.
                    List<String> permissions = session.getPermissions();
                    if (!isSubsetOf(Controler.permissoesPublicar, permissions)) {
                        Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
                                getCurrentActivity(),
                                Controler.permissoesPublicar);
                        session.requestNewPublishPermissions(newPermissionsRequest);
                    } else {
                        // Feed post fields: name and caption from the job message, a fixed
                        // description, the job URL as link, and a picture URL.
                        Bundle postParams = new Bundle();
                        postParams.putString("name",
                                "SINE " + vaga.msgCompartilhamento());
                        postParams
                                .putString("caption", vaga.msgCompartilhamento());
                        postParams.putString("description",
                                "SINE - Site Nacional de Empregos");
                        postParams.putString("link", vaga.getUrl());
                        postParams.putString("picture",
                                "http://www.jobs-portal.example/img/img_logo_topo.png");

                        Request.Callback callback = new Request.Callback() {
                            @Override
                            public void onCompleted(com.facebook.Response response) {
                                FacebookRequestError error = response
                                        .getError();
                                // A failed post is reported through erros with code 021 and a user
                                // message; a successful one shows a toast and sends a Facebook
                                // share event.
                                if (error != null) {
                                    erros.Execption(
                                            error.getException(),
                                            tracker,
                                            "021",
                                            "Ocorreu um erro no Facebook. Por favor, tente mais tarde.",
                                            true);
                                } else {
                                    Toast.makeText(getCurrentContext(),
                                            " Postado no Facebook",
                                            Toast.LENGTH_LONG).show();
                                    tracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("Usuario")
                                            .setAction("Compartilhamento")
                                            .setLabel("Facebook").build());
                                }
                            }
                        };
                        // The feed post is a POST to me/feed run on a RequestAsyncTask, so the
                        // callback above runs after the request completes.
                        Request request = new Request(session, "me/feed",
                                postParams, HttpMethod.POST, callback);
                        RequestAsyncTask task = new RequestAsyncTask(request);
                        task.execute();
                    }
                }
            }
        });

    }

    protected Activity getInstance() {
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears running so that an esconderDialog call while stopped is deferred to the next
        // onResume.
        running = false;
    }

    /**
     * Login dialog that takes an email and birth date and passes the caller's listener and the
     * shared error listener to Servidor.logar. The button listener is set on the builder, so the
     * dialog closes on each click and a missing field is reported by a separate alert.
     */
    protected void logar(final Response.Listener<JSONObject> listener) {
        AlertDialog.Builder dialogs = new AlertDialog.Builder(
                getCurrentContext());
        View view = LayoutInflater.from(getCurrentContext()).inflate(
                R.layout.dialog_logar, null);
        final EditText edtEmailDialogo = (EditText) view
                .findViewById(R.id.edtEmailDialogo);
        final DateTextEdit edtDataNascDialogo = (DateTextEdit) view
                .findViewById(R.id.edtDataNascDialogo);
        dialogs.setTitle("Entrar");
        dialogs.setView(view);
        dialogs.setPositiveButton("Confirmar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Email is checked before the date, so when both are empty only the email
                        // alert appears.
                        if (edtEmailDialogo.getText().toString().equals("")) {
                            Alert.Show(getCurrentContext(),
                                    "Preencha o campo de email");
                        } else if (edtDataNascDialogo.getDate() == null) {
                            Alert.Show(getCurrentContext(),
                                    "Preencha a sua data de nascimento");
                        } else {
                            // Replaces the current user with a new MiniCurriculo holding just the
                            // typed email and birth date before sending it to the server.
                            Controler.userLogado = new MiniCurriculo();
                            Controler.userLogado.setEmail(edtEmailDialogo
                                    .getText().toString());
                            Controler.userLogado.setDataNasc(edtDataNascDialogo
                                    .getDate());
                            Servidor.logar(getCurrentActivity(),
                                    Controler.userLogado, listener, error, true);
                        }
                    }
                });
        dialogs.show();
    }

    /**
     * Handles a login response by its integer field s. A value of 0 clears the user, 3 clears it
     * and is reported as a server error, and 1 starts GCM registration when needed. Other values
     * only hide the progress dialog.
     */
    private final Response.Listener<JSONObject> resposta = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            try {
                // A null response, a missing s field or a non-numeric s field all throw. The catch
                // below then hides the dialog and reports through ExecptionServidor.
                if (response == null)
                    throw new Exception("Erro WS");
                else {
                    Log.i("Resposta Servidor", response.toString());
                    if (response.getInt("s") == 0) {
                        Controler.userLogado = null;
                    }
                    if (response.getInt("s") == 3) {
                        Controler.userLogado = null;
                        throw new Exception("Erro no WS");
                    }
                    if (response.getInt("s") == 1) {
                        // GCM work is skipped when Play Services is missing. checkPlayServices may
                        // then show its own dialog or finish the activity.
                        if (checkPlayServices()) {
                            gcm = GoogleCloudMessaging
                                    .getInstance(getCurrentActivity());
                            regid = getRegistrationId(getCurrentContext());

                            // An empty id means none is stored or it was saved under another
                            // versionCode; registration then runs in the background with the
                            // logged-in email.
                            if (regid.isEmpty()) {
                                registerInBackground(getCurrentContext(),
                                        Controler.userLogado.getEmail());
                            }
                        } else {
                            Log.i(getCurrentActivity().getClass().getName(),
                                    "No valid Google Play Services APK found.");
                        }
                    }
                    // Hides the progress dialog on every path that did not throw.
                    esconderDialog();
                }
            } catch (Exception e) {
                esconderDialog();
                erros.ExecptionServidor(e, tracker);
            }
        }
    };

    /**
     * Shared Volley error listener passed to the Servidor calls; it hides the progress dialog and
     * reports the network error.
     */
    public Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            esconderDialog();
            erros.ExecptionServidor(volleyError, tracker);
        }
    };

    /**
     * Shows the logged-in user's name, phone and email for confirmation before applying to job
     * idVaga. Confirm calls Servidor.Candidatar with the given activity and listener, Atualizar
     * dados logs an event and opens CurriculoActivity, and Cancelar only closes the dialog.
     */
    protected void confirmarCandidatura(final BaseActivity activity,
                                        final int idVaga, final Response.Listener<JSONObject> responseCandidatar) {
        AlertDialog.Builder dialogs = new AlertDialog.Builder(
                getCurrentContext());
        dialogs.setTitle("Confirme seus dados");
        dialogs.setMessage("Nome: " + Controler.userLogado.getNome() + "\n"
                + "Telefone: " + Controler.userLogado.getCelular() + "\n"
                + "Email: " + Controler.userLogado.getEmail());
        dialogs.setPositiveButton("Confirmar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Servidor.Candidatar(activity, idVaga,
                                Controler.userLogado, responseCandidatar, error, true);
                    }
                });

        dialogs.setNeutralButton("Atualizar dados",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Usuario").setAction("Curriculo")
                                .setLabel("Atualização").build());
                        startActivity(new Intent(getCurrentContext(),
                                CurriculoActivity.class));
                    }
                });
        dialogs.setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialogs.show();

    }

    public void createDialog(String mensagem, final boolean exibir) {
        try {
            // tryAcquire does not block. When exibir is false or no permit is free, no dialog is
            // created and progressDialog keeps its previous value.
            if (exibir && Controler.dialog.tryAcquire()) {
                // The dialog is built on currentActivity, the foreground activity, rather than on
                // this instance.
                progressDialog = new ProgressDialog(currentActivity);
                progressDialog.setIndeterminate(true);
                progressDialog.setTitle("Conectando ao Servidor");
                progressDialog.setMessage(mensagem);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases the permit taken in createDialog, but only while this activity is running and its
     * dialog is showing. When the activity is paused or stopped, the dialog is hidden and the
     * permit released once it resumes.
     */
    public void esconderDialog() {
        // The permit is released only when this instance's dialog is actually showing, and the
        // field is nulled afterwards. Together these stop a repeated call from releasing a second
        // permit.
        if (isRunning() &&  progressDialog  != null && progressDialog.isShowing()) {
            Controler.dialog.release();
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        } else if (!isRunning())
            esconderAoVoltar = true;
    }

    public void hiddenKeyboard(View view) {
        // Hides the soft keyboard attached to the window of the given view; HIDE_NOT_ALWAYS keeps
        // it open if the user opened it explicitly.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing running here means a response arriving while the activity is paused defers the
        // dialog hide.
        running = false;
    }

    public boolean isRunning() {
        return running;
    }


    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Returns true only for SUCCESS. A recoverable error shows the Play Services dialog with
        // request code 9000; any other error logs and finishes the activity. Both failure paths
        // return false.
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(getCurrentActivity().getClass().getName(),
                        "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private String getRegistrationId(Context context) {
        // For example, an id stored with versionCode 5 while the app now runs versionCode 6
        // returns an empty string, which makes the caller register again.
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(getCurrentActivity().getClass().getName(),
                    "Registration not found.");
            return "";
        }
        // If the app was updated, the stored regID is not used since it is
        // not guaranteed to work with the new app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
                Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(getCurrentActivity().getClass().getName(),
                    "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    public void registerInBackground(final Context context,
                                     final String email) {
        // The steps run in order on an AsyncTask worker thread: register with GCM, send the id to
        // the server, then store it. An IOException from register skips the later steps, so
        // nothing is stored and the next status-1 login tries again.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // gcm can still be null when this is called outside the resposta path, so it
                    // is created here from the given context.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // register blocks on the network, which is why it runs in doInBackground; the
                    // result goes into the regid field that sendRegistrationIdToBackend reads.
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;
                    // Send the registration ID to the server so it can
                    // send messages to the app.
                    sendRegistrationIdToBackend(email);
                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }
        }.execute(null, null, null);
    }

    /**
     * Returns the versionCode of this package. A missing own package is rethrown as a
     * RuntimeException rather than returned as a sentinel value.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        // The preferences file is named after the runtime class of getCurrentActivity(), so each
        // activity class keeps its own stored id and version.
        return getSharedPreferences(getCurrentActivity().getClass()
                .getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(getCurrentActivity().getClass().getName(),
                "Saving regId on app version " + appVersion);
        // Id and versionCode are written in one editor commit, so getRegistrationId finds either
        // both or neither. commit is synchronous, which is acceptable here because it runs on the
        // worker thread.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * Sends the registration ID, together with the device IMEI and the
     * user's email, to the server.
     */
    private void sendRegistrationIdToBackend(String email) {
        // Sends the device IMEI, the user's email and the current regid field to the server
        // through Servidor.cadastraToken.
        Servidor.cadastraToken(getCurrentContext(), imei,
                email, regid, null, null);
    }
}
