/*
 * An activity that hosts a single payment-related fragment and carries its inputs to it. The
 * inputs are a PayConfig, an int type and six strings. start packs them into Intent extras.
 * readArguments fills the fields from the saved-state Bundle if there is one, and otherwise from
 * the Intent. onSaveInstanceState writes them back under the same keys. createFragment copies
 * every value except type into the fragment's arguments, and type selects which fragment class and
 * tag are used. The fields must be filled before getDefaultFragmentTag and createFragment run,
 * because both read them.
 */
package com.belbevo.sdk.np;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belbevo.sdk.activity.BaseFragmentActivity;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.fragment.BaseFragment;
import com.belbevo.sdk.open.PayConfig;

public class WPActivity extends BaseFragmentActivity {

    /**
     * This key is private because type is never handed to the fragment; the activity only uses it
     * to choose the fragment class and tag.
     */
    private static final String TYPE_KEY = "type";

    /**
     * Each key string is used for the Intent extras, the saved-state Bundle and the fragment
     * arguments, so a value keeps one name along the whole path.
     */
    public static final String CONFIG_KEY = "config";
    public static final String TITLE_KEY = "title";
    public static final String URL_KEY = "url";
    public static final String PARAM_KEY = "param";
    public static final String RESULT_KEY = "onResult";
    public static final String ORDER_KEY="order";
    public static final String METHOD_KEY="method";

    /**
     * This is the only type value that newFragment and getFragmentTagByType map to anything. It is
     * also what type becomes when the Intent has no type extra.
     */
    public static final int DEFAULT_TYPE = 0;

    /**
     * PayConfig implements Serializable, which lets it travel through putExtra, putSerializable
     * and the fragment Bundle.
     */
    protected PayConfig config;
    protected int type;
    protected String title;
    protected String url;
    protected String param;
    protected String onResult;
    protected String order;
    protected String method;

    /**
     * Any null argument is stored as a null extra and comes back as null in readArguments.
     */
    public static void start(Context context, PayConfig config, int type, String title, String url, String param,String result,String order,String method) {
        Intent intent = new Intent(context, WPActivity.class);
        intent.putExtra(CONFIG_KEY, config);
        intent.putExtra(TYPE_KEY, type);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(PARAM_KEY, param);
        intent.putExtra(RESULT_KEY,result);
        intent.putExtra(ORDER_KEY,order);
        intent.putExtra(METHOD_KEY,method);

        SdkGlobals.startActivity(context, intent);
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        // A non-null Bundle means the activity is being recreated, so the values come from
        // onSaveInstanceState rather than from the launching Intent. getInt falls back to 0
        // (DEFAULT_TYPE) if the key is absent.
        if (savedInstanceState != null) {
            config = (PayConfig) savedInstanceState.getSerializable(CONFIG_KEY);
            type = savedInstanceState.getInt(TYPE_KEY);
            title = savedInstanceState.getString(TITLE_KEY);
            url = savedInstanceState.getString(URL_KEY);
            param = savedInstanceState.getString(PARAM_KEY);
            onResult=savedInstanceState.getString(RESULT_KEY);
            order=savedInstanceState.getString(ORDER_KEY);
            method=savedInstanceState.getString(METHOD_KEY);
        } else {
            // getSerializableExtra returns null when the extra is missing, and casting null to
            // PayConfig leaves config null.
            config = (PayConfig) getIntent().getSerializableExtra(CONFIG_KEY);
            type = getIntent().getIntExtra(TYPE_KEY, DEFAULT_TYPE);
            title = getIntent().getStringExtra(TITLE_KEY);
            url = getIntent().getStringExtra(URL_KEY);
            param = getIntent().getStringExtra(PARAM_KEY);
            onResult=getIntent().getStringExtra(RESULT_KEY);
            order=getIntent().getStringExtra(ORDER_KEY);
            method=getIntent().getStringExtra(METHOD_KEY);

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Every field is written under the key readArguments reads, so the values survive
        // recreation; the super call comes last.
        outState.putSerializable(CONFIG_KEY, config);
        outState.putInt(TYPE_KEY, type);
        outState.putString(TITLE_KEY, title);
        outState.putString(URL_KEY, url);
        outState.putString(PARAM_KEY, param);
        outState.putString(RESULT_KEY,onResult);
        outState.putString(ORDER_KEY,order);
        outState.putString(METHOD_KEY,method);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String getLayoutResName() {
        return "belbevo_activity_common_web";
    }

    @Override
    protected String getContainerResName() {
        return "belbevo_container";
    }

    @Override
    protected String getDefaultFragmentTag() {
        // The tag depends on type already being set by readArguments. Any type other than
        // DEFAULT_TYPE yields a null tag.
        return getFragmentTagByType(type);
    }

    @Override
    protected BaseFragment createFragment(String tag) {
        // A fresh Bundle is built on each call, so every fragment created here gets its own
        // arguments.
        Bundle bundle=new Bundle();
        bundle.putSerializable(CONFIG_KEY,config);
        bundle.putString(URL_KEY,url);
        bundle.putString(TITLE_KEY,title);
        bundle.putString(PARAM_KEY,param);
        bundle.putString(RESULT_KEY,onResult);
        bundle.putString(ORDER_KEY,order);
        bundle.putString(METHOD_KEY,method);
        // Only DEFAULT_TYPE produces a fragment, so type must be 0 for setArguments to have a
        // target.
        BaseFragment fragment=newFragment(type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Maps type to a new fragment instance: 0 gives an APFragment, and any other value, such as 1,
     * falls through to null. Subclasses can override this to add types.
     */
    protected BaseFragment newFragment(int type) {
        switch (type) {
            case DEFAULT_TYPE:
                return new APFragment();
        }
        return null;
    }

    /**
     * Must stay in step with newFragment: type 0 gives the tag "APFragment", and every other type
     * gives null.
     */
    protected String getFragmentTagByType(int type) {
        switch (type) {
            case DEFAULT_TYPE:
                return "APFragment";
        }
        return null;
    }

}
