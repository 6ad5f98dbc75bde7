/*
 * Wraps one int seat id, which reads 0 until setSeatId is called.
 */
package com.nortenia.sns.structure;

public class SeatItemObj {
	private int seatId;

	public void setSeatId(int id) {
		this.seatId = id;
	}

	public int getSeatId() {
		return seatId;
	}

}
