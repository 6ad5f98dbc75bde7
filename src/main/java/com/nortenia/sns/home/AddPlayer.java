/*
 * Callbacks for adding or refusing a player at a list index.
 */
package com.nortenia.sns.home;

public interface AddPlayer {
	
	public void addPlayer(int index, String id, String notifyId, int isApproval);

	public void refusePlayer(int index, String id, String notifyId);
}
