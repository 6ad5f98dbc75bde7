/*
 * Callback for removing a group by id or adding one at a position.
 */
package com.nortenia.sns.circles;

public interface Igroup {

	public void removeGroup(String gid);

	public void addGroup(int position, String groupname, int groupmember);
}
