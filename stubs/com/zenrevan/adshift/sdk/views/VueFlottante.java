// Stand-in for the AdShift SDK's VueFlottante (not in the checkout): shows the floating ad's bitmap
// and reports taps, touches and its detaching; it draws no drift motion.
package com.zenrevan.adshift.sdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zenrevan.adshift.sdk.Drift;

public class VueFlottante extends ImageView {

	public interface VueFlottanteListener {
		void onDetached();
		void onTapped();
		void onInteractionStarted();
		void onInteractionEnded();
	}

	public boolean interacting;
	private VueFlottanteListener listener;

	public VueFlottante(Context context, Bitmap bitmap, Drift.Motion motion, float ratioX, float ratioY) {
		super(context);
		setImageBitmap(bitmap);
	}

	public void setVueFlottanteListener(VueFlottanteListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				interacting = true;
				listener.onInteractionStarted();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				interacting = false;
				listener.onInteractionEnded();
				listener.onTapped();
			}
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (listener != null) {
			listener.onDetached();
		}
	}
}
