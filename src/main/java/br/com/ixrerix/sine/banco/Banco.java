/*
 * Holds one connection: open must run before get returns a non-null database.
 */
package br.com.ixrerix.sine.banco;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One open connection through a helper.
 */
public class Banco {

	private SQLiteOpenHelper helper;
	/**
	 * Null until open.
	 */
	private SQLiteDatabase db;

	public Banco(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public SQLiteDatabase get() {
		return db;
	}

	public void close() {
		helper.close();
	}
}
