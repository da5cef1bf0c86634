/*
 * Runs one unit of work on the calling thread, with an optional timeout, and reports a single
 * outcome through onComplete or onError on the Handler thread. run() arms the timeout Timer, calls
 * execute(), then posts completion, and routes any thrown error to postError. abort() and the
 * timeout task also route through postError. Because each posted runnable checks and sets
 * mFinished before calling back, at most one of onComplete and onError ever runs.
 */
package com.valbedex.arnage.common;

import android.os.Handler;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public abstract class Action implements Runnable
{
	private static final String TAG = "Arnage.Action";
	private boolean mFinished = false;
	private boolean mAborted = false;
	private Timer mLoadingTimeout = null;
	private Handler mHandler;
	private int mTimeoutDelay;
	
	/**
	 * A timeoutDelay of zero or less creates no Timer, so the action can then never time out.
	 */
	public Action(int timeoutDelay)
	{
		if (timeoutDelay > 0) {
			mLoadingTimeout = new Timer();
		}
		
		// The Handler binds to the Looper of the constructing thread, which is where onComplete
		// and onError are later delivered.
		mHandler = new Handler();
		mTimeoutDelay = timeoutDelay;
	}
	
	public abstract void execute() throws Exception;
	
	protected abstract void onError(Throwable error);
	protected abstract void onComplete();
	
	public synchronized void abort()
	{
		try {
			mAborted = true;
			// The exception is thrown and caught here only to produce a Throwable with a stack
			// trace for postError.
			throw new Exception("Action aborted by user.");
		}
		catch (Throwable error) {
			postError(error);
		}
	}
	
	protected synchronized void postComplete()
	{
		// Completion is dropped once the action is aborted, so an aborted action ends only through
		// onError.
		if (!mFinished && !mAborted) {
			if (mLoadingTimeout != null) {
				// Cancelling the Timer keeps the timeout task from firing after an outcome is
				// already queued.
				mLoadingTimeout.cancel();
			}
			
			mHandler.post(new Runnable() {
				public void run() {
					// The flags are checked again on the Handler thread because an error or abort
					// may have been queued first.
					if (!mFinished && !mAborted) {
						mFinished = true;
						onComplete();
					}
				}
			});
		}
	}
	
	protected synchronized void postError(final Throwable error)
	{
		if (!mFinished) {
			if (mLoadingTimeout != null) {
				mLoadingTimeout.cancel();
			}
			
			mHandler.post(new Runnable() {
				public void run() {
					if (!mFinished) {
						mFinished = true;
						onError(error);
					}
				}
			});
		}
	}
	
	public void run()
	{
		try {
			if (mLoadingTimeout != null) {
				mLoadingTimeout.schedule(new TimerTask() {
					public void run() {
						try {
							mLoadingTimeout = null;
							throw new Exception("Action timeout.");
						}
						catch (Throwable error) {
							postError(error);
						}
					}
				}, mTimeoutDelay);
			}
			
			execute();
			postComplete();
		}
		catch (Throwable error) {
			Log.w(TAG, "Action execution failed.", error);
			postError(error);
		}
	}
}
