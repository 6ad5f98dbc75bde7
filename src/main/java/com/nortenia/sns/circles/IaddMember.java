/*
 * Callback for adding a member or removing one by list position.
 */
package com.nortenia.sns.circles;

public interface IaddMember {

	public void addMember();

	public void removeMember(int position);
}
