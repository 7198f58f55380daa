package br.com.ixrerix.sine.bll;

import org.json.JSONException;
import org.json.JSONObject;

public class Alerta{
	private int idfAlerta;
	private Funcao funcao;
	private Cidade cidade;
	public Cidade getCidade() {
		return cidade;
	}
	public void setCidade(Cidade cidade) {
		this.cidade = cidade;
	}
	public int getIdfAlerta() {
		return idfAlerta;
	}
	public void setIdfAlerta(int idfAlerta) {
		this.idfAlerta = idfAlerta;
	}
	public Funcao getFuncao() {
		return funcao;
	}
	public void setFuncao(Funcao funcao) {
		this.funcao = funcao;
	}

	public Alerta() {
	}

	/**
	 * Requires "v" as an int and "f" and "c" as strings. A missing or wrong-typed key throws
	 * JSONException.
	 */
	public Alerta(JSONObject response) throws JSONException {
		this.idfAlerta = response.getInt("v");
		this.funcao = new Funcao(response.getString("f"));
		this.cidade = new Cidade(response.getString("c"));
	}
}
