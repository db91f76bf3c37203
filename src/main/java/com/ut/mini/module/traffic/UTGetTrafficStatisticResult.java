/*
 * Takes a snapshot of a UTPhoneTraffic's Wi-Fi and mobile counters at construction and exposes
 * per-network and combined figures from it. The RX and TX longs are copied into new UTTrafficItem
 * objects, so later increments or clears on the source do not change this result.
 */
package com.ut.mini.module.traffic;

public class UTGetTrafficStatisticResult {
	private UTTrafficItem mWifiItem = null;
	private UTTrafficItem mMobileItem = null;

	public UTGetTrafficStatisticResult(UTPhoneTraffic utPhoneTraffic) {
		if (utPhoneTraffic.getWifiItem() != null) {
			mWifiItem = new UTTrafficItem();
			mWifiItem.setRX(utPhoneTraffic.getWifiItem().getRX());
			mWifiItem.setTX(utPhoneTraffic.getWifiItem().getTX());
		} else {
			// A missing source item still yields a fresh item, so the getters below never
			// dereference a null field.
			mWifiItem = new UTTrafficItem();
		}
		if (utPhoneTraffic.getMobileItem() != null) {
			mMobileItem = new UTTrafficItem();
			mMobileItem.setRX(utPhoneTraffic.getMobileItem().getRX());
			mMobileItem.setTX(utPhoneTraffic.getMobileItem().getTX());
		} else {
			mMobileItem = new UTTrafficItem();
		}
	}

	public UTTrafficItem getWifiResult() {
		return mWifiItem;
	}

	public UTTrafficItem getMobileResult() {
		return mMobileItem;
	}

	public long getWifiTotal() {
		return mWifiItem.getTotal();
	}

	public long getMobileTotal() {
		return mMobileItem.getTotal();
	}

	public long getTotal() {
		return mMobileItem.getTotal() + mWifiItem.getTotal();
	}

	public long getWifiRx() {
		return mWifiItem.getRX();
	}

	public long getWifiTx() {
		return mWifiItem.getTX();
	}

	public long getMobileRx() {
		return mMobileItem.getRX();
	}

	public long getMobileTx() {
		return mMobileItem.getTX();
	}
}
