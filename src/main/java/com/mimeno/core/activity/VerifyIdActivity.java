/*
 * Collects a name and an ID number, submits them through AuthManager.login, and reports the
 * outcome to whichever component opened the screen. The caller passes an origin code (fromWhere)
 * and a canSkip flag, and both survive recreation. Together they decide whether the close button
 * shows and which manager is told on finish or back. Submit stays enabled only while both fields
 * are non-empty, and onTextChanged re-checks this on each edit. RptManager events are chosen by
 * tourist status first and by origin 0 second.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.login.AuthManager;
import com.mimeno.core.login.EventReporter;
import com.mimeno.core.login.LoginManager;
import com.mimeno.core.login.RewardManager;
import com.mimeno.core.login.RptManager;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.view.SmallTitleBar;
import com.mimeno.open.MyVerifyInfo;

/**
 * 帐号验证Activity
 * 
 */
public class VerifyIdActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, SmallTitleBar.TitleBarListener {

	/**
	 * 是否可以跳过
	 */
	public static final String CAN_SKIP_KEY = "can_skip";
	/**
	 * 来自哪里
	 */
	public static final String FROM_WHERE_KEY = "from_where";

	/**
	 * 标题栏
	 */
	private SmallTitleBar titleBar;

	/**
	 * 姓名输入框
	 */
	private EditText nameEditText;
	/**
	 * ID输入框
	 */
	private EditText idEditText;
	/**
	 * 提交按钮
	 */
	private Button submitButton;
	
	/**
	 * 提示文字
	 */
	private TextView tipText;
	/**
	 * 来自哪里
	 */
	private int fromWhere;

	/**
	 * 能否跳过
	 */
	private boolean canSkip;

