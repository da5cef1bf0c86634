/*
 * Adds variants of the player-start, state-change and listener setters that take their callbacks
 * and listeners as plain Object instead of the typed interfaces.
 */
package com.valbedex.arnage.common;

import android.os.Bundle;

public interface IAdComponentCore extends IAdComponent
{
  void onPlayerStartProxy(Object callback);
  void onPlayerStateChangedProxy(String state, Bundle parameters, Object callback);
	
	void setOnComponentListenerProxy(Object listener);
	void setOnLoadingListenerProxy(Object listener);
	void setOnRequestPlayerListenerProxy(Object listener);
}
