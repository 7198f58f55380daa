/*
 * Generic SQLite access for one Entity subclass, built on the shared DB singleton and Android's
 * SQLiteDatabase query, insert, update and delete calls. Table and column names come from a
 * throwaway instance made by reflection, and each result row becomes a fresh instance filled
 * through loadFromCursor. The key column is found at run time from the KeyCollumn annotation on a
 * public getter: its dataBaseField names the column, and invoking the getter yields the value.
 * Read methods log exceptions and return an empty or partly filled list, or null, instead of
 * throwing. The constructor opens the writable database, so queries can run right after
 * construction.
 */
package br.com.ixrerix.mobile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.ixrerix.mobile.bll.Entity;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Reflection-driven SQLite access for one entity class; entityClass must have a public no-arg
 * constructor, since every query instantiates it to read table and column names.
 */
public class DAO<T extends Entity> {
	  /**
	   * Shared helper from DB.getInstance; every DAO gets the same object, so close() also affects
	   * the database handle that other DAOs hold.
	   */
	  private DB db;
	  private SQLiteDatabase database;
	  /**
	   * Used for reflection: newInstance supplies table and column names, and getMethods is
	   * searched for the key annotation.
	   */
	  private Class<T> entityClass;
	  
	  public DAO(Context context, Class<T> c) {
		  entityClass = c;
		  db = DB.getInstance(context);
		  open();
	  }
	  
	  /**
	   * When a handle is already open, the helper is closed first and a fresh writable handle is
	   * then requested; failures from getWritableDatabase reach the caller, including the
	   * constructor.
	   */
	  public void open() throws SQLException {
		  if(database != null  && database.isOpen())
			  db.close();
		  database = db.getWritableDatabase();
	  }

	  public void close() {
		  db.close();
	  }
	
	  /**
	   * Chooses by lookup: if getForKey finds a row with this entity's key value, update runs,
	   * otherwise insert. Without a KeyCollumn getter, getForKey returns null, so this always
	   * inserts.
	   */
	  public boolean insertOrUpdate(T value){
		  return getForKey(getKeyValue(value)) != null ? update(value) : insert(value);
	  }

	  /**
	   * False when SQLite refuses the row, for example on a constraint.
	   */
	  public boolean insert(T value) {
	    ContentValues values = value.getContentValues();
	    return database.insert(value.getTableName(), null, values) != -1;
	  }

	  /**
	   * Reads every row of the table, unfiltered and unordered, as one new T per row; on a
	   * reflection or query error the list holds whatever was read before it.
	   */
	  public ArrayList<T> getAll() {
		  ArrayList<T> list = new ArrayList<T>();

		    try 
		    {
		    	T instance = entityClass.newInstance();
		    	
		    	// The instance exists only to supply the table and column names.
		    	Cursor cursor = database.query(instance.getTableName(), instance.getAllColumnsName(), 
		    			null, null, null, null, null);
			    
			    // On an empty cursor, moveToFirst leaves the position after the last row, so the
			    // loop body never runs and the list stays empty.
			    cursor.moveToFirst();
			    while (!cursor.isAfterLast()) {
			    	// A new instance per row, since loadFromCursor fills the object it is called
			    	// on.
			    	T value = entityClass.newInstance();
			    	value.loadFromCursor(cursor);
			    	
			      list.add(value);
			      cursor.moveToNext();
			    }
			    cursor.close();
		    } catch (Exception e) {
                Log.e("DAO", e.getMessage(), e);
		    }
		    return list;
	  }
	  
	  /**
	   * Returns the KeyCollumn of the first public method, inherited ones included, whose first
	   * annotation is KeyCollumn, or null. Only a[0] is inspected, whereas getKeyValue checks
	   * every annotation of a method.
	   */
	  private KeyCollumn getKey() {
		  KeyCollumn result = null;

		  for(Method m : entityClass.getMethods())
		  {
			  //tem annotation
			  Annotation[] a = m.getAnnotations();
			  if(0 < a.length)
			  {
				  if(a[0] instanceof KeyCollumn){
					  result = (KeyCollumn)a[0];
				  }
			  }
			  if(result != null)
				  break;
		  } 
		  return result;
	  }
	  
	  /**
	   * Invokes on the given instance the first public method carrying KeyCollumn among any of its
	   * annotations, so that method must take no arguments. Returns null when no such method
	   * exists or the call fails; the failure is logged.
	   */
	  private Object getKeyValue(T instance){
		  Object result = null;
		  try{
			  for(Method m : entityClass.getMethods())
			  {
				  //tem annotation
				  for(Annotation a : m.getAnnotations())
				  {
					  if(a instanceof KeyCollumn)
					  {
						  result = m.invoke(instance, (Object[])null);
						  return result;
					  }
				  }
			  } 
		  }
		  catch (Exception e) {
              Log.e("DAO", e.getMessage(), e);
		  }
		  return result;
	  }
	  
	  /**
	   * Equality filter: field goes into the WHERE clause as a column name, and value is bound
	   * through String.valueOf. For field "idade" and value 30 the query is idade = ? with
	   * argument "30"; a null value binds the text "null".
	   */
	  public ArrayList<T> listByField(String field, Object value) {
		  ArrayList<T> list = new ArrayList<T>();

		    try 
		    {
		    	T instance = entityClass.newInstance();
		    	
		    	Cursor cursor = database.query(instance.getTableName(), instance.getAllColumnsName(), 
		    			field + " = ?", new String[] { String.valueOf(value) }, null, null, null); 
			    
			    cursor.moveToFirst();
			    while (!cursor.isAfterLast()) {
			    	T v = entityClass.newInstance();
			    	v.loadFromCursor(cursor);
			    	
			      list.add(v);
			      cursor.moveToNext();
			    }
			    cursor.close();
		    } catch (Exception e) {
                Log.e("DAO", e.getMessage(), e);
		    }
		    return list;
	  }
	  
