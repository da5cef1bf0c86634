/*
 * Base fragment that inflates the layout named by its subclass, binds views with ButterKnife, and
 * optionally registers itself on the application bus between onResume and onPause.
 */
package fr.synonia.nrj.abstracts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import fr.synonia.nrj.BaseApplication;

public abstract class AbstractFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
       // attachToRoot is false because the fragment manager adds the returned view to the
       // container itself.
       View view= inflater.inflate(getLayoutId(),container, false);
        ButterKnife.bind(this,view);
        return view;
    }
    @Override
    public void onResume(){
        super.onResume();
        if (isLifecycleTracked()){
            BaseApplication.getBus().register(this);
        }
    }

    public boolean isLifecycleTracked() {
       return false;
    }

    @Override
    public void onPause(){
        super.onPause();
        if (isLifecycleTracked()){
            // isLifecycleTracked must return the same value here as in onResume so this unregister
            // matches an earlier register; nothing is caught here.
            BaseApplication.getBus().unregister(this);
        }
    }
    /**
     * Layout resource inflated by onCreateView; the subclass's ButterKnife bindings must match
     * views in it.
     */
    public abstract int getLayoutId();
}
