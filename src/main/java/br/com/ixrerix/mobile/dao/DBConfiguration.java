/*
 * Supplies the database name, the version and the schema-creation step that DB reads.
 */
package br.com.ixrerix.mobile.dao;

import android.database.sqlite.SQLiteDatabase;

public abstract class DBConfiguration {
	public abstract String getDataBaseName();
	public abstract int getDatabaseVersion();	
	public abstract void createDatabase(SQLiteDatabase database);
}
