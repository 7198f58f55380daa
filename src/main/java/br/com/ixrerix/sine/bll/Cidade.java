/*
 * Holds one city name from TAB_cidade and lists cities from that table. Each query opens its own
 * Banco over BancoSINE, reads column 0 of every row through loadFromCursor, and closes the Banco
 * on success or on any exception. Callers therefore get a list, possibly empty or partial, rather
 * than an error.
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

public class Cidade extends Entity<Cidade>{
	
	private String cidade;

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	@Override
	public String toString() {
		return cidade;
	}

	public Cidade(String cidade) {
		super();
		this.cidade = cidade;
	}

	public Cidade() {
	}

	@Override
	protected void loadFromCursor(Cursor cursor) {
		setCidade(cursor.getString(0));
	}

	@Override
	public List<Cidade> filtroSelect(String nomeCidade, Context ctx){
		List<Cidade> list = new ArrayList<Cidade>();
		Banco banco = new Banco(new BancoSINE(ctx));  
		try {
			banco.open();
			// The column is lowered, common Portuguese accented vowels and ç are mapped to plain
			// letters, and single quotes become spaces before the prefix LIKE. Capitals are listed
			// first, then cities alphabetically.
			String query = "select cidade " +
					"from TAB_cidade " +
					"WHERE "+ 
					" replace(replace(replace(replace(replace(replace(replace(replace(replace("+
					"replace(replace(replace( lower(cidade), 'á','a'), 'ã','a'), 'â','a'), 'é','e'), 'ê','e'), 'í','i')," +
					"'ó','o') ,'õ','o') ,'ô','o'),'ú','u'), 'ç','c'),'''',' ') "+
					" like ? " +
					" order by capital desc, cidade asc";

			// The filter is lowercased, passed through Utils.removeAcentos and given a trailing %,
			// so "Rio" becomes "rio%" and matches every folded name starting with it. A null name
			// throws here, which is caught, so the result is an empty list.
			String[] param= {Utils.removeAcentos(nomeCidade.toLowerCase())+"%"};

			Cursor c = banco.get().rawQuery(query, param);

			
			while (c.moveToNext()) {
				Cidade item = new Cidade();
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
	
	public static List<Cidade> select(Erros error, Context ctx) {
		List<Cidade> list = new ArrayList<Cidade>();
		Banco banco = new Banco(new BancoSINE(ctx));
		try {
			banco.open();
			String query = "select cidade from TAB_cidade order by capital desc, cidade asc";
			Cursor c = banco.get().rawQuery(query, null);
			while (c.moveToNext()) {
				Cidade item = new Cidade();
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
