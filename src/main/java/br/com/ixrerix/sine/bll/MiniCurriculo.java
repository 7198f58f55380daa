/*
 * Holds a person's name, sex code, email, phone, role, salary expectation, birth date, CPF and
 * city. It is built from constructor arguments, from setters, or by popula, which checks and
 * copies a compact JSON object.
 */
package br.com.ixrerix.sine.bll;

import br.com.ixrerix.mobile.Util;

import java.text.DecimalFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniCurriculo {

	private String nome;
	private int sexo;
	private String email;
	private String celular;
	private Funcao funcao;
	private String pretensao;
	private Date dataNasc;
	private String cpf;
	private Cidade cidade;

	public void setSexo(int sexo) {
		this.sexo = sexo;
	}

	public Cidade getCidade() {
		return cidade;
	}
	public void setCidade(Cidade cidade) {
		this.cidade = cidade;
	}
	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public Date getDataNasc() {
		return dataNasc;
	}

	public void setDataNasc(Date dataNasc) {
		this.dataNasc = dataNasc;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public int getSexo() {
		return sexo;
	}

	public void setSexoMasculino() {
		this.sexo = 1;
	}

	public void setSexoFeminino() {
		this.sexo = 2;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public Funcao getFuncao() {
		return funcao;
	}

	public void setFuncao(Funcao funcao) {
		this.funcao = funcao;
	}

	public String getPretensao() {
		return pretensao;
	}

	public void setPretensao(String pretensao) {
		this.pretensao = pretensao;
	}

	public MiniCurriculo() {
	}

	/**
	 * The char sexo is the digit of the sex code, so '1' is stored as 1.
	 */
	public MiniCurriculo(String cpf, Date dataNasc, String nome, char sexo,
			String email, String celular, Funcao funcao, String pretensao) {
		super();
		this.cpf = cpf;
		this.dataNasc = dataNasc;
		this.nome = nome;
		this.sexo = Character.getNumericValue(sexo);
		this.email = email;
		this.celular = celular;
		this.funcao = funcao;
		this.pretensao = pretensao;
	}

	public void popula(JSONObject response)  throws JSONException {
		// The checked keys are tested before any field is set, so a rejection leaves this object
		// untouched. A sex code of 0 counts as missing, and an absent "s" key makes getInt throw.
		if ((response.isNull("n")) || 
				(response.isNull("ps")) || 
				(response.getInt("s")==0) || 
				(response.isNull("p")) || 
				(response.isNull("ci")) || 
				(response.isNull("c")) || 
				(response.isNull("f")) ||
				(response.isNull("dn"))) {

			throw new JSONException("Parametros Null");
		} else {
			this.setNome(response.getString("n"));
			// A comma decimal becomes a dot, the value is parsed and formatted with two decimals,
			// and any comma the locale emits is turned back into a dot. For example, "1500,5"
			// gives "1500.50" and "0.5" gives ".50". Non-numeric text throws
			// NumberFormatException.
			DecimalFormat df = new DecimalFormat("#####.00");
			String valor =  response.getString("ps").replace(",", ".");
			this.setPretensao(df.format(Double.parseDouble(valor)).replace(",", "."));
			this.setSexo(response.getInt("s")  );

			// When "ddd" is present it is prefixed to the phone, so "11" and "912345678" give
			// "11912345678".
			if (response.isNull("ddd")) {
				this.setCelular(response.getString("p"));  
			} else {
				this.setCelular(response.getString("ddd")+response.getString("p"));
			}

			this.setCidade(new Cidade(response.getString("ci")  ));

			// "e" is not among the checked keys. If it is absent, getString throws after name,
			// pretension, sex, phone and city are already set.
			this.setEmail(response.getString("e")  );

			this.setFuncao(new Funcao(response.getString("f"))  );

			this.setCpf(response.getString("c"));  

			this.setDataNasc(Util.StringtoDate(response.getString("dn")));
		}
	}
}
