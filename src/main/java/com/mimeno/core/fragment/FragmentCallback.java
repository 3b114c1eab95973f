/*
 * Single-method callback interface that hands a BaseFragment to its implementer.
 */
package com.mimeno.core.fragment;

public interface FragmentCallback {

    void onFragmentChanged(BaseFragment lastFragment);
}
