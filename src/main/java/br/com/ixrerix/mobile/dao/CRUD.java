/*
 * Generic save, update, remove and load-by-id contract for Entity subclasses.
 */
package br.com.ixrerix.mobile.dao;

import br.com.ixrerix.mobile.bll.Entity;

public interface CRUD<T extends Entity> {
	boolean salvar(T entidade);
	boolean atualizar(T entidade);
	boolean remover(T entidade);
	T carregar(int id);
}
