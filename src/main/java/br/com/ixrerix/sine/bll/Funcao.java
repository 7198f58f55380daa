/*
 * Holds one job title from TAB_funcao and lists titles in the same way as the city lookup. Each
 * query opens its own Banco over BancoSINE, reads column 0 of each row and closes the Banco on
 * success or on any exception, returning whatever was collected.
 */
package br.com.ixrerix.sine.bll;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import br.com.ixrerix.mobile.Erros;
import br.com.ixrerix.sine.Utils;
import br.com.ixrerix.sine.banco.Banco;
import br.com.ixrerix.sine.banco.BancoSINE;

import java.util.ArrayList;
import java.util.List;

public class Funcao extends Entity<Funcao> {

	private String funcao;

	public Funcao() {
	}

	public Funcao(String funcao) {
		super();
		this.funcao = funcao;
	}

	public String getFuncao() {
		return funcao;
	}

	public void setFuncao(String funcao) {
		this.funcao = funcao;
	}

	
	@Override
	public String toString() {
		return funcao;
	}

	@Override
	protected void loadFromCursor(Cursor c) {
		setFuncao(c.getString(0));
	}

	
	@Override
	public List<Funcao> filtroSelect(String filtro, Context ctx){
		List<Funcao> list = new ArrayList<Funcao>();
		Banco banco = new Banco(new BancoSINE(ctx));  
		try {
			banco.open();
			// This uses the same accent-and-quote folding as the city filter with a prefix match.
			// Results are sorted only by title, with no capital ordering.
			String query = 
					"select funcao from TAB_funcao WHERE "+ 
							" replace(replace(replace(replace(replace(replace(replace(replace(replace("+
							"replace(replace(replace( lower(funcao), 'á','a'), 'ã','a'), 'â','a'), 'é','e'), 'ê','e'), 'í','i')," +
							"'ó','o') ,'õ','o') ,'ô','o'),'ú','u'), 'ç','c'),'''',' ') "+
							" like ? order by funcao";
			// A null filter throws here and is caught, so the result is an empty list.
			String[] param= {Utils.removeAcentos(filtro.toLowerCase())+"%"};

			Cursor c = banco.get().rawQuery(query, param);

			
			while (c.moveToNext()) {
				Funcao item = new Funcao();
				item.loadFromCursor(c);
				list.add(item);
			}
			c.close();
			banco.close();
		} catch (SQLException ex) {
			banco.close();
		} catch (Exception ex) {
			banco.close();
		}
		return list;
	}
	
	public static List<Funcao> select(Erros error, Context ctx) {
		List<Funcao> list = new ArrayList<Funcao>();
		Banco banco = new Banco(new BancoSINE(ctx));
		try {
			banco.open();
			// select * depends on funcao being the first column, because loadFromCursor reads only
			// index 0.
			String query = "select * from TAB_funcao order by funcao";
			Cursor c = banco.get().rawQuery(query, null);
			while (c.moveToNext()) {
				Funcao item = new Funcao();
				item.loadFromCursor(c);
				list.add(item);
			}
			c.close();
			banco.close();
		} catch (SQLException ex) {
			banco.close();
		} catch (Exception ex) {
			banco.close();
		}
		return list;
	}
	
	
}
