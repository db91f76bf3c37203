package com.ut.mini.module.traffic;

/**
 * Received (rx) and transmitted (tx) byte counts of one traffic sample or running total.
 */
public class UTTrafficItem {
	private long mRx = 0;
	private long mTx = 0;

	public long getRX() {
		return mRx;
	}

	public void setRX(long rx) {
		mRx = rx;
	}

	public long getTX() {
		return mTx;
	}

	public void setTX(long tx) {
		mTx = tx;
	}

	public void increaseRx(long rx) {
		mRx += rx;
	}

	public void increaseTx(long tx) {
		mTx += tx;
	}

	public long getTotal() {
		return mRx + mTx;
	}
}
