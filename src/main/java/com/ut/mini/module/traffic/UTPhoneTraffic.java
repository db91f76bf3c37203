/*
 * Accumulates per-app byte counts for mobile and Wi-Fi from a stream of cumulative samples. Each
 * doMobileIncrement or doWifiIncrement call adds the positive difference between the new sample
 * and the stored one to the matching totals, then keeps the new sample as the next baseline. Reads
 * and updates synchronize on the instance; clear zeroes both totals and drops the baseline.
 */
package com.ut.mini.module.traffic;

public class UTPhoneTraffic {
	private UTTrafficItem mTsMobile = null;
	private UTTrafficItem mTsWifi = null;
	/**
	 * Last sample seen by either increment method; the two share it, so a mobile delta is measured
	 * against whichever sample came last, Wi-Fi or mobile.
	 */
	private UTTrafficItem mTrafficItem = null;

	public UTPhoneTraffic() {
		mTsMobile = new UTTrafficItem();
		mTsWifi = new UTTrafficItem();
	}

	public synchronized long getMobileTotal() {
		if (mTsMobile != null) {
			return mTsMobile.getTotal();
		}
		return 0;
	}

	public synchronized long getWifiTotal() {
		if (mTsWifi != null) {
			return mTsWifi.getTotal();
		}
		return 0;
	}

	public synchronized long getMobileRx() {
		if (mTsMobile != null) {
			return mTsMobile.getRX();
		}
		return 0;
	}

	public synchronized long getMobileTx() {
		if (mTsMobile != null) {
			return mTsMobile.getTX();
		}
		return 0;
	}

	public synchronized long getWifiRx() {
		if (mTsWifi != null) {
			return mTsWifi.getRX();
		}
		return 0;
	}

	public synchronized long getWifiTx() {
		if (mTsWifi != null) {
			return mTsWifi.getTX();
		}
		return 0;
	}

	public synchronized UTTrafficItem getMobileItem() {
		return mTsMobile;
	}

	public synchronized UTTrafficItem getWifiItem() {
		return mTsWifi;
	}

	public void doMobileIncrement(UTTrafficItem item) {
		synchronized (this) {
			if (item != null) {
				// The first sample after construction or clear only sets the baseline; e.g.
				// baseline RX 1000 then sample RX 1500 adds 500.
				if (mTrafficItem != null) {
					long rx = item.getRX() - mTrafficItem.getRX();
					long tx = item.getTX() - mTrafficItem.getTX();
					// Each delta is added only when positive, so a counter reset adds nothing
					// for that counter.
					if (rx > 0) {
						mTsMobile.increaseRx(rx);
					}
					if (tx > 0) {
						mTsMobile.increaseTx(tx);
					}
				}
				mTrafficItem = item;
			}
		}
	}

	public void doWifiIncrement(UTTrafficItem item) {
		synchronized (this) {
			if (item != null) {
				if (mTrafficItem != null) {
					long rx = item.getRX() - mTrafficItem.getRX();
					long tx = item.getTX() - mTrafficItem.getTX();
					if (rx > 0) {
						mTsWifi.increaseRx(rx);
					}
					if (tx > 0) {
						mTsWifi.increaseTx(tx);
					}
				}
				mTrafficItem = item;
			}
		}
	}

	public void clear() {
		synchronized (this) {
			if (mTsMobile != null) {
				mTsMobile.setRX(0);
				mTsMobile.setTX(0);
			}
			if (mTsWifi != null) {
				mTsWifi.setRX(0);
				mTsWifi.setTX(0);
			}
			mTrafficItem = null;
		}
	}

}
