/*
 * Adds one setter per IAdVideo listener type that accepts the listener as a plain Object.
 */
package com.valbedex.arnage.common;

public interface IAdVideoCore extends IAdVideo
{
	void setOnCompletionListenerProxy(Object listener);
	void setOnErrorListenerProxy(Object listener);
	void setOnPreparedListenerProxy(Object listener);
	void setOnMessageListenerProxy(Object listener);
	void setOnReadyListenerProxy(Object listener);
}
