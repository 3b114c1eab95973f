/*
 * Hosts one payment fragment chosen by an integer type and hands it the title, url, param,
 * onResult, order and method strings. These values are read from the intent or from saved state,
 * saved again on recreation, and copied into the fragment's arguments. The type maps to a tag in
 * getFragmentName and to an instance in createFragment. Both methods are protected, so a subclass
 * can change the mapping. The activity itself builds no views and loads no data.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mimeno.core.fragment.AliPayFragment;
import com.mimeno.core.fragment.BaseFragment;
import com.mimeno.core.fragment.TenPayFragment;
import com.mimeno.core.fragment.UnionPayFragment;
import com.mimeno.core.helper.ActivityHelper;

/**
 * 第三方支付Activity
 * 
 */
public class WebPayActivity extends BaseFragmentActivity {

	/**
	 * 支付宝
	 */
	public static final int TYPE_ALI_PAY = 0;
	/**
	 * 腾讯支付
	 */
	public static final int TYPE_TEN_PAY = 1;
	/**
	 * 银联支付
	 */
	public static final int TYPE_UNION_PAY = 2;

	private static final String TYPE_KEY = "type";
	public static final String TITLE_KEY = "title";
	public static final String URL_KEY = "url";
	public static final String PARAM_KEY = "param";
	public static final String ON_RESULT_KEY = "onResult";
	public static final String ORDER_KEY = "order";
	public static final String METHOD_KEY = "method";

	protected int type;
	protected String title;
	protected String url;
	protected String param;
	protected String onResult;
	protected String order;
	protected String method;

	/**
	 * Puts every value into the intent as an extra, then launches it through
	 * ActivityHelper.startIntent.
	 */
	public static void start(Context context, int type, String title,
			String url, String param, String onResult, String order,
			String method) {
		Intent intent = new Intent(context, WebPayActivity.class);
		intent.putExtra(TYPE_KEY, type);
		intent.putExtra(TITLE_KEY, title);
		intent.putExtra(URL_KEY, url);
		intent.putExtra(PARAM_KEY, param);
		intent.putExtra(ON_RESULT_KEY, onResult);
		intent.putExtra(ORDER_KEY, order);
		intent.putExtra(METHOD_KEY, method);

		ActivityHelper.startIntent(context, intent);
	}

	@Override
	protected String getLayoutResName() {
		return "my_activity_common_web";
	}

	@Override
	protected void readArguments(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt(TYPE_KEY);
			title = savedInstanceState.getString(TITLE_KEY);
			url = savedInstanceState.getString(URL_KEY);
			param = savedInstanceState.getString(PARAM_KEY);
			onResult = savedInstanceState.getString(ON_RESULT_KEY);
			order = savedInstanceState.getString(ORDER_KEY);
			method = savedInstanceState.getString(METHOD_KEY);
		} else {
			// A missing type extra gives 0, TYPE_ALI_PAY, and missing strings come back null.
			type = getIntent().getIntExtra(TYPE_KEY, 0);
			title = getIntent().getStringExtra(TITLE_KEY);
			url = getIntent().getStringExtra(URL_KEY);
			param = getIntent().getStringExtra(PARAM_KEY);
			onResult = getIntent().getStringExtra(ON_RESULT_KEY);
			order = getIntent().getStringExtra(ORDER_KEY);
			method = getIntent().getStringExtra(METHOD_KEY);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(TYPE_KEY, type);
		outState.putString(TITLE_KEY, title);
		outState.putString(URL_KEY, url);
		outState.putString(PARAM_KEY, param);
		outState.putString(ON_RESULT_KEY, onResult);
		outState.putString(ORDER_KEY, order);
		outState.putString(METHOD_KEY, method);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected String getContainerResName() {
		return "my_container";
	}

	@Override
	protected String getDefaultFragmentTag() {
		// The default fragment's tag comes from the type that was read in readArguments.
		return getFragmentName(type);
	}

	@Override
	protected BaseFragment onCreateFragment(String tag) {
		// Each fragment gets a new Bundle holding the six strings; the type is left out because it
		// already chose the fragment class.
		Bundle args = new Bundle();
		args.putString(URL_KEY, url);
		args.putString(TITLE_KEY, title);
		args.putString(PARAM_KEY, param);
		args.putString(ON_RESULT_KEY, onResult);
		args.putString(ORDER_KEY, order);
		args.putString(METHOD_KEY, method);

		BaseFragment fragment = createFragment(type);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Maps each TYPE_* constant to a new fragment; this must stay in step with getFragmentName.
	 */
	protected BaseFragment createFragment(int type) {
		BaseFragment fragment = null;

		switch (type) {
		case TYPE_ALI_PAY:
			fragment = new AliPayFragment();
			break;

		case TYPE_TEN_PAY:
			fragment = new TenPayFragment();
			break;

		case TYPE_UNION_PAY:
			fragment = new UnionPayFragment();
			break;
		}

		return fragment;
	}

	/**
	 * Each tag equals the simple class name of the fragment that createFragment builds for the
	 * same type.
	 */
	protected String getFragmentName(int type) {
		String name = null;

		switch (type) {
		case TYPE_ALI_PAY:
			name = "AliPayFragment";
			break;

		case TYPE_TEN_PAY:
			name = "TenPayFragment";
			break;

		case TYPE_UNION_PAY:
			name = "UnionPayFragment";
			break;
		}

		return name;
	}

	/**
	 * Both are empty because the chosen fragment builds the whole payment page.
	 */
	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {

	}
}
