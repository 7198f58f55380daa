/*
 * Error reporting for the app: most public handlers write the exception to EmploLog, may show an
 * Alert dialog with a fixed Portuguese message, and then call logErro. logErro posts a JSON report
 * through Volley to one of three endpoints chosen by the TipoAplicacao given at construction. The
 * same object can act as the thread's uncaught exception handler, reporting the crash and then
 * passing it to the handler that was default when it was built. If a handler's own reporting
 * throws, its catch calls ExecptionLog, which logs and reports again without a dialog. Nothing is
 * sent without a context or when NetworkHelper reports no connection.
 */
package br.com.ixrerix.mobile;

import android.content.Context;
import android.content.DialogInterface;

import br.com.ixrerix.mobile.net.NetworkHelper;
import br.com.ixrerix.mobile.widgets.Alert;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONObject;

public class Erros implements Thread.UncaughtExceptionHandler {

	
	/**
	 * Gives the source of every report and reaches the application's request queue, and is used
	 * for the dialog in the handlers without a contextt argument; when null, no report is sent and
	 * those dialogs are skipped.
	 */
	private Context context;
	private Thread.UncaughtExceptionHandler defaultUEH;
	/**
	 * Selects which of the three URLs logErro posts to.
	 */
	private TipoAplicacao tipoAplicacao;
	private String aplicacao;
	private String versao;

	private static String URLDev = "http://wsdg.errorlog.example/wslogmobile/LogErroMobile.svc/GravarErro";
	private static String URLTeste = "http://wstg.errorlog.example/wslogmobile/LogErroMobile.svc/GravarErro";
	private static String URLPrd = "http://wspg.errorlog.example/wslogmobile/LogErroMobile.svc/GravarErro";

	public Erros(Context context, String aplicacao, String versao,
			TipoAplicacao tipoAplicacao) {
		// Construction does not register this object. The caller must pass it to
		// Thread.setDefaultUncaughtExceptionHandler for uncaughtException to run, and the default
		// captured here is the handler crashes are passed on to.
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		// Taking over from another Erros, hand crashes on to its handler, so one crash gives one report
		if (defaultUEH instanceof Erros)
			this.defaultUEH = ((Erros) defaultUEH).defaultUEH;
		this.context = context;
		this.aplicacao = aplicacao;
		this.tipoAplicacao = tipoAplicacao;
		this.versao = versao;
	}

	/**
	 * gera Execption para Acesso Servidor
	 * 
	 *
	 */
	public void ExecptionServidor(Exception ex, Tracker track) {
		try {			
			EmploLog.e(context, ex.getMessage(), ex);
			if (context != null)
				Alert.Show(
						context,
						"Ocorreu um problema com a comunicação com o servidor, tente novamente mais tarde.",
						"Ops! :( ");
			logErro("V - Erro - Servidor", origem(),
					Util.getStack(ex));
		} catch (Exception e) {
			ExecptionLog("Erro ao gravar Log", e, track);
		}
	}

	/**
	 * gera Execption para Acesso Servidor
	 * 
	 *
	 */
	public void ExecptionServidor(Exception ex, Tracker track,
								  DialogInterface.OnClickListener ok) {
		// Unlike the overload without a listener, this one does not write the exception to
		// EmploLog. It only shows the dialog, whose button runs ok, and sends the report.
		try {
			if (context != null)
				Alert.Show(
						context,
						"Ocorreu um problema com a comunicação com o servidor, tente novamente mais tarde",
						"Ops! :( ", ok);
			logErro("V -Erro - Servidor", origem(),
					Util.getStack(ex));
		} catch (Exception e) {
			ExecptionLog("NV -Erro ao gravar Log", e, track);
		}
	}

	/*
	 * Implementa Alert padrão da apllicação
	 */
	public void Execption(Exception ex, Tracker track, String erro,
			String msg, boolean alert) {
		try {			
			EmploLog.e(context, ex.getMessage(), ex);
			if (alert && context != null)
				Alert.Show(context, msg, "Erro - " + erro);

			logErro("V - Erro - " + erro, origem(),
					Util.getStack(ex));
		} catch (Exception e) {
			ExecptionLog("NV - Erro ao gravar Log", e, track);
		}

	}

	/**
	 * The dialog uses the contextt argument, but the local log and the report's source and
	 * delivery still use the context given at construction.
	 */
	public void Execption(Exception ex, Tracker track, String erro,
			String msg, boolean alert, Context contextt) {
		try {			
			EmploLog.e(context, ex.getMessage(), ex);
			if (alert && contextt != null)
				Alert.Show(contextt, msg, "Erro - " + erro);

			logErro("V - Erro - " + erro, origem(),
					Util.getStack(ex));
		} catch (Exception e) {
			ExecptionLog("NV - Erro ao gravar Log", e, track);
		}

	}

	/**
	 * Avisa o usuario e envia o log do erro para a equipe
	 */
	public void ExecptionReport(Exception ex, Tracker track, String erro,
			Context contextt) {
		try {			
			EmploLog.e(context, ex.getMessage(), ex);
			if (contextt != null)
				Alert.Show(
						contextt,
						"Desculpe pelo incoveniente.\nOcorreu um erro interno, e ele será enviado para a equipe do aplicativo",
						"Ops! :( ");
			logErro("V - Erro - " + erro, origem(),
					Util.getStack(ex));
		} catch (Exception e) {
			ExecptionLog("NV - Erro ao gravar Log", e, track);
		}
	}

