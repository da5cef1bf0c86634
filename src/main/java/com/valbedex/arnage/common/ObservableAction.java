package com.valbedex.arnage.common;

/** An action whose end is reported to a listener. */
public class ObservableAction
{
	public interface Listener
	{
		void onComplete();
		void onError(Throwable error);
	}
}
