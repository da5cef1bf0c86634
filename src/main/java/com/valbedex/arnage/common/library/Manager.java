/*
 * Holds a Listener interface that adds nothing to the callbacks of ObservableAction.Listener.
 */
package com.valbedex.arnage.common.library;

import com.valbedex.arnage.common.ObservableAction;

public class Manager {

    public interface Listener extends ObservableAction.Listener {

    }

}
