// Stand-in for the AdShift SDK's Spot format (not in the checkout): Pleiade hands it the loaded ad; it
// shows nothing.
package com.zenrevan.adshift.sdk;

import android.content.Context;

import com.zenrevan.adshift.sdk.models.Ad;

public class Spot extends Ad {

	public Spot(Context context, Ad other) {
		super(context, other);
	}

	@Override
	protected void display() {
	}

	@Override
	protected void dismiss() {
	}
}