	/**
	 * fromWhere selects the handling in finishWithResult and onBackPressed; canSkip shows the
	 * close button and lets origins 0 and 2 finish the account check without a successful
	 * verification.
	 */
	public static void start(Context context, int fromWhere, boolean canSkip) {

		Intent intent = new Intent(context, VerifyIdActivity.class);
		intent.putExtra(FROM_WHERE_KEY, fromWhere);
		intent.putExtra(CAN_SKIP_KEY, canSkip);
		ActivityHelper.startIntent(context, intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews looks up views by name, and initData needs both
		// the views and the arguments, so the order is fixed.
		setContentView(getLayoutId("my_activity_verify_id"));

		readArguments(savedInstanceState);

		initViews();

		initData();
	}

	/**
	 * 获取输入的参数
	 */
	private void readArguments(Bundle savedInstanceState) {
		// Saved state is preferred; with no intent, canSkip defaults to false and fromWhere to 0.
		if (savedInstanceState != null) {
			canSkip = savedInstanceState.getBoolean(CAN_SKIP_KEY, false);
			fromWhere = savedInstanceState.getInt(FROM_WHERE_KEY, 0);
		} else {
			canSkip = getIntent() == null ? false : getIntent()
					.getBooleanExtra(CAN_SKIP_KEY, false);
			fromWhere = getIntent() == null ? 0 : getIntent().getIntExtra(
					FROM_WHERE_KEY, 0);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(CAN_SKIP_KEY, canSkip);
		outState.putInt(FROM_WHERE_KEY, fromWhere);

		super.onSaveInstanceState(outState);
	}

	private void initViews() {

		titleBar = (SmallTitleBar) findView("my_title_bar");
		titleBar.init(this, this);
		// There is no left button; the right button gets the close icon, and initData decides
		// whether it shows.
		titleBar.showLeftButton(false).setTitleText(getString("my_center_account_verify")).setRightButtonIcon("my_title_close");

		nameEditText = (EditText) findView("my_name_et");
		nameEditText.addTextChangedListener(this);

		idEditText = (EditText) findView("my_id_et");
		idEditText.addTextChangedListener(this);

		submitButton = (Button) findView("my_submit_btn");
		submitButton.setOnClickListener(this);
		hintTextView = (TextView) findView("my_tip_tv");
		hintTextView.setHighlightColor(getColorValue("my_translucent"));
		// LinkMovementMethod is needed for the ClickableSpan below to receive taps, and the
		// translucent highlight color applies while the link is pressed.
		hintTextView.setMovementMethod(LinkMovementMethod.getInstance());
		hintTextView.setText(buildTipSpannable());
		
		tipText = (TextView) findView("my_verify_id_tip");
		// Lets a long verification tip scroll inside its view.
		tipText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	
	private TextView hintTextView;

	
	/**
	 * Formats the help text into the hint string, then marks that substring as underlined,
	 * main-colored and clickable to open HelpActivity with type 1. For example, help text of
	 * length 4 found at index 10 gets spans covering 10 to 14.
	 */
	private Spannable buildTipSpannable() {
		String content = getString("my_verify_help");
		String tips = formatString("my_verify_hint", content);
		Spannable spannable = new SpannableString(tips);
		int index = tips.indexOf(content);
		spannable.setSpan(new ClickableSpan() {
			
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(true);
			}
			@Override
			public void onClick(View widget) {
				HelpActivity.launchWithType(VerifyIdActivity.this, 1);
			}
		}, index, index + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(getColorValue("my_color_main")), index, index + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return spannable;
	}
	
	
	private void initData() {

		// The tourist check comes first, so a tourist reports EVENT_CODE_540 even with fromWhere
		// 0, and only non-tourists from origin 0 report 532; trackSubmitClick and the login
		// callback follow the same order.
		if(isTourist()) {
			
			RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_540);			
		
		}else if(isFromAccount()) {
			
			RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_532);	
		
		}
		
		tipText.setText(DataManager.getInstance().getInitData(ActivityHelper.getContext()).getVerifyIdTip());
		
		// The close button shows when the screen is skippable or the origin is 6 or 2; otherwise
		// only back leaves the screen.
		if (canSkip || fromWhere == 6 || fromWhere == 2) {
			titleBar.showRightButton(true);
		} else {
			titleBar.hideRightButton();
		}

		// Sets the starting state, so the button begins disabled while the fields are empty.
		updateSubmitState();
	}

	private boolean isTourist(){
		
		return DataManager.getInstance().getUserData(this).isTourist();
		
	}
	
	private boolean isFromAccount(){
		
		return fromWhere == 0;
		
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Both fields share this listener, so every edit in either one re-checks the button.
		updateSubmitState();
	}

	@Override
	public void onLeftButtonClick() {

	}

	@Override
	public void onRightButtonClick() {
		// Closing counts as an unsuccessful finish.
		finishWithResult(false);
	}

	/**
	 * 更新提交按钮的状态
	 */
	private void updateSubmitState() {
		// Returns early until initViews has assigned all three views.
		if (nameEditText == null || idEditText == null || submitButton == null) {
			return;
		}
		if (!validateInputs(false)) {
			setButtonEnabled(submitButton, false);
		} else {
			setButtonEnabled(submitButton, true);
		}
	}

	/**
	 * 检查输入是否合法
	 * 
	 * @param showTip
	 *            是否显示通知
	 * @return 合法
	 */
	private boolean validateInputs(boolean showTip) {
		// The name is checked before the ID, so with showTip only the first empty field shows an
		// error; with showTip false it only answers, which sets the button state.
		String name = nameEditText.getText().toString();
		if (StringUtils.isEmpty(name)) {
			if (showTip) {
				showInputError(nameEditText, getString("my_input_error_name_empty"));
			}
			return false;
		}
		String id = idEditText.getText().toString();
		if (StringUtils.isEmpty(id)) {
			if (showTip) {
				showInputError(idEditText, getString("my_input_error_id_empty"));
			}
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		if (v.equals(submitButton)) {
		
			trackSubmitClick();
		
		}
	}

	private void trackSubmitClick(){
		
		if(isTourist()) {
			
			RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_545);	
			
		}else if(isFromAccount()) {
			
			RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_533);		
		
		}
		
		submitVerify();
		
	}
	