	/**
	 * Avisa o usuario e envia o log do erro para a equipe
	 */
	public void ExecptionReport(Exception ex, Tracker track, String erro,
			Context contextt, DialogInterface.OnClickListener ok) {
		try {			
			EmploLog.e(context, ex.getMessage(), ex);
			if (contextt != null)
				Alert.Show(
						contextt,
						"Desculpe pelo incoveniente.\nOcorreu um erro interno, e ele será enviado para a equipe do aplicativo",
						"Ops! :( ", ok);
			logErro("V - Erro - " + erro, origem(),
					Util.getStack(ex));
		} catch (Exception e) {
			ExecptionLog("NV - Erro ao gravar Log", e, track);
		}
	}

	/**
	 * Has no try block, so an exception from EmploLog or logErro escapes to the caller. The other
	 * handlers call it from their catch blocks, so such an exception leaves those handlers too.
	 */
	public void ExecptionLog(String erro, Exception ex, Tracker track) {		
		EmploLog.e(context, ex.getMessage(), ex);
		logErro("NV -Erro - " + erro, origem(),
				Util.getStack(ex));
	}
	
	public void ExecptionLog(String erro, Exception ex) {		
		EmploLog.e(context, ex.getMessage(), ex);
		logErro("NV -Erro - " + erro, origem(),
				Util.getStack(ex));
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Log here is this package's own Log class, so the crash also reaches Log.log while its
		// gravaLog flag is set. The report is only queued, not awaited, before the crash is passed
		// on.
		Log.e(context, "Erro não identificado", e);
		logErro("Erro não indentificado", origem(),
				Util.getStack(e));
		// re-throw critical exception further to the os (important)
		defaultUEH.uncaughtException(t, e);
	}

	
	public void erroServidorNull( Tracker track){
		try {						
			if (context != null)
				Alert.Show(
						context,
						"Desculpe pelo incoveniente.\nOcorreu um erro interno, e ele será enviado para a equipe do aplicativo",
						"Ops! :( ");
			logErro("V -Erro - Servidor", origem(), "Parametros Null");
		} catch (Exception e) {
			ExecptionLog("NV -Erro ao gravar Log", e, track);
		}
	}
	
	
	public void erroServidorNull( Tracker track,  DialogInterface.OnClickListener ok){
		try {						
			if (context != null)
				Alert.Show(
						context,
						"Desculpe pelo incoveniente.\nOcorreu um erro interno, e ele será enviado para a equipe do aplicativo",
						"Ops! :( ", ok);
			logErro("V -Erro - Servidor", origem(), "Parametros Null");
		} catch (Exception e) {
			ExecptionLog("NV -Erro ao gravar Log", e, track);
		}
	}
	
	/**
	 * Sends a report with no dialog and no local log entry.
	 */
	public void erroServidor(Tracker track){
		try {						
			logErro("NV -Erro - Servidor", origem(), "Parametros Null");
		} catch (Exception e) {
			ExecptionLog("NV -Erro ao gravar Log", e, track);
		}
	}
	
	/**
	 * The class of the context, the source of a report; null without a context, when nothing is
	 * sent.
	 */
	private String origem() {
		// Class.toString gives "class " followed by the class name, for example class
		// a.b.MainActivity.
		return context == null ? null : context.getClass().toString();
	}

	public void logErro(String mensagem, String source, String stackTrace) {
		// A report goes out only when there is a context and NetworkHelper reports the device
		// online; otherwise it is dropped, not stored for later.
		if (context != null)
			if (NetworkHelper.isOnLine(context)) {

				// If a put fails, the catch only prints the trace and the partly filled object is
				// still sent.
				JSONObject parametros = new JSONObject();
				try {
					parametros = new JSONObject();
					parametros.put("strAplicacao", aplicacao);
					parametros.put("strMensagem", mensagem);
					parametros.put("strSource", source);
					parametros.put("strStackTrace", stackTrace);
					parametros.put("versao", versao);					
					Log.i("Envia Servidor", parametros.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				String endereco = "";

				// Each case builds a POST request with parametros as its body and adds it to the
				// application object's queue, so getApplicationContext must return a
				// BaseApplication or the cast throws ClassCastException, which reaches the
				// caller's catch.
				switch (tipoAplicacao) {

				case PRD:
					endereco = URLPrd;

					JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
							endereco, parametros, resposta, error);

					((BaseApplication) context.getApplicationContext())
						.getRequestQueue().add(strReq);
					break;

				case HOM:
					endereco = URLTeste;

					JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
							endereco, parametros, resposta, error);

					((BaseApplication) context.getApplicationContext())
						.getRequestQueue().add(req);
					break;
				case DEV:
					endereco = URLDev;

					JsonObjectRequest stReq = new JsonObjectRequest(Request.Method.POST,
							endereco, parametros, resposta, error);

					((BaseApplication) context.getApplicationContext())
						.getRequestQueue().add(stReq);
					break;
				default:
					break;
				}			
			}
	}

	/**
	 * Shared by every request from every instance; failures are only printed, with no retry.
	 */
	public static Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			volleyError.printStackTrace();
		}
	};

	/**
	 * Also shared. A successful response is only written to Log, so callers never learn whether a
	 * report arrived.
	 */
	public static Response.Listener<JSONObject> resposta = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			try {
				if (response == null)
					throw new Exception("Erro WS");

				Log.i("Resposta Servidor", response.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

}
