/*
 * An RxJava Action1 that casts each emitted value to Boolean and hands it, with the Mixtape
 * captured at creation, to onPermissionResult on the fragment; a non-Boolean emission fails with
 * ClassCastException.
 */
package fr.synonia.nrj.fragments;

import fr.synonia.nrj.models.Mixtape;

import rx.functions.Action1;

final class MixtapeActionListener implements Action1 {
    private final MixtapesAvailableFragment fragment;

    private final Mixtape mixtape;

    private MixtapeActionListener(MixtapesAvailableFragment fragment, Mixtape mixtape) {
        this.fragment = fragment;
        this.mixtape = mixtape;
    }

    public static Action1 create(MixtapesAvailableFragment fragment, Mixtape mixtape) {
        return new MixtapeActionListener(fragment, mixtape);
    }

    @Override
    public void call(Object granted) {
        fragment.onPermissionResult(mixtape, (Boolean) granted);
    }
}
