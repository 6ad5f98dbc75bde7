/*
 * Declares storage operations for BindProgam records: list all, find one by value and key, update,
 * add, delete.
 */
package org.nortenia.db;

import java.util.List;

import org.nortenia.entity.BindProgam;

public interface IBindProgamDao {
	public List<BindProgam> findAll();
    public BindProgam find(String value,String ResultKey);
    public void upDate(BindProgam type);
    public void add(BindProgam type);
    void delete(String value,String ResultKey);
}
