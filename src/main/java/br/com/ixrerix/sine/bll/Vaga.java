/*
 * Holds one job opening parsed from a compact JSON object. The constructor fills the fields,
 * formats the salary, sets the highlight flag and calls vagaNovaVerifica. That method records
 * unseen ids in TAB_vaga with today's date via getContentValues, so an opening counts as new on
 * the day it was first recorded.
 */
package br.com.ixrerix.sine.bll;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import br.com.ixrerix.mobile.Util;
import br.com.ixrerix.sine.banco.Banco;
import br.com.ixrerix.sine.banco.BancoSINE;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Vaga{

	private int idVaga;
	private Date dataCadastro;
	//indica se é uma Vaga Nova
	private boolean vagaNova;

	private boolean destaque;

	private Funcao funcao;

	private Cidade cidade;

	private String descricao;

	private String empresa;

	private String salario;

	private String url;

	public Date getDataCadastro() {
		return dataCadastro;
	}

	public void setDataCadastro(Date dataCadastro) {
		this.dataCadastro = dataCadastro;
	}

	public boolean isVagaNova() {
		return vagaNova;
	}

	public void setVagaNova(boolean vagaNova) {
		this.vagaNova = vagaNova;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public int getIdVaga() {
		return idVaga;
	}

	public void setIdVaga(int idVaga) {
		this.idVaga = idVaga;
	}

	public Funcao getFuncao() {
		return funcao;
	}

	public void setFuncao(Funcao funcao) {
		this.funcao = funcao;
	}

	public Cidade getCidade() {
		return cidade;
	}

	public void setCidade(Cidade cidade) {
		this.cidade = cidade;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getEmpresa() {
		return empresa;
	}

	public void setEmpresa(String empresa) {
		this.empresa = empresa;
	}

	public String getSalario() {
		return salario;
	}

	public void setSalario(String salario) {
		this.salario = salario;
	}

	public Boolean isDestaque() {
		return destaque;
	}

	public void setDestaque(Boolean destaque) {
		this.destaque = destaque;
	}


	public Vaga(JSONObject response, Context ctx) throws JSONException {
		this.idVaga = response.getInt("v");
		this.funcao = new Funcao(response.getString("f"));
		this.cidade = new Cidade(response.getString("c"));
		this.empresa = response.getString("e");
		this.descricao = response.getString("de");
		this.url = response.getString("u");
		this.salario = response.getString("s");
		// The salary must be numeric, or NumberFormatException escapes. It is rewritten with two
		// decimals in the default locale, so "1500" becomes "1500.00", or "1500,00" in a comma
		// locale.
		Double doubleSalario = Double.parseDouble(this.salario);
		this.salario = String.format("%.2f", doubleSalario);      
		// Any non-null, non-empty "d" value, whatever its content, marks the opening as
		// highlighted.
		if ((response.isNull("d")) || (response.getString("d").equals("")) ) {
			this.destaque = false;
		} else {
			this.destaque = true;
		} 
		this.vagaNova = vagaNovaVerifica(this.idVaga, ctx);
	}

	public Vaga() {  
	}

	public String msgCompartilhamento() {
		// Neither message checks for null, so both need funcao and cidade to be set, as the JSON
		// constructor does.
		return "H\u00e1 vaga de "+funcao.toString() + " em " + cidade.toString();
	}
	
	public String msgVaga() {
		return funcao.toString() + " em " + cidade.toString();
	}
	
	
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();            
		values.put("idVaga",getIdVaga());
		// dataCadastro holds the current date converted by Util.dateToInt, which vagaNovaVerifica
		// reads back through intToDate.
		values.put("dataCadastro",Util.dateToInt(Util.retornaDataCorrente()));
		return  values;
	}

	public String getTableName() {
		return "TAB_vaga";
	}

	public boolean vagaNovaVerifica(int idVaga, Context ctx) {
		// ret starts true, so an id that is inserted now, or any database error, reports the
		// opening as new.
		boolean ret = true;
		Banco banco = new Banco(new BancoSINE(ctx));   
		try {
			banco.open();
			String[] param = {idVaga+""};
			Cursor c = banco.get().rawQuery("select * from TAB_vaga where idVaga = ?", param);
			if (c.moveToNext()) {            
				// Column 1 must be dataCadastro. The stored date and the current date are compared
				// after Util.retornaDataSemBarra, and the opening stays new only while the two
				// strings match.
				if (Util.retornaDataSemBarra(Util.intToDate(c.getInt(1))).equals (Util.retornaDataSemBarra(Util.retornaDataCorrente()) ) )  {
					ret = true;
					c.close();
					banco.close();
				} else {
					ret = false;
					c.close();
					banco.close();
				}              
			} else {
				// On the first sighting the id is stored with today's date and ret stays true.
				banco.get().insert(getTableName(), null, getContentValues() );
				c.close();
				banco.close();
			}
		} catch (SQLException ex) {
			banco.close();
		} catch (Exception ex) {
			banco.close();
		}  
		return ret;
	}  
}
