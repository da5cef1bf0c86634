package com.valbedex.arnage.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A spinner shown over an ad while it loads. */
public class ProgressView extends FrameLayout
{
	public ProgressView(Context context)
	{
		super(context);
		addView(new ProgressBar(context), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
