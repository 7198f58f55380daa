/*
 * Base for persisted rows: each subclass maps itself to ContentValues, names its table and
 * columns, and fills itself from a Cursor.
 */
package br.com.ixrerix.mobile.bll;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class Entity {
	public abstract ContentValues getContentValues();
	public abstract String[] getAllColumnsName();
	public abstract String getTableName();
	public abstract void loadFromCursor(Cursor cursor);
}
