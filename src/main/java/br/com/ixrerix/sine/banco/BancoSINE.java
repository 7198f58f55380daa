/*
 * Opens the sine_droid SQLite database at version 3 through BancoManager. On first creation it
 * runs byFile on the raw create resource, then insertCidade and insertFuncao, and logs any
 * exception instead of rethrowing it.
 */
package br.com.ixrerix.sine.banco;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.ixrerix.mobile.EmploLog;
import br.com.ixrerix.sine.R;

public class BancoSINE extends BancoManager {

	public static final String NAME = "sine_droid";
	public static final int VERSAO = 3;
	public static final String TAG_LOG="BancoSINE";

	public BancoSINE(Context ctx) {
		super(ctx,NAME,VERSAO);
		context = ctx;
	}

	@Override
	public void onCreate(SQLiteDatabase bd) {
		/*
		 * Criando as Tabelas inicialmente:
		 */
		try {
			byFile(R.raw.create, bd);
			insertCidade(bd);
			insertFuncao(bd);
		} catch (Exception e) {
			EmploLog.e(TAG_LOG, "criaTabelas", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase bd, int versaoAtual, int versaoNova) {
		// An upgrade only reruns insertCidade and insertFuncao. byFile is not called here, so the
		// tables are not recreated.
		try {
			insertCidade(bd);
			insertFuncao(bd);
		} catch (Exception e) {
			EmploLog.e(TAG_LOG, "criaTabelas", e);
		}
	}
}
