/*
 * Chooses and hosts the register pages by tag. The first page depends on the cached init data, and
 * createFragment maps each tag to its page.
 */
package com.mimeno.core.activity;

import android.content.Context;

import com.mimeno.core.bean.InitData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.fragment.AccountRegisterFragment;
import com.mimeno.core.fragment.BaseFragment;
import com.mimeno.core.fragment.PhoneRegisterFragment;
import com.mimeno.core.fragment.TouristFragment;
import com.mimeno.core.helper.ActivityHelper;

/**
 * Register screen: phone registration, a generated account (when the init data allows account
 * registration, the first page) and the tourist login.
 */
public class RegisterActivity extends BaseFragmentActivity {

    public static void start(Context context) {
        ActivityHelper.startActivity(context, RegisterActivity.class);
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_register";
    }

    @Override
    protected String getDefaultFragmentTag() {
        InitData initData = DataManager.getInstance().getInitData(this);
        // For example, registerSwitch 1 opens the account page first. Any other value, or init
        // data that has not been loaded, opens the phone page.
        return initData != null && initData.getRegisterSwitch() == 1
                ? AccountRegisterFragment.FRAGMENT_NAME : PhoneRegisterFragment.FRAGMENT_TAG;
    }

    @Override
    protected BaseFragment createFragment(String tag) {
        // Tags are matched by equals on the page's constant. Any other tag, including null, gets
        // the phone register page.
        if (AccountRegisterFragment.FRAGMENT_NAME.equals(tag)) {
            return new AccountRegisterFragment();
        }
        if (TouristFragment.tag.equals(tag)) {
            return new TouristFragment();
        }
        return new PhoneRegisterFragment();
    }
}
