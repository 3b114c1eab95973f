/*
 * Template for activities that show one hosted fragment at a time. onCreate calls, in order, the
 * layout hook, readArguments, initViews, initFragments and loadData, so arguments are set before
 * any fragment is built. A fragment is found by tag: first in fragmentCache, then in the
 * FragmentManager, and only as a last resort through createFragment. FragmentSwitcher shows it in
 * the container named by getContainerResName. The current fragment's tag is saved so the same
 * fragment returns after recreation, and back presses go to that fragment first.
 */
package com.belbevo.sdk.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.belbevo.sdk.fragment.BackHandledHost;
import com.belbevo.sdk.fragment.BaseFragment;
import com.belbevo.sdk.fragment.FragmentCallback;
import com.belbevo.sdk.fragment.FragmentSwitcher;

import java.util.LinkedHashMap;

/**
 * 包含Fragment的基类Activity
 */
public abstract class BaseFragmentActivity extends BaseActivity implements BackHandledHost, FragmentCallback {
    private static final String KEY_CURRENT_FRAGMENT = "current_fragment";

    /**
     * initFragments assigns this only when restoring; otherwise it is set through
     * setSelectedFragment.
     */
    protected BaseFragment currentFragment;
    protected FragmentSwitcher fragmentNavigator;
    protected LinkedHashMap<String, BaseFragment> fragmentCache;
    /**
     * True from onSaveInstanceState until the next onResume. showFragment ignores requests in that
     * window, because fragment transactions committed after state is saved throw.
     */
    private boolean isSavingState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutIdByName(getLayoutResName()));
        readArguments(savedInstanceState);
        initViews();
        initFragments(savedInstanceState);
        loadData();
    }

    protected abstract void readArguments(Bundle savedInstanceState);

    protected abstract void initViews();

    protected void initFragments(Bundle savedInstanceState) {
        // 初始化Fragment管理器
        fragmentNavigator = new FragmentSwitcher(this);
        // 恢复默认的Fragment
        BaseFragment baseFragment;
        if (savedInstanceState != null) {
            // Looks up the fragment saved under the stored tag; if it is gone, falls back to the
            // default tag.
            baseFragment = (BaseFragment) getFragmentManager().findFragmentByTag(savedInstanceState.getString(KEY_CURRENT_FRAGMENT));
            currentFragment = baseFragment;
            if (baseFragment == null) baseFragment = findFragment(getDefaultFragmentTag());
        } else baseFragment = findFragment(getDefaultFragmentTag());
        // null happens when the tag is empty or createFragment returns null; no fragment is then
        // shown.
        if (baseFragment == null) return;
        // 显示需要显示的Fragment
        showFragment(baseFragment, false, true);
    }

    protected abstract void loadData();

    protected abstract String getLayoutResName();

    @Override
    public BaseFragment findFragment(String fragmentTag) {
        if (fragmentCache == null) fragmentCache = new LinkedHashMap<>();
        // An empty tag returns null and caches nothing.
        if (TextUtils.isEmpty(fragmentTag)) return null;
        BaseFragment baseFragment;
        // A cached null, for example from createFragment returning null, does not count as a hit,
        // so the next call looks up and creates the fragment again.
        if (fragmentCache.get(fragmentTag) == null) {
            baseFragment = (BaseFragment) getFragmentManager().findFragmentByTag(fragmentTag);
            if (baseFragment == null) baseFragment = createFragment(fragmentTag);
            fragmentCache.put(fragmentTag, baseFragment);
        }
        return fragmentCache.get(fragmentTag);
    }

    protected abstract BaseFragment createFragment(String fragmentTag);

    protected abstract String getDefaultFragmentTag();

    @Override
    public void setSelectedFragment(BaseFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    @Override
    public void showFragment(BaseFragment fragment, boolean isKeepShowing, boolean needAnimation) {
        // 保存状态过程中不再执行Fragment切换
        if (isSavingState) return;
        // The fragment's own name is its transaction tag, which is what findFragment and the saved
        // state look up. If a fragment's name differs from the tag it was created under, it will
        // not be found after recreation.
        fragmentNavigator.showFragment(fragment, getViewIdByName(getContainerResName()), fragment.getFragmentName(), isKeepShowing, needAnimation);
    }

    protected abstract String getContainerResName();

    @Override
    public void onBackPressed() {
        // The fragment can consume the back press; with no fragment shown (a type the host has
        // none for) back closes the activity.
        if (currentFragment != null && currentFragment.isBackHandled()) {
            currentFragment.onBackPressed();
        } else {
            superOnBackPressed();
        }
    }

    /**
     * Gives subclasses the plain Activity back behaviour, bypassing the fragment check above.
     */
    protected void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (currentFragment != null) {
            // Saved before isSavingState is set and before super saves, so initFragments can
            // restore this fragment.
            outState.putString(KEY_CURRENT_FRAGMENT, currentFragment.getFragmentName());
        }
        isSavingState = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on resume so that fragment switching works again.
        isSavingState = false;
    }
}
