/*
 * Lets SDK fragments register with their host activity for back-press handling.
 */
package com.belbevo.sdk.fragment;

/**
 * The activity hosting SDK fragments: the fragment now on top receives back presses.
 */
public interface BackHandledHost {
    void setSelectedFragment(BaseFragment fragment);
}
