/*
 * Base activity that records named benchmark events only when launched with a true "benchmark"
 * extra, and ends itself by returning either a failure reason (cancelled) or the benchmark's
 * string form (OK) to the caller.
 */
package com.valbedex.arnage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valbedex.arnage.common.Benchmark;

public abstract class AbstractActivity extends Activity {

	private Benchmark mBenchmark;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// When this extra is missing or false, mBenchmark stays null and every fireBenchEvent call
		// does nothing.
		boolean benchmark = getIntent().getBooleanExtra("benchmark", false);
		if (benchmark) {
			initBenchmark();
		}

	}

	protected Bundle getConfig() {
		return getIntent().getExtras();
	}

	protected void initBenchmark() {
		mBenchmark = Benchmark.getInstance();
		mBenchmark.clear();
	}

	protected void fireBenchEvent(String name) {
		if (mBenchmark != null) {
			mBenchmark.recEvent(name);
		}
	}

	protected void onFatalError(String reason) {
		fireBenchEvent("onFatalError");
		Intent intent = new Intent();
		intent.putExtra("reason", reason);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	protected void onFinish() {
		fireBenchEvent("onFinish");
		Intent intent = new Intent();
		intent.putExtra("data", Benchmark.getInstance().toString());
		setResult(RESULT_OK, intent);
		finish();
	}
}
