/*
 * Shows fragments in a container of the given activity by building and committing one fragment
 * transaction per call. In replace mode the container's content is swapped. Otherwise the last
 * shown fragment is hidden, and the requested one is added on first use or re-shown if already
 * added, so earlier fragments keep their state.
 */
package com.mimeno.core.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;

import com.mimeno.core.util.Logger;

public class FragmentSwitcher {

    private static final String TAG = Logger.makeTag("CwFragmentManager");

    private Activity activity;
    /**
     * Last fragment passed to show and committed; the next non-replace call hides it. A call that
     * returns early on a null activity or fragment leaves it unchanged.
     */
    private BaseFragment currentFragment;

    public FragmentSwitcher(Activity activity) {
        this.activity = activity;
    }

    public void show(BaseFragment fragment, int containerId, String tag, boolean isReplace,
                     boolean addToBackStack) {
        // 参数检查
        if (activity == null || fragment == null) return;
        // 创建事务
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        // 选择事务类型
        if (isReplace) {
            transaction.replace(containerId, fragment, tag);
        } else {
            if (!fragment.isAdded()) {
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }
                transaction.add(containerId, fragment, tag);
            } else {
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }
                transaction.show(fragment);
            }
        }
        // 加入回退栈
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // 提交事务
        transaction.commit();
        currentFragment = fragment;
    }
}
