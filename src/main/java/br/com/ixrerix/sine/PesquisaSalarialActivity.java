/*
 * Lets the user pick a job function and shows the salary the web service reports for each career
 * level. The options menu opens a dialog whose autocomplete field draws on the shared function
 * list in Controler.funcao. Confirming a non-empty entry stores it in the funcao field and calls
 * Servidor.pesquisaSalarial with responseResults as the success callback. That callback fills the
 * six text views and reads funcao for the heading, so funcao must be set before the request goes
 * out, as the dialog's positive button does. The three buttons get their click listeners in
 * iniciaComponentes.
 */
package br.com.ixrerix.sine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import br.com.ixrerix.mobile.widgets.Alert;
import br.com.ixrerix.sine.adapter.FuncaoAdapter;
import br.com.ixrerix.sine.bll.Funcao;

import com.android.volley.Response;

import java.util.Locale;

import org.json.JSONObject;

public class PesquisaSalarialActivity extends BaseActivity{
    private TextView txtDescricaoPesquisaSalarial, txtTrainee, txtJunior, txtPleno, txtSenior, txtMaster;
    private Button btnGostei, btnNaoGostei, btnCompartilhar;
    /**
     * The function most recently submitted from the dialog. It stays null until the first search,
     * and responseResults reads it when the reply arrives.
     */
    private Funcao funcao;

    private View.OnClickListener btnGostei_onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private View.OnClickListener btnNaoGostei_onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private View.OnClickListener btnCompartilhar_onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Must run after setContentView, because findViewById searches the layout inflated there.
     * Calling it earlier would leave every view field null.
     */
    private void iniciaComponentes() {
        txtDescricaoPesquisaSalarial = (TextView) findViewById( R.id.txtDescricaoPesquisaSalarial );
        txtTrainee = (TextView) findViewById( R.id.txtTrainee );
        txtJunior = (TextView) findViewById( R.id.txtJunior );
        txtPleno = (TextView) findViewById( R.id.txtPleno );
        txtSenior = (TextView) findViewById( R.id.txtSenior );
        txtMaster = (TextView) findViewById( R.id.txtMaster );

        btnGostei = (Button) findViewById( R.id.btnGostei );
        btnNaoGostei = (Button) findViewById( R.id.btnNaoGostei );
        btnCompartilhar = (Button) findViewById( R.id.btnCompartilhar );

        btnCompartilhar.setOnClickListener( btnCompartilhar_onClick );

        btnGostei.setOnClickListener( btnGostei_onClick );
        btnNaoGostei.setOnClickListener( btnNaoGostei_onClick );


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_pesquisasalarial);
        // The order matters: the layout is set first so that iniciaComponentes can find its views.
        iniciaComponentes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_menu_pesquisa_salarial, menu);
        return true;
    }

    /**
     * Both paths close the loading dialog opened by Servidor.pesquisaSalarial. A null response is
     * thrown as an exception so it reaches erros.ExecptionServidor along with any other failure. A
     * valid reply shows the function searched and the salary of each level.
     */
    private Response.Listener<JSONObject> responseResults = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response == null) throw new Exception("Erro WS");
                Log.i("Resposta Servidor", response.toString());
                txtDescricaoPesquisaSalarial.setText("Sal\u00e1rios de " + funcao.getFuncao());
                txtTrainee.setText("Trainee: " + salario(response, "tr"));
                txtJunior.setText("J\u00fanior: " + salario(response, "jr"));
                txtPleno.setText("Pleno: " + salario(response, "pl"));
                txtSenior.setText("S\u00eanior: " + salario(response, "sr"));
                txtMaster.setText("Master: " + salario(response, "ms"));

                BaseActivity.getCurrentActivity().esconderDialog();
            } catch (Exception e) {
                BaseActivity.getCurrentActivity().esconderDialog();
                erros.ExecptionServidor(e, tracker);
            }
        }
    };

    /**
     * Gives "A combinar" when the reply lacks the level's key, and otherwise two decimals with a
     * period separator whatever the device locale. For example, {"jr": 2500} yields "R$ 2500.00".
     * A present but non-numeric value makes optDouble return NaN, which is printed as "R$ NaN".
     */
    private static String salario(JSONObject response, String nivel) {
        return response.has(nivel) ? "R$ " + String.format(Locale.US, "%.2f", response.optDouble(nivel)) : "A combinar";
    }

    /**
     * Returns true for every item, including IDs that no case handles.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            case R.id.menuAdicionarAlerta:
                AlertDialog.Builder dialogs = new AlertDialog.Builder( getCurrentContext() );
                View view = LayoutInflater.from( getCurrentContext() ).inflate( R.layout.dialog_pesquisa_salarial, null );
                final AutoCompleteTextView actFuncaoPesquisa = (AutoCompleteTextView) view.findViewById(R.id.actFuncaoPesquisaSalarial);

                // The function list is loaded only when the shared cache is empty, so later
                // openings of the dialog reuse the same list.
                if( Controler.funcao == null )
                    Controler.funcao = Funcao.select( erros, getCurrentContext() );


                FuncaoAdapter funcaoAdapter = new FuncaoAdapter( getCurrentContext(), Controler.funcao );

                actFuncaoPesquisa.setAdapter( funcaoAdapter );

                dialogs.setTitle( "Nova Pesquisa Salarial" );
                dialogs.setView( view );

                dialogs.setPositiveButton("Pesquisar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only an empty entry is rejected. Text made of spaces is still turned
                        // into a Funcao and sent.
                        if(actFuncaoPesquisa.getText().toString() != null && !actFuncaoPesquisa.getText().toString().equals("")){

                            funcao = new Funcao(actFuncaoPesquisa.getText().toString());

                            // Passing true asks for the loading dialog, and responseResults closes
                            // it on both success and failure.
                            Servidor.pesquisaSalarial(BaseActivity.getCurrentActivity(), funcao, responseResults, error, true);

                        }else {
                            Alert.Show( BaseActivity.getCurrentContext(), "Fun\u00e7\u00e3o em Branco");
                        }

                    }
                } );


                dialogs.show();
                break;
            // The action bar's Up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }
}
