package com.belbevo.sdk.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;

import com.belbevo.sdk.util.LogUtil;

/**
 * Manage fragments feature of an activity.
 * A fragment is either added, shown again or replaces the current one.
 */
public class FragmentSwitcher {
    private static final String TAG = LogUtil.makeLogTag("CwFragmentManager");
    private BaseFragment currentFragment;
    private Activity activity;

    public FragmentSwitcher(Activity activity) {
        this.activity = activity;
    }

    /**
     * Show a fragment with the specified resource ID or replace current fragment.
     *
     * @param fragment fragment you want to show
     * @param resId target resource ID to put fragment into
     * @param tag tag
     * @param replace true means to replace current fragment, false means to just show
     * @param addToBack true to add the transaction to the back stack
     */
    public void showFragment(BaseFragment fragment, int resId, String tag, boolean replace, boolean addToBack) {
        // A null activity or fragment makes the call a silent no-op, and currentFragment stays
        // unchanged.
        if (activity != null && fragment != null) {
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            // Replace drops the current fragment from the container, so it is not hidden and
            // cannot be shown again by a later call.
            if (replace) {
                transaction.replace(resId, fragment, tag);
            } else {
                // An already-added fragment is only shown again, so its view and state are kept
                // instead of being recreated.
                if (fragment.isAdded()) {
                    if (currentFragment != null) {
                        transaction.hide(currentFragment);
                    }
                    transaction.show(fragment);
                } else {
                    // Hide the current fragment if needed
                    if (currentFragment != null) {
                        transaction.hide(currentFragment);
                    }
                    transaction.add(resId, fragment, tag);
                }
            }
            if (addToBack) {
                // A null back-stack name means a back press pops this single transaction.
                transaction.addToBackStack(null);
            }
            transaction.commit();
            // Updated right after commit, so the next call hides this fragment even before the
            // transaction has run.
            currentFragment = fragment;
        }
    }
}
