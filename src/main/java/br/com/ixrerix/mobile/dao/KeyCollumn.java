/*
 * Runtime-visible marker on a getter, naming the key's database column.
 */
package br.com.ixrerix.mobile.dao;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface KeyCollumn
{
	String dataBaseField();
}
