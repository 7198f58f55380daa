/*
 * Turns an incoming push message into a job-alert notification. When the intent carries extras, it
 * sets the shared static app code, the app type and BaseActivity.imei, and builds an Erros
 * reporter. It then reads a count from "m" and a list from "v", and posts a notification whose tap
 * opens HomeActivity with those values behind its parent stack. After that it sends an analytics
 * event. GCMBroadcastReceiver.completeWakefulIntent is called at the end whether extras were
 * present or not.
 */
package br.com.ixrerix.sine;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.TelephonyManager;

import br.com.ixrerix.mobile.BaseApplication;
import br.com.ixrerix.mobile.Erros;
import br.com.ixrerix.mobile.TipoAplicacao;
import br.com.ixrerix.mobile.Util;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GCMIntentService extends IntentService {
	public static final String TAG = "GCM Demo";
	public static String codigoAplicacao;
	private static Erros erros;
	public static TipoAplicacao tipoAplicacao = TipoAplicacao.DEV;

	public GCMIntentService() {
		super("GCMIntentService");

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (!extras.isEmpty()) {

			codigoAplicacao = getString(R.string.codAplicativo);
			tipoAplicacao = Util.converteString(getString(R.string.tipoAplicativo));

			TelephonyManager telephony = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			BaseActivity.imei = telephony.getDeviceId();
			PackageInfo pInfo = null;
			try {
				pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			} catch (Exception e) {
			}
			erros = new Erros(this, codigoAplicacao,
					pInfo.versionName, tipoAplicacao);

			NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			int quant = 0;
			Intent resultIntent = new Intent(this, HomeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("alerta", true);
			// A missing, empty or unparsable "m" leaves quant at 0 and selects the generic text.
			// Any failure here is reported, resets quant to 0 and leaves out the vacancy list. For
			// example, "m" of "3" gives "Há 3 novas vagas de emprego para você".
			if (extras.getString("m") != null && !extras.getString("m").equals("")) {
				try {
					quant = Integer.parseInt(extras.getString("m"));
					String vagasStrings = extras.getString("v");
					// Drops the first six and the last two characters of "v", then splits the rest
					// on commas into the vagasNotificacao array.
					vagasStrings = vagasStrings.substring(6, vagasStrings.length() - 2);
					String[] vagas = vagasStrings.split(",");
					bundle.putStringArray("vagasNotificacao", vagas);

				} catch (Exception e) {
					quant = 0;
					erros.ExecptionReport(e, null, "Alerta Vagas", this);
				}

			}
			resultIntent.setAction("notificacaoVagas");
			resultIntent.putExtras(bundle);

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addParentStack(HomeActivity.class);
			stackBuilder.addNextIntent(resultIntent);
			// With 1010 as the request code and FLAG_UPDATE_CURRENT, an existing pending intent
			// gets the new extras. The same 1010 as the notify id replaces an earlier alert
			// instead of adding another.
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(1010,
					PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setContentIntent(resultPendingIntent);
			String mensagem = "";
			if (quant == 0)
				mensagem = "Novas vagas de emprego para você";
			else
				mensagem = "Há " + quant + " novas vagas de emprego para você";
			builder.setContentTitle("Alerta de Vagas - SINE").setContentText(mensagem)
					.setSmallIcon(R.drawable.ico);
			builder.setAutoCancel(true);
			mNotifyManager.notify(1010, builder.build());

			// Obtain the shared Tracker instance.
			BaseApplication application = (BaseApplication) getApplication();
			Tracker tracker = application.getTracker(getString(R.string.ga_trackingId));
			tracker.send(new HitBuilders.EventBuilder().setCategory("Usuario")
					.setAction("Alerta de Vagas").setLabel("Recebeu").build());
		}
		// Runs outside the if, so it is also called when the extras are empty.
		GCMBroadcastReceiver.completeWakefulIntent(intent);
	}

}
