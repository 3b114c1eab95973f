/*
 * Hosts pages in one container, looked up by tag. onCreate runs the subclass hooks in a fixed
 * order and then shows the first page. The page on screen is kept in shownFragment: its tag is
 * saved for recreation, it handles back presses, and it receives activity results. One page per
 * tag is kept in a map and handed to FragmentSwitcher to show.
 */
package com.mimeno.core.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.elnodex.utils.ResUtils;
import com.mimeno.core.fragment.BaseFragment;
import com.mimeno.core.fragment.FragmentNavigator;
import com.mimeno.core.fragment.FragmentSwitcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the SDK's screens made of pages (BaseFragment) in one container. The screens name
 * their hooks in several ways (getFragmentTag, getDefaultFragmentTag or getFirstFragmentTag for
 * the first page; getContainerResName or getContainerIdName; createFragment or
 * onCreateFragment); each is asked here.
 */
public abstract class BaseFragmentActivity extends BaseActivity implements FragmentNavigator {

    /**
     * Key in the saved state for the tag of the page on screen, read back in onCreate.
     */
    private static final String SHOWN_TAG_KEY = "my_shown_fragment";

    /**
     * One page per tag. Entries are added by setTag and never removed, so a tag always gets back
     * the same instance.
     */
    private final Map<String, BaseFragment> fragments = new HashMap<String, BaseFragment>();
    private FragmentSwitcher switcher;
    private BaseFragment shownFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments and data are read before the layout is set. initViews comes after
        // setContentView and after the switcher exists, so views can be found by name there.
        readArguments(savedInstanceState);
        initData(savedInstanceState);
        setContentView(getLayoutId(getLayoutResName()));
        switcher = new FragmentSwitcher(this);
        initViews();
        initData();
        initContent();
        // A saved tag wins over the hooks. For example, RegisterActivity recreated on the account
        // page shows that page again instead of asking getDefaultFragmentTag.
        String tag = savedInstanceState == null ? null : savedInstanceState.getString(SHOWN_TAG_KEY);
        if (tag == null) {
            tag = getFragmentTag();
        }
        if (tag == null) {
            tag = getDefaultFragmentTag();
        }
        if (tag == null) {
            tag = getFirstFragmentTag();
        }
        // The first page neither replaces anything nor goes on the back stack. If no page can be
        // made for the tag, switchFragment returns and the container stays empty.
        showFragment(getFragment(tag), false, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (shownFragment != null) {
            // Without this, recreation would fall back to the default page instead of the one the
            // user was on.
            outState.putString(SHOWN_TAG_KEY, shownFragment.getFragmentTag());
        }
        super.onSaveInstanceState(outState);
    }

    protected void readArguments(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected abstract String getLayoutResName();

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initContent() {
    }

    protected String getFragmentTag() {
        return null;
    }

    protected String getDefaultFragmentTag() {
        return null;
    }

    protected String getFirstFragmentTag() {
        return null;
    }

    protected String getContainerResName() {
        return "my_container";
    }

    protected String getContainerIdName() {
        return getContainerResName();
    }

    protected BaseFragment createFragment(String tag) {
        return onCreateFragment(tag);
    }

    protected BaseFragment onCreateFragment(String tag) {
        return null;
    }

    protected boolean showBackButton() {
        return false;
    }

    /**
     * The page of this tag: the one already made, or a new one.
     */
    protected BaseFragment getFragment(String tag) {
        BaseFragment fragment = fragments.get(tag);
        if (fragment == null) {
            Fragment added = getFragmentManager().findFragmentByTag(tag);
            // After recreation, the FragmentManager may already hold a page under this tag.
            // Reusing it avoids adding a second copy to the container.
            fragment = added instanceof BaseFragment ? (BaseFragment) added : createFragment(tag);
            if (fragment != null) {
                setTag(fragment, tag);
            }
        }
        return fragment;
    }

    public BaseFragment getFragmentByTag(String tag) {
        return getFragment(tag);
    }

    @Override
    public BaseFragment findFragment(String tag) {
        return getFragmentByTag(tag);
    }

    @Override
    public void showFragment(BaseFragment fragment, boolean isReplace, boolean addToBackStack) {
        switchFragment(fragment, isReplace, addToBackStack);
    }

    /**
     * Shows {@code fragment} in the container; a page of the same tag that is already there is
     * shown again instead of a second copy.
     */
    public void switchFragment(BaseFragment fragment, boolean isReplace, boolean addToBackStack) {
        if (fragment == null) {
            return;
        }
        String tag = fragment.getFragmentTag();
        BaseFragment known = fragments.get(tag);
        // When not replacing, an instance of the same tag already in the container is reused. With
        // isReplace the new instance is shown and takes that tag's place in the map.
        if (known != null && known != fragment && known.isAdded() && !isReplace) {
            fragment = known;
        }
        setTag(fragment, tag);
        shownFragment = fragment;
        // The container id is resolved by name on every switch, from getContainerIdName.
        switcher.show(fragment, ResUtils.getIdResourceId(this, getContainerIdName()), tag, isReplace, addToBackStack);
    }

    private void setTag(BaseFragment fragment, String tag) {
        fragments.put(tag, fragment);
        fragment.setFragmentTag(tag);
    }

    @Override
    public void onBackPressed() {
        // Back goes only to the page on screen, and the activity's own back handling runs only
        // when no page is shown. A page must close the screen itself if it should.
        if (shownFragment != null) {
            shownFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to the page on screen only, not to other pages held in
        // the map.
        if (shownFragment != null) {
            shownFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
