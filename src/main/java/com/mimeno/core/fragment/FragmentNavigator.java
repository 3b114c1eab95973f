package com.mimeno.core.fragment;

public interface FragmentNavigator {

    /**
     * 显示Fragment的方法
     * @param fragment 需要显示的Fragment
     * @param isReplace 是否使用replace替换（默认为切换显示/隐藏）
     * @param addToBackStack 是否加入回退栈
     */
    void showFragment(BaseFragment fragment, boolean isReplace, boolean addToBackStack);

    /**
     * Looks up a fragment by the tag it was shown with.
     */
    BaseFragment findFragment(String tag);
}
