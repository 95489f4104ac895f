/*
 * Reads the line number through the system TelephonyManager, which is fetched once at
 * construction.
 */
package com.obdaria.pushingx.data;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM card's phone number, sent when registering.
 */
public class SIMCardInfo {

	private TelephonyManager telephonyManager;

	public SIMCardInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getNativePhoneNumber() {
		// May be null or empty when the SIM holds no number.
		return telephonyManager.getLine1Number();
	}
}
