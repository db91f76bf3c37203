/*
 * BaseMvpActivity that hosts fragments in one container (fragmentLayoutId, 0 when the screen has
 * none): a root fragment shown with startFragment(fragment), pages pushed over it with
 * startFragment(fragment, true) and popped again with onBackStackFragment.
 */
package com.drarara.kit.vcs.modular.base.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belsatra.repository.framework.mvp.base.presenter.MvpPresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;

/**
 * CompatActivity
 */
public abstract class CompatActivity<V extends MvpView, P extends MvpPresenter<V>>
        extends BaseMvpActivity<V, P> {

    /**
     * @return id of the view that holds the fragments, 0 when the screen holds none
     */
    protected abstract int fragmentLayoutId();

    /**
     * Shows fragment as the container's root page: the other fragments are hidden and fragment is
     * added the first time, shown again later, so a cached fragment keeps its state.
     */
    public void startFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment added : manager.getFragments()) {
            if (added != fragment) {
                transaction.hide(added);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(fragmentLayoutId(), fragment);
        }
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Puts fragment over the pages shown now, which are hidden. With addToBackStack it goes on the
     * back stack, so onBackStackFragment (or the back key) removes it and shows them again.
     */
    public void startFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment added : manager.getFragments()) {
            if (!added.isHidden()) {
                transaction.hide(added);
            }
        }
        transaction.add(fragmentLayoutId(), fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Pops the page pushed last.
     *
     * @return true when a page was popped, false when the back stack was empty
     */
    public boolean onBackStackFragment() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() == 0) {
            return false;
        }
        manager.popBackStackImmediate();
        return true;
    }
}
