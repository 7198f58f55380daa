/*
 * One-shot HTTP call run on an AsyncTask. Callers add parameters and headers; ExecuteGet or
 * ExecutePost then stores the listener, shows an optional progress dialog and starts the task.
 * doInBackground builds and sends the request through DefaultHttpClient, saving the status code,
 * the reason phrase and the parsed JSON body in fields. onPostExecute then runs on the UI thread,
 * hides the dialog, and calls OnResponseError with the caught exception or OnResponseReceived with
 * the stored JSON object. An AsyncTask can be executed only once, so each instance serves a single
 * request.
 */
package br.com.ixrerix.mobile.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestRequest  extends AsyncTask<RequestMethod, Void, Object> {

	private String url;
	
	/**
	 * HTTP status of the response, kept even when it is not 200.
	 */
	private int responseCode;
	/**
	 * Reason phrase from the same status line, e.g. Not Found for 404.
	 */
	private String message;
	
	/**
	 * Body parsed as a JSON object; stays null when there is no body or the body does not parse as
	 * an object.
	 */
	private JSONObject response;
	
	private ProgressDialog progressDialog = null;
	/**
	 * When false, showProgress and hideProgress do nothing; the first constructor leaves it true.
	 */
	private boolean dialog = true;
	private Context context = null;
	
	private ServiceResponseListener _onResponseReceived = null;
	 
	/**
	 * String parameters: they form the query string for GET and body fields for POST; duplicates
	 * are kept in order.
	 */
	private ArrayList <NameValuePair> params;
	private ArrayList <NameValuePair> headers;
	/**
	 * Object-valued parameters; only POST sends them, as JSON values in the body.
	 */
	private Map<String, Object> paramsEs; 
	
	public RestRequest(Context c, String url)
	{
		this.url = url;
		
		this.params = new ArrayList<NameValuePair>();
		this.headers = new ArrayList<NameValuePair>();
		this.paramsEs = new HashMap<String, Object>();
		
		context = c;		
	}

	public RestRequest(Context c, String url,boolean showDialog)
	{
		this.url = url;
		
		this.params = new ArrayList<NameValuePair>();
		this.headers = new ArrayList<NameValuePair>();
		this.paramsEs = new HashMap<String, Object>();
		
		context = c;
		dialog = showDialog;
	}	
	
	
	public JSONObject getResponse() {
		return response;
	}

	public String getErrorMessage() {
		return message;
	}
	
	public int getResponseCode() {
		return responseCode;
	}
	
    public void AddParam(String name, String value)
    {
        params.add(new BasicNameValuePair(name, value));
    }

    /**
     * A repeated name replaces the earlier value. A String argument resolves to the other overload
     * at compile time.
     */
    public void AddParam(String name, Object value)
    {
    	paramsEs.put(name, value);    	
    }
    
    public void AddHeader(String name, String value)
    {
        headers.add(new BasicNameValuePair(name, value));
    }
    
    /**
     * Called from ExecuteGet and ExecutePost before execute, so it runs on the caller's thread; a
     * null mensagem falls back to the default text.
     */
    protected void showProgress(String mensagem)
	{
    	if(dialog){
			String msg = mensagem == null ? "Aguarde enquantos seus dados são enviados" : mensagem;
			progressDialog = ProgressDialog.show(context, "Processando operação", msg);
		}
	}
	
	/**
	 * Any exception from dismiss is printed and ignored, so onPostExecute still goes on to call
	 * the listener.
	 */
	protected void hideProgress()
	{
		if(dialog){
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void ExecuteGet(ServiceResponseListener onResponseReceived){
    	ExecuteGet(onResponseReceived, null);
    }
	
    public void ExecuteGet(ServiceResponseListener onResponseReceived, String mensagemStatus)
    {
    	// Stored before execute because onPostExecute reads it when the task finishes.
    	_onResponseReceived = onResponseReceived;
    	showProgress(mensagemStatus);
        this.execute(RequestMethod.GET);
    }
    
    public void ExecutePost(ServiceResponseListener onResponseReceived)
    {
    	ExecutePost(onResponseReceived, null);
    }
    
    public void ExecutePost(ServiceResponseListener onResponseReceived, String mensagemStatus)
    {
    	_onResponseReceived = onResponseReceived;
    	showProgress(mensagemStatus);
        this.execute(RequestMethod.POST);
    }
    
    private void doExecute(RequestMethod method) throws Exception
    {
        switch(method) {
            case GET:
            {
                //add parameters
                String combinedParams = "";
                // Only String params go into the query: names are used as given, and values are
                // URL-encoded as UTF-8, so a=1 and q="x y" give ?a=1&q=x+y.
                if(!params.isEmpty()){
                    combinedParams += "?";
                    for(NameValuePair p : params)
                    {
                        String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(),"UTF-8");
                        // A length above 1 means something already follows the ?, so each later
                        // pair gets & as its separator.
                        if(combinedParams.length() > 1)
                        {
                            combinedParams  +=  "&" + paramString;
                        }
                        else
                        {
                            combinedParams += paramString;
                        }
                    }
                }
                HttpGet request = new HttpGet(url + combinedParams);

                //add headers
                for(NameValuePair h : headers)
                {
                    request.addHeader(h.getName(), h.getValue());
                }

                executeRequest(request, url);
                break;
            }
            case POST:
            {
                HttpPost request = new HttpPost(url);
                // The JSON content headers are set first; addHeader below adds rather than
                // replaces, so a caller header with the same name is sent alongside them.
                request.setHeader( "Accept", "application/json" );
                request.setHeader( "Content-type", "application/json" );
                
                //add headers
                for(NameValuePair h : headers)
                {
                    request.addHeader(h.getName(), h.getValue());
                }

                JSONObject msgObj = new JSONObject();  
                JSONObject body = new JSONObject();     
                
                
                // String params are put first and object params after them, so an object param
                // with the same name overwrites the string one.
                if(!params.isEmpty() || !paramsEs.isEmpty())
                {
                	for(NameValuePair p : params) {
                		body.put(p.getName(), p.getValue());
                	}
                	
                	//passa pelos parametros do esqueleto
                	for (Map.Entry<String, Object> p : paramsEs.entrySet()){
                		body.put(p.getKey(), p.getValue());
                	}
                }
                
                msgObj.put("body", body);
                
                Log.v("JSON ", msgObj.toString());
    			
                // The entity is the flat body object encoded as UTF-8; with no params it is {}.
                request.setEntity(new StringEntity(body.toString(), HTTP.UTF_8));
                executeRequest(request, url);
                break;
            }
        }
    }

    private void executeRequest(HttpUriRequest request, String url) throws Exception
    {
        HttpClient client = new DefaultHttpClient();
        
        HttpResponse httpResponse;

        try {
            httpResponse = client.execute(request);
            responseCode = httpResponse.getStatusLine().getStatusCode();
            message = httpResponse.getStatusLine().getReasonPhrase();

            // Any status other than 200, including 201 or 204, throws here, after responseCode and
            // message are saved for the getters.
            if(responseCode != HttpStatus.SC_OK)
            {
                throw new HttpException("HTTP " + responseCode + ": " + message);
            }

            HttpEntity entity = httpResponse.getEntity();
            if (entity != null)
            {
                InputStream instream = entity.getContent();
                try {
                    // The body is wrapped in brackets and element 0 is taken, so the text {"id":1}
                    // yields that object. A body that is itself an array or is not JSON fails; the
                    // JSONException is only printed and response stays null, so the listener gets
                    // OnResponseReceived(null).
                    response = new JSONArray("[" + convertStreamToString(instream) + "]").getJSONObject(0);
                    Log.v("JSON-Object ", response.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                instream.close();
            }
        } catch(Exception e)
        {
            // On failure the client's connections are shut down before the exception is rethrown
            // to doInBackground.
            client.getConnectionManager().shutdown();
            throw e;
        }
    }

    /**
     * readLine drops line terminators, so lines are joined with nothing between them. Read errors
     * are logged and the text read so far is returned; the stream is closed in finally.
     */
    private static String convertStreamToString(InputStream is)
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();


        try {
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            Log.e(RestRequest.class.getName(), e.getMessage(), e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(RestRequest.class.getName(), e.getMessage(), e);
            }
        }
        return sb.toString();
        
    }

	/**
	 * Runs off the UI thread and returns null on success or the caught exception, which
	 * onPostExecute uses to pick the listener callback; only params[0] is read.
	 */
	@Override
	protected Object doInBackground(RequestMethod... params) {
		Object result = null;
		try{
			doExecute(params[0]);
		}
		catch(Exception ex){
			result = ex;
			Log.e(RestRequest.class.getName(), ex.getMessage(), ex);
		}
		
		return result;
	}
    
    @Override
    protected void onPostExecute(Object result){
    	super.onPostExecute(result);
    	hideProgress();
    	
    	if(result instanceof Exception){
    		 _onResponseReceived.OnResponseError((Exception)result);
    	}
    	else{
    		_onResponseReceived.OnResponseReceived(this.getResponse());
    	}
    }
}