	  /**
	   * Here field is a whole WHERE clause and value holds its arguments, one per ?, e.g. "idade >
	   * ? AND cidade = ?" with {"18", "Recife"}. A null clause returns every row.
	   */
	  public ArrayList<T> listByField(String field, String[] value) {
		  ArrayList<T> list = new ArrayList<T>();

		    try 
		    {
		    	T instance = entityClass.newInstance();
		    	
		    	Cursor cursor = database.query(instance.getTableName(), instance.getAllColumnsName(), 
		    			field, value, null, null, null); 
			    
			    cursor.moveToFirst();
			    while (!cursor.isAfterLast()) {
			    	T v = entityClass.newInstance();
			    	v.loadFromCursor(cursor);
			    	
			      list.add(v);
			      cursor.moveToNext();
			    }
			    cursor.close();
		    } catch (Exception e) {
                Log.e("DAO", e.getMessage(), e);
		    }
		    return list;
	  }
	  
	  /**
	   * Same filter form as the String[] listByField, but only the first matching row is loaded;
	   * null when nothing matches or on any error.
	   */
	  public T getByField(String field, String[] value) {
		  T result = null;

		    try 
		    {
		    	T instance = entityClass.newInstance();
		    	
		    	Cursor cursor = database.query(instance.getTableName(), instance.getAllColumnsName(), 
		    			field, value, null, null, null);	    	
			    
			    if (cursor.getCount() <= 0){
				    result = null;
			    }else{
			    	cursor.moveToFirst();
			    	result = entityClass.newInstance();
			    	result.loadFromCursor(cursor);
			    }
			    cursor.close();
			    
		    } catch (Exception e) {
                Log.e("DAO", e.getMessage(), e);
                result = null;
		    }
		    return result;
	  }
	  
	  /**
	   * Finds the row whose key column, named by KeyCollumn.dataBaseField, equals
	   * String.valueOf(value). Returns null when no getter has the annotation, no row matches, or
	   * an error is logged; when several rows match, the first one the cursor returns wins.
	   */
	  public T getForKey(Object value) {
		  T result = null;

		    try 
		    {
		    	KeyCollumn key = getKey();
		    	if(key == null)
		    		result = null;
		    	else
		    	{
			    	T instance = entityClass.newInstance();
			    	
			    	Cursor cursor = database.query(instance.getTableName(), instance.getAllColumnsName(), 
			    			key.dataBaseField() + " = ?", new String[] { String.valueOf(value) }, null, null, null);	    	
				    
				    if (cursor.getCount() <= 0){
					    result = null;
				    }else{
				    	cursor.moveToFirst();
				    	result = entityClass.newInstance();
				    	result.loadFromCursor(cursor);
				    }
				    cursor.close();
		    	}
		    } catch (Exception e) {
		    	
	            Log.e("DAO", e.getMessage(), e);
	            result = null;
		    }
		    return result;
	  }
	  
	  /**
	   * Writes all of the entity's ContentValues to rows whose key column equals its key value.
	   * Returns true whenever a key annotation exists, even if no row matched, and false without
	   * one.
	   */
	  public boolean update(T value) {
		    boolean result = false;
		    KeyCollumn key = getKey();
		    if(key != null){
			    database.update(value.getTableName(),value.getContentValues(), key.dataBaseField()+" = ?",
			    		new String[] { String.valueOf(getKeyValue(value)) });
			    result = true;
		    }
		    return result;
	  }
	  
	  /**
	   * Needs a KeyCollumn-annotated getter on entityClass; always returns true.
	   */
	  public boolean delete(T value) {
		    KeyCollumn key = getKey();
		    // Removes every row whose key column matches the entity's key value as text.
		    database.delete(value.getTableName(), key.dataBaseField() + " = ?",
		        new String[] { String.valueOf(getKeyValue(value)) });
		    return true;
	  }

	  /**
	   * Deletes all rows where fieldName exactly equals value, bound as an argument; errors are
	   * logged, not thrown, and the caller gets no count.
	   */
	  public void deleteByField(String fieldName, String value) {
		    try 
		    {
		    	T instance = entityClass.newInstance();    	
		    	database.delete(instance.getTableName(), fieldName + " = ?",
		        new String[] { value });

		    } catch (Exception e) {
                Log.e("DAO", e.getMessage(), e);
		    }
	  }
	  
	  /**
	   * field is passed as the ORDER BY clause, so it may carry a direction, e.g. "nome DESC";
	   * null gives the table's default order.
	   */
	  public ArrayList<T> listByOrder(String field) {
		  ArrayList<T> list = new ArrayList<T>();

		    try 
		    {
		    	T instance = entityClass.newInstance();
		    	
		    	Cursor cursor = database.query(instance.getTableName(), instance.getAllColumnsName(), 
		    			null, null, null, null, field);
			    
			    cursor.moveToFirst();
			    while (!cursor.isAfterLast()) {
			    	T value = entityClass.newInstance();
			    	value.loadFromCursor(cursor);
			    	
			      list.add(value);
			      cursor.moveToNext();
			    }
			    cursor.close();
		    } catch (Exception e) {
                Log.e("DAO", e.getMessage(), e);
		    }
		    return list;
	  }
}
