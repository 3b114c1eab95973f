/*
 * Implemented by the host activity so fragments can look up other fragments by tag and switch
 * between them.
 */
package com.belbevo.sdk.fragment;

/**
 * Navigation between the fragments of one host activity.
 */
public interface FragmentCallback {
    BaseFragment findFragment(String fragmentTag);

    void showFragment(BaseFragment fragment, boolean replace, boolean addToBackStack);
}
