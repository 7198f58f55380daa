/*
 * Shows a résumé form whose values live in the shared Controler.userLogado MiniCurriculo, and the
 * widgets, suggestion pickers, Facebook import and server load all read or write that one object.
 * onCreate binds the views through initComponentes. It then either asks Servidor for the stored
 * data, whose listener fills the form through carregaComponentes, or fills the form at once.
 * Saving runs validaCampos, copies the widgets into userLogado and posts it with
 * Servidor.Cadastrar, and responseCadastro reads the status field "s" and finishes the activity on
 * success. onStart and onStop pair an App Indexing view with connecting and disconnecting the
 * Google API client.
 */
package br.com.ixrerix.sine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import br.com.ixrerix.mobile.Util;
import br.com.ixrerix.mobile.widgets.Alert;
import br.com.ixrerix.mobile.widgets.CPFTextEdit;
import br.com.ixrerix.mobile.widgets.DateTextEdit;
import br.com.ixrerix.mobile.widgets.DecimalTextEdit;
import br.com.ixrerix.mobile.widgets.PhoneTextEdit;
import br.com.ixrerix.sine.adapter.PortugueseAutoCompleteAdapter;
import br.com.ixrerix.sine.bll.Cidade;
import br.com.ixrerix.sine.bll.Funcao;
import br.com.ixrerix.sine.bll.MiniCurriculo;
import br.com.ixrerix.sine.componente.PortugueseCompleteTextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONObject;

public class CurriculoActivity extends BaseActivity {

	private CPFTextEdit edtCpf;
	private DateTextEdit edtDataNasc;
	private EditText edtNome;
	private EditText edtEmail;
	private RadioButton rbtFeminino;
	private RadioButton rbtMasculino;
	private RadioGroup rbgSexo;
	private PhoneTextEdit edtCelular;
	private PortugueseCompleteTextView actxtFuncaoCadastro;
	private PortugueseCompleteTextView actxtCidadeCadastro;
	private DecimalTextEdit edtPretensao;
	private Button butSalvar;
	private Button butImportarDadosFace;
	private GoogleApiClient mClient;
	/**
	 * APP_URI must be the same in the view call in onStart and the viewEnd call in onStop so that
	 * both calls name the same page.
	 */
	static final Uri APP_URI = Uri
			.parse("android-app://br.com.ixrerix.sine/sine/curriculo");
	static final Uri WEB_URL = Uri.parse("http://www.portal-empregos.example/cadastrar-curriculo");

