/*
 * SQLiteOpenHelper singleton whose file name, version and schema all come from the static
 * configuration. That field must be assigned before the first getInstance call, because the
 * constructor reads it.
 */
package br.com.ixrerix.mobile.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB extends SQLiteOpenHelper {

	public static DBConfiguration configuration;
	
  private static DB instance = null; 

  public static DB getInstance(Context ctx){

	  if (instance == null)
	  {
		  // Created once; later calls ignore their context.
		  instance = new DB(ctx);
	  }

	  return instance;
  }
  
  public DB(Context context) {
      super(context, configuration.getDataBaseName(), null, configuration.getDatabaseVersion());  
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
	  configuration.createDatabase(database);
  }

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}
}
