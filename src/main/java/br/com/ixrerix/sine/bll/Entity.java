/*
 * Subclasses fill one instance from a cursor row and return lists matching a text filter.
 */
package br.com.ixrerix.sine.bll;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public abstract class Entity<T> {

	protected abstract void loadFromCursor(Cursor c);

	public abstract List<T> filtroSelect(String filtro,Context ctx);

}
