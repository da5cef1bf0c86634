/*
 * Adds Object-typed setters for the complete, error, loaded, message and ready listeners on top of
 * IAdView.
 */
package com.valbedex.arnage.common;

public interface IAdViewCore extends IAdView
{
	void setOnCompleteListenerProxy(Object listener);
	void setOnErrorListenerProxy(Object listener);
	void setOnLoadedListenerProxy(Object listener);
	void setOnMessageListenerProxy(Object listener);
	void setOnReadyListenerProxy(Object listener);
}
