package br.com.ixrerix.sine.banco;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.ixrerix.sine.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Helper that builds the database from raw resources: the schema file and the city and function
 * lists, one name per line.
 */
public abstract class BancoManager extends SQLiteOpenHelper {

	protected Context context;

	public BancoManager(Context ctx, String name, int version) {
		super(ctx, name, null, version);
		context = ctx;
	}

	private String leRaw(int rawId) throws IOException {
		try (InputStream in = context.getResources().openRawResource(rawId)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Runs each ;-separated statement of the raw file.
	 */
	protected void byFile(int rawId, SQLiteDatabase bd) throws IOException {
		for (String sql : leRaw(rawId).split(";"))
			if (sql.trim().length() > 0)
				bd.execSQL(sql);
	}

	/**
	 * Lines "City/UF;capital", capital 1 or 0.
	 */
	protected void insertCidade(SQLiteDatabase bd) throws IOException {
		insereLinhas(bd, R.raw.cidades, "insert into TAB_cidade (cidade, capital) values (?, ?)");
	}

	protected void insertFuncao(SQLiteDatabase bd) throws IOException {
		insereLinhas(bd, R.raw.funcoes, "insert into TAB_funcao (funcao) values (?)");
	}

	/**
	 * Runs the insert once per non-blank line, the line's ;-separated fields as its values.
	 */
	private void insereLinhas(SQLiteDatabase bd, int rawId, String insert) throws IOException {
		bd.beginTransaction();
		try {
			for (String linha : leRaw(rawId).split("\n"))
				if (linha.trim().length() > 0)
					bd.execSQL(insert, linha.trim().split(";"));
			bd.setTransactionSuccessful();
		} finally {
			bd.endTransaction();
		}
	}
}
