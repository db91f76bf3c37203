/*
 * BaseMvpFragment shown inside a CompatActivity; it pushes further pages through its host.
 */
package com.drarara.kit.vcs.modular.base.view;

import androidx.fragment.app.Fragment;

import com.belsatra.repository.framework.mvp.base.presenter.impl.MvpBasePresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;

/**
 * CompatFragment
 */
public abstract class CompatFragment<V extends MvpView, P extends MvpBasePresenter<V>>
        extends BaseMvpFragment<V, P> {

    /**
     * Pushes fragment in the host's container; see CompatActivity.startFragment(Fragment, boolean).
     */
    public void startFragment(Fragment fragment, boolean addToBackStack) {
        ((CompatActivity<?, ?>) getActivity()).startFragment(fragment, addToBackStack);
    }

    /**
     * Makes a fragment of the class and pushes it like startFragment(Fragment, boolean).
     */
    public void startFragment(Class<? extends Fragment> fragmentClass, boolean addToBackStack) {
        Fragment fragment = getParentFragmentManager().getFragmentFactory()
                .instantiate(fragmentClass.getClassLoader(), fragmentClass.getName());
        startFragment(fragment, addToBackStack);
    }
}