	private void submitVerify() {
		if (!validateInputs(true)) {
			return;
		}
		// The trimmed values are what get submitted.
		final String name = nameEditText.getText().toString().trim();
		final String id = idEditText.getText().toString().trim();
		
		showLoading();
		// Tourist status is captured at submit time, and both callback branches use this value
		// instead of reading it again.
		final boolean ep = isTourist();
		
		AuthManager.login(this, name, id, new ResultCallback() {
			
			@Override
			public void onSuccess(Object result) {
				handleVerifySuccess((Void) result);
			}
			
			@Override
			public void onError(int code, String error) {
				hideLoading();
				
				if(ep) {
					
					RptManager.getInstance().reportEventWithReason(RptManager.EVENT_CODE_542, code + ":" + error);;
				
				}else if(isFromAccount()) {
					
					RptManager.getInstance().reportEventWithReason(RptManager.EVENT_CODE_535, code + ":" + error);
				
				}
				
				// Shows the error text and leaves the screen open for another try.
				showMessage(error);
			}
			
			public void handleVerifySuccess(Void result){
				
				hideLoading();
				
				if(ep) {
					
					RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_541);	
				
				}else if(isFromAccount()) {
					
					RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_534);	
				
				}
				
				showToast(getString("my_verify_success"));
				
				finishWithResult(true);
			}
		});
	}
	
	
	/**
	 * 当验证结束时调用<p>
	 * 包括正常返回和取消两种情况
	 * 
	 * @param success
	 *            是否成功
	 */
	private void finishWithResult(boolean success) {
		
		// Origins 6, 4 and 5 tell their own manager about success or failure. Origins 2 and 0
		// finish the account check on success or when skippable, and otherwise cancel. Origin 1
		// reports verify info whatever the result, and any other value finishes the account check.
		// exit always follows.
		switch (fromWhere) {

		case 6:
		
			if (success) {
				AuthManager.getInstance().onWithdrawVerifyResult(true);
				EventReporter.reportVerifyInfo(buildVerifyInfo(true, 6));
			} else {
				AuthManager.getInstance().onWithdrawVerifyResult(false);
			}
			break;
		
			
		case 4:
			if (success) {
				RewardManager.getInstance().retryVerify();
				EventReporter.reportVerifyInfo(buildVerifyInfo(true, 4));
			} else {
				RewardManager.getInstance().cancelVerifyRequest();
			}
			break;

		case 5:
		
			if (success) {
				AuthManager.getInstance().onVerifyResult(
						buildVerifyInfo(true, 5));
			} else {
				AuthManager.getInstance().onVerifyResult(null);
			}
			break;

		case 2:
			if (success || canSkip) {
				AuthManager.getInstance().finishAccountCheck();
			} else {
				LoginManager.getInstance().onCancelVerify();
			}
			break;

		case 1:
			
			EventReporter.reportVerifyInfo(buildVerifyInfo(true, 1));
			break;

		case 0:
			if (success || canSkip) {
				AuthManager.getInstance().finishAccountCheck();
			} else {
				LoginManager.getInstance().cancelLogin(true);
			}
			break;
			
		default:
			//其它来源
			AuthManager.getInstance().finishAccountCheck();
			break;
		}

		exit();
	}

	/**
	 * Returns null when isReported is false, though every caller here passes true; otherwise it
	 * packs the current user's open id, birthday and auth flag with the origin code.
	 */
	private MyVerifyInfo buildVerifyInfo(boolean isReported, int event) {

		UserData userData = DataManager.getInstance().getUserData(this);
		MyVerifyInfo info = null;
		if (isReported) {
			info = new MyVerifyInfo(userData.getOpenId(),
					userData.getBirthday(), userData.isAuth(), event);
		}
		return info;
	}

	@Override
	public void onBackPressed() {
		// Matches the failure branches of finishWithResult; origin 1 and any unlisted origin
		// notify nothing before exit.
		switch (fromWhere) {
		case 6:
			AuthManager.getInstance().onWithdrawVerifyResult(false);
			break;
			
		case 5:
			AuthManager.getInstance().onVerifyResult(null);
			break;

		case 4:
			RewardManager.getInstance().cancelVerifyRequest();
			break;
			
		case 2:
			if (canSkip) {
				AuthManager.getInstance().finishAccountCheck();
			} else {
				LoginManager.getInstance().onCancelVerify();
			}
			break;

		case 1:
			break;

		case 0:
			if (canSkip) {
				AuthManager.getInstance().finishAccountCheck();
			} else {
				LoginManager.getInstance().cancelLogin(true);
			}
			break;
		}
		exit();
	}

	/**
	 * 退出账号验证
	 */
	private void exit() {
		closeActivity();
	}
}