	/**
	 * The Save button uses this listener, and the menu item in onOptionsItemSelected calls the
	 * same salvar.
	 */
	private View.OnClickListener salvar = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			salvar();

		}

	};

	/**
	 * Stores the picked suggestion as the city object. validaCampos rejects the form while
	 * userLogado has no city, so typed text alone only passes if a city was already set by a load
	 * or an import.
	 */
	private AdapterView.OnItemClickListener actxtCidadeCadastroOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> list, View view, int posicao, long id) {
			if (Controler.userLogado == null)
				Controler.userLogado = new MiniCurriculo();
			Controler.userLogado.setCidade((Cidade) list.getItemAtPosition(posicao));

		}
	};
	/**
	 * Stores the picked suggestion as the function object, which validaCampos requires in the same
	 * way as the city.
	 */
	private AdapterView.OnItemClickListener actxtFuncaoCadastroOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> list, View view, int posicao, long id) {
			if (Controler.userLogado == null)
				Controler.userLogado = new MiniCurriculo();
			Controler.userLogado.setFuncao((Funcao) list.getItemAtPosition(posicao));
		}

	};
	/**
	 * Evento disparado ao clicar no botão Importar do Facebook
	 */
	private View.OnClickListener importarDados = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// start Facebook Login
				Session session = Session.getActiveSession();
				// An already open session skips login. Otherwise openActiveSession, with the login
				// UI allowed, shows the Facebook login, and the callback asks for the profile.
				if (session != null && session.isOpened()) {
					Request.newMeRequest(session, importDadosFace).executeAsync();
				} else {
					Session.openActiveSession(getCurrentActivity(), true,
							new Session.StatusCallback() {

								@Override
								public void call(Session session, SessionState state, Exception exception) {
									// The status callback can run for states other than opened,
									// and only an opened session leads to the profile request.
									if (session.isOpened()) {
										session.getPermissions();
										Request.newMeRequest(session, importDadosFace)
												.executeAsync();
									}

								}
							});
				}
			} catch (Exception e) {
				// Failures while starting the login are reported, and the user gets a retry
				// message instead of a crash.
				erros.ExecptionReport(e, tracker, "onClick importar dados",
						getCurrentContext());
				Alert.Show(getCurrentContext(),
						"Não foi possível importar seus dados do Facebook.\nTente novamente mais tarde");


			}
		}
	};

	/**
	 * Método de resposta da solicitação dos dados do usuario ao Facebook
	 */
	private Request.GraphUserCallback importDadosFace = new Request.GraphUserCallback() {

		@Override
		public void onCompleted(GraphUser user, Response response) {
			try {
				// A null user leaves userLogado and the form unchanged.
				if (user != null) {

					tracker.send(new HitBuilders.EventBuilder().setCategory("Usuario")
							.setAction("Curriculo").setLabel("Importou do facebook").build());
					if (Controler.userLogado == null)
						Controler.userLogado = new MiniCurriculo();
					// The birthday is parsed with the pattern MM/dd/yyyy, so the month comes
					// first.
					if (user.getBirthday() != null)
						Controler.userLogado.setDataNasc(Util.StringtoDate(user.getBirthday(),
								"MM/dd/yyyy"));
					if (user.getName() != null)
						Controler.userLogado.setNome(user.getName());

					// getString throws JSONException for an absent key, which jumps to the catch
					// and skips the later fields and the form refresh. Any gender other than
					// "male" is stored as female.
					if (user.getInnerJSONObject().getString("gender").equals("male"))
						Controler.userLogado.setSexoMasculino();
					else
						Controler.userLogado.setSexoFeminino();
					if (user.getInnerJSONObject().getString("email") != null)
						Controler.userLogado.setEmail(user.getInnerJSONObject().getString(
								"email"));
					// A Cidade built from the location name alone counts as a chosen city for
					// validaCampos.
					if (user.getInnerJSONObject().getJSONObject("location").getString("name") != null)
						Controler.userLogado.setCidade(new Cidade(user.getInnerJSONObject()
								.getJSONObject("location").getString("name")));
					// The widgets are reloaded from userLogado, so fields Facebook did not supply
					// show what userLogado already held, replacing any unsaved typing.
					carregaComponentes();
				}

			} catch (Exception e) {
				erros.ExecptionLog("Importacao Dados Facebook", e);
			}

		}
	};

	/**
	 * Método de resposta do evento de salvar
	 */
	private com.android.volley.Response.Listener<JSONObject> responseCadastro = new com.android.volley.Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {

			try {

				// A null response is routed through the catch like any other server failure.
				if (response == null)
					throw new Exception("Erro WS");

				// The status "s" picks the outcome. 0 warns about the email and birth date, 1
				// (registered) and 2 (updated) finish the activity when the alert is dismissed, 5
				// and 6 reject an unknown function or city, and 3 is raised as an error. Any other
				// value shows nothing.
				Log.i("Resposta Servidor", response.toString());
				/**
				 * Validações a cerca do retorno do Servidor
				 */
				if (response.getInt("s") == 0)
					Alert.Show(getCurrentContext(),
							"Este e-mail já está cadastrado no SINE e data de nascimento está incorreta!");
				// Code 3 goes through the catch, which also hides the progress dialog and reports
				// through erros.ExecptionServidor.
				if (response.getInt("s") == 3)
					throw new Exception("Erro no WS");

				if (response.getInt("s") == 1) {
					tracker.send(new HitBuilders.EventBuilder().setCategory("Usuario")
							.setAction("Curriculo").setLabel("Curriculo Cadastrado").build());
					Alert.Show(getCurrentContext(),
							"Seu curriculo foi cadastrado com sucesso", "Aviso",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									CurriculoActivity.this.finish();
								}
							});

				}
				if (response.getInt("s") == 2) {
					tracker.send(new HitBuilders.EventBuilder().setCategory("Usuario")
							.setAction("Curriculo").setLabel("Atualizado").build());
					Alert.Show(getCurrentContext(),
							"Seu currículo foi atualizado com sucesso", "Aviso",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									CurriculoActivity.this.finish();
								}
							});

				}
				if (response.getInt("s") == 5)
					Alert.Show(getCurrentContext(),
							"A função inserida não existe em nossa base.\nUtilize uma função sugerida");

				if (response.getInt("s") == 6)
					Alert.Show(getCurrentContext(),
							"A cidade inserida não existe em nossa base.\nUtilize uma cidade sugerida");
				// The dialog is hidden for every handled code, including after a success alert,
				// and the catch hides it as well.
				getCurrentActivity().esconderDialog();
			} catch (Exception e) {
				getCurrentActivity().esconderDialog();
				erros.ExecptionServidor(e, tracker);
			}

		}
	};

	/**
	 * Método de resposta do evento de carregar os dados do usuario
	 */
	private com.android.volley.Response.Listener<JSONObject> responseDadosUsuario = new com.android.volley.Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {

			try {

				if (response == null)
					throw new Exception("Erro WS");

				Log.i("Resposta Servidor", response.toString());
				// A missing shared object is created before popula, so the server data has
				// somewhere to go.
				if (Controler.userLogado == null)
					Controler.userLogado = new MiniCurriculo();
				Controler.userLogado.popula(response);
				// carregaComponentes runs before the dialog is hidden, and if it throws, the catch
				// still hides the dialog.
				carregaComponentes();
				getCurrentActivity().esconderDialog();
			} catch (Exception e) {
				getCurrentActivity().esconderDialog();
				erros.ExecptionServidor(e, tracker);
			}

		}
	};

	/**
	 * Instancia dos componentes e determinação de eventos
	 */
	public void initComponentes() throws Exception {
		/**
		 * Inicialização dos Controles
		 */
		edtCpf = (CPFTextEdit) findViewById(R.id.edtCpf);
		edtDataNasc = (DateTextEdit) findViewById(R.id.edtDataNascDialogo);
		edtNome = (EditText) findViewById(R.id.edtNome);
		edtEmail = (EditText) findViewById(R.id.edtEmailDialogo);
		rbtFeminino = (RadioButton) findViewById(R.id.rbtFeminino);
		rbtMasculino = (RadioButton) findViewById(R.id.rbtMasculino);
		rbgSexo = (RadioGroup) findViewById(R.id.rbgSexo);
		edtCelular = (PhoneTextEdit) findViewById(R.id.edtCelular);
		actxtFuncaoCadastro = (PortugueseCompleteTextView) findViewById(R.id.actxtFuncaoCadastro);
		actxtCidadeCadastro = (PortugueseCompleteTextView) findViewById(R.id.actxtCidadeCadastro);
		actxtFuncaoCadastro.setLoadingIndicator((ProgressBar) findViewById(R.id.pbFuncaoCadastro));
		actxtCidadeCadastro.setLoadingIndicator((ProgressBar) findViewById(R.id.pbCidadeCadastro));
		edtPretensao = (DecimalTextEdit) findViewById(R.id.edtPretensao);
		butSalvar = (Button) findViewById(R.id.butSalvar);
		butImportarDadosFace = (Button) findViewById(R.id.butImportarDadosFace);

		/**
		 * Adição de Eventos
		 */
		butSalvar.setOnClickListener(salvar);
		// Listeners are attached after every view is bound. initComponentes must run before
		// carregaComponentes or validaCampos, because both read these fields.
		butImportarDadosFace.setOnClickListener(importarDados);
		actxtFuncaoCadastro.setOnItemClickListener(actxtFuncaoCadastroOnItemClick);
		actxtCidadeCadastro.setOnItemClickListener(actxtCidadeCadastroOnItemClick);

		/**
		 * Auto Complete
		 */
		actxtCidadeCadastro.setAdapter(new PortugueseAutoCompleteAdapter<Cidade>(this,
				android.R.layout.simple_expandable_list_item_1, null, new Cidade()));
		// Each adapter gets a blank Cidade or Funcao as its last argument, and the item listeners
		// cast picked items back to these types.
		actxtFuncaoCadastro.setAdapter(new PortugueseAutoCompleteAdapter<Funcao>(this,
				android.R.layout.simple_expandable_list_item_2, null, new Funcao()));
	}

	/**
	 * Copies userLogado into the widgets and needs it to be non-null. The birth date goes through
	 * Util.retornaDataSemBarra before it reaches the date field.
	 */
	private void carregaComponentes() throws Exception {
		setTitle("Curriculo - SINE");
		edtCpf.setText(Controler.userLogado.getCpf());
		edtDataNasc.setText(Util.retornaDataSemBarra(Controler.userLogado.getDataNasc()));
		edtNome.setText(Controler.userLogado.getNome());
		edtEmail.setText(Controler.userLogado.getEmail());
		// Sexo 1 checks the male button and 2 the female one. Any other value, such as 0, leaves
		// the group as it was.
		if (Controler.userLogado.getSexo() == 1)
			rbgSexo.check(rbtMasculino.getId());
		else if (Controler.userLogado.getSexo() == 2)
			rbgSexo.check(rbtFeminino.getId());
		edtCelular.setText(Controler.userLogado.getCelular());
		edtPretensao.setText(Controler.userLogado.getPretensao());
		// Clearing the text when no city or function is set stops old typing from showing after a
		// reload.
		if (Controler.userLogado.getCidade() != null)
			actxtCidadeCadastro.setText(Controler.userLogado.getCidade().getCidade());
		else
			actxtCidadeCadastro.setText("");
		if (Controler.userLogado.getFuncao() != null)
			actxtFuncaoCadastro.setText(Controler.userLogado.getFuncao().getFuncao());
		else
			actxtFuncaoCadastro.setText("");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			setContentView(R.layout.activity_cadastro);

			initComponentes();

			mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.APP_INDEX_API).build();

			// A stored non-empty email starts a server load whose listener fills the form.
			// Otherwise the form is filled straight from userLogado.
			if (Controler.userLogado.getEmail() != null
					&& !Controler.userLogado.getEmail().equals(""))
				Servidor.dadosUsuario(getCurrentActivity(), Controler.userLogado.getEmail(),
						responseDadosUsuario, error, true);
			else
				carregaComponentes();
		} catch (Exception e) {
			// Any failure during setup, including view binding, is reported instead of ending the
			// activity.
			erros.ExecptionReport(e, tracker, "Iniciar tela", getCurrentContext());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_menu_cadastro, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menuCadastroSalvar)
			salvar();
		else if (item.getItemId() == android.R.id.home)
			onBackPressed();
		// Returning true for every item, handled or not, marks the selection as consumed.
		return true;
	}

	private boolean validaCampos() {

		// Checks run in form order and stop at the first problem with one alert, leaving flag
		// false. Only when all checks pass does it become true.
		boolean flag = false;
		if (edtCpf.getCPF().equals(""))
			Alert.Show(getCurrentContext(), "Informe seu CPF");
		else if (edtDataNasc.getDate() == null)
			Alert.Show(getCurrentContext(), "Informe sua data de nascimento");
		else if (edtNome.getText().toString().equals(""))
			Alert.Show(getCurrentContext(), "Informe seu nome");
		else if (edtEmail.getText().toString().equals(""))
			Alert.Show(getCurrentContext(), "Informe seu email");
		else {
			// userLogado is created here if absent, so salvar can count on it being non-null after
			// a true result.
			if (Controler.userLogado == null)
				Controler.userLogado = new MiniCurriculo();
			// City and function are checked on userLogado, not on the text boxes, so they pass
			// only once an object was set by a pick, a load or an import.
			if (Controler.userLogado.getCidade() == null)
				Alert.Show(getCurrentContext(), "Escolha uma cidade sugerida");
			else {
				// The radio group is read only while no sex is stored, so a stored 2 passes even
				// with no button checked. A choice found here is written to userLogado straight
				// away.
				if (Controler.userLogado.getSexo() == 0) {
					if (rbgSexo.getCheckedRadioButtonId() == rbtMasculino.getId())
						Controler.userLogado.setSexoMasculino();
					else if (rbgSexo.getCheckedRadioButtonId() == rbtFeminino.getId())
						Controler.userLogado.setSexoFeminino();
					else {
						// The early return skips the phone, function and salary checks.
						Alert.Show(getCurrentContext(), "Selecione seu Sexo");
						return flag;
					}
				}
				if (edtCelular.getPhoneNumber().equals(""))
					Alert.Show(getCurrentContext(), "Informe seu número de celular");
				else if (Controler.userLogado.getFuncao() == null)
					Alert.Show(getCurrentContext(), "Escolha uma Função sugerida");
				else if (edtPretensao.getDecimal().equals(""))
					Alert.Show(getCurrentContext(), "Informe sua pretensão salarial");
				else
					flag = true;
			}
		}
		return flag;

	}

	private void salvar() {
		try {
			// A true result from validaCampos guarantees that Controler.userLogado exists, so the
			// writes below do not meet null.
			if (validaCampos()) {
				// The stored email is captured before setEmail overwrites it, so the comparison
				// and the "Não" restore both see the old value.
				final String emailAtual = Controler.userLogado != null ? Controler.userLogado.getEmail() : null;
				Controler.userLogado.setCpf(edtCpf.getCPF());
				Controler.userLogado.setDataNasc(edtDataNasc.getDate());
				Controler.userLogado.setNome(edtNome.getText().toString());
				Controler.userLogado.setEmail(edtEmail.getText().toString());
				Controler.userLogado.setCelular(edtCelular.getPhoneNumber());
				Controler.userLogado.setPretensao(edtPretensao.getDecimal());
				// City and function are replaced by objects built from the typed text, which drops
				// the picked suggestion objects.
				Controler.userLogado.setCidade(new Cidade(actxtCidadeCadastro.getText()
						.toString()));
				Controler.userLogado.setFuncao(new Funcao(actxtFuncaoCadastro.getText()
						.toString()));
				// A checked radio button overrides any stored sex.
				if (rbgSexo.getCheckedRadioButtonId() == rbtMasculino.getId())
					Controler.userLogado.setSexoMasculino();
				else if (rbgSexo.getCheckedRadioButtonId() == rbtFeminino.getId())
					Controler.userLogado.setSexoFeminino();

				String emailPreenchido = edtEmail.getText().toString().trim();
				// Trimmed values are compared. Changing a non-empty stored email asks for
				// confirmation, and "Não" sends nothing and keeps the stored email.
				if (emailAtual != null && !emailAtual.trim().equals("")
						&& !emailPreenchido.trim().equals(emailAtual.trim()))
					new AlertDialog.Builder(this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle("Alterar Email")
							.setMessage("Ao confirmar a alteração de email, você será deslogado!")
							.setPositiveButton("Sim",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Servidor.Cadastrar(getCurrentActivity(),
													Controler.userLogado, responseCadastro,
													error, true);
											// Cadastrar gets the object before userLogado is set
											// to null, and that null is the logout the dialog
											// warns about.
											Controler.userLogado = null;
										}
									}).setNegativeButton("Não", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Only the email is put back. The other edited fields
											// stay written into userLogado, and nothing is sent.
											Controler.userLogado.setEmail(emailAtual);
										}
									}).show();
				else
					Servidor.Cadastrar(getCurrentActivity(), Controler.userLogado,
							responseCadastro, error, true);
			}
		} catch (Exception e) {

			erros.ExecptionReport(e, tracker, "Salvar ou Atualizar Curriculo",
					getCurrentContext());
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// The client connects before the view call, and onStop sends viewEnd before disconnecting,
		// so both App Indexing calls use a connected client.
		mClient.connect();
		AppIndex.AppIndexApi.view(mClient, this, APP_URI, "SINE Mobile Curriculo", WEB_URL, null);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppIndex.AppIndexApi.viewEnd(mClient, this, APP_URI);
		mClient.disconnect();
	}
}
