/*
 * Hosts the personal center screen: a four-tab navigation bar above a fragment container that
 * shows the account, message or gift page, while the help tab opens a separate activity. The
 * launch extras (entrance and the from-float flag) are read in readArguments and saved across
 * recreation. Together they pick the first highlighted tab and the default fragment tag. Fragments
 * are made from fixed tag strings in getFragmentByTag and onCreateFragment, and every showFragment
 * call re-highlights the tab that matches the fragment's tag. The gift badge is set once in
 * initData, and the message badge is refreshed on every onResume from an asynchronous unread-count
 * lookup.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.fragment.BaseFragment;
import com.mimeno.core.fragment.GiftFragment;
import com.mimeno.core.fragment.MessageListFragment;
import com.mimeno.core.fragment.UserCenterFragment;
import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.login.BannerManager;
import com.mimeno.core.login.ReportManager;
import com.mimeno.core.login.config;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.view.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心Activity
 * 
 */
public class UserCenterActivity extends BaseFragmentActivity implements View.OnClickListener, NavigationBar.OnTabClickListener {

	/**
	 * 账号标签
	 */
	public static final int TAB_ACCOUNT = 0;
	/**
	 * 消息标签
	 */
	public static final int TAB_MESSAGE = 1;
	/**
	 * 礼包标签
	 */
	public static final int TAB_GIFT = 2;
	/**
	 * 帮助标签
	 */
	public static final int TAB_HELP = 3;
	
	/**
	 * 账号入口
	 */
	public static final int ENTRANCE_ACCOUNT = 0;
	/**
	 * 消息入口
	 */
	public static final int ENTRANCE_MESSAGE = 1;
	/**
	 * 礼包入口
	 */
	public static final int ENTRANCE_GIFT = 2;
	
	/**
	 * 入口参数
	 */
	private static final String ENTRANCE_KEY = "entrance";
	/**
	 * 是否来自悬浮球
	 */
	private static final String FROM_FLOAT_KEY = "from_float";

	/**
	 * 导航栏
	 */
	private com.mimeno.core.view.NavigationBar navigationBar;
	
	/**
	 * 关闭按钮
	 */
	private ImageView closeButton;
	
	/**
	 * 当前入口参数
	 */
	private int entrance;
	
	/**
	 * 是否来自悬浮球
	 */
	private boolean fromFloat;
	
	/**
	 * 当前选中的标签
	 */
	private int selectedTab;

	/**
	 * Starts without extras, so readArguments falls back to entrance 0 (the account tab) with
	 * fromFloat false.
	 */
	public static void start(Context context){
		ActivityHelper.startActivity(context, UserCenterActivity.class);
	}
	
	/**
	 * 从悬浮球启动Activity
	 * @param entrance 入口参数
	 */
	public static void startFromFloat(Context context, int entrance){
		// The entrance should be one of the ENTRANCE_* values; any other value opens the account
		// tab, because readArguments and getDefaultFragmentTag both fall through to their default
		// case.
		Intent intent = new Intent(context, UserCenterActivity.class);
		intent.putExtra(ENTRANCE_KEY, entrance);
		// Marks the launch as coming from the float ball, so onCreateFragment skips the tab report
		// for the first fragment it creates.
		intent.putExtra(FROM_FLOAT_KEY, true);
		ActivityHelper.startIntent(context, intent);
	}
	
	@Override
	protected void readArguments(Bundle savedInstanceState) {
		// Saved state wins over the intent, so a recreated activity keeps the entrance and float
		// flag it had when its state was saved.
		if(savedInstanceState != null){
			entrance = savedInstanceState.getInt(ENTRANCE_KEY, 0);
			fromFloat = savedInstanceState.getBoolean(FROM_FLOAT_KEY, false);
		}
		else{
			entrance = getIntent() == null ? 0 : getIntent().getIntExtra(ENTRANCE_KEY, 0);
			fromFloat = getIntent() == null ? true : getIntent().getBooleanExtra(FROM_FLOAT_KEY, false);
		}
		
		// Maps the entrance to the tab to highlight, and ENTRANCE_ACCOUNT shares the default case;
		// for example, entrance 7 gives TAB_ACCOUNT. onResume applies selectedTab to the
		// navigation bar.
		switch(entrance){
			case ENTRANCE_ACCOUNT:
			default:
				selectedTab = TAB_ACCOUNT;
				break;
				
			case ENTRANCE_MESSAGE:
				selectedTab = TAB_MESSAGE;
				break;
				
			case ENTRANCE_GIFT:
				selectedTab = TAB_GIFT;
				break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(ENTRANCE_KEY, entrance);
		outState.putBoolean(FROM_FLOAT_KEY, fromFloat);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected String getLayoutResName() {
		return "my_activity_center";
	}

	@Override
	protected void initViews() {

		closeButton = (ImageView) findView("my_close_btn");
		closeButton.setOnClickListener(this);
		
		navigationBar = (NavigationBar) findView("my_navigation_bar");
		
		List<NavigationBar.TabItem>items = buildNavigationItems();
		
		// The second argument is VISIBLE in custom style and GONE otherwise; it is passed straight
		// to NavigationBar.setTabs.
		navigationBar.setTabs(items, ActivityHelper.isCustomStyle(this) ? View.VISIBLE : View.GONE, this);
	}
	
	/**
	 * Builds four tabs in a fixed order whose ids 0 to 3 equal TAB_ACCOUNT to TAB_HELP; onTabClick
	 * and setTabSelected depend on that match.
	 */
	private List<NavigationBar.TabItem> buildNavigationItems(){
		List<NavigationBar.TabItem>items = new ArrayList<NavigationBar.TabItem>();

		items.add(createTabItem(0,
				"my_center_account", 
				"my_center_item_account_unselected", 
				"my_center_item_account_selected", 
				"my_black_7f48464c", 
				"my_white", 
				"my_tab_first_bg_normal", 
				"my_tab_first_bg_selected"));
		
		// The post-increment gives message id 1 and gift id 2, and help takes the remaining 3 with
		// no further increment.
		int tabId = 1;
		items.add(createTabItem(tabId++,
				"my_center_message", 
				"my_center_item_msg_unselected", 
				"my_center_item_msg_selected", 
				"my_black_7f48464c", 
				"my_white", 
				"my_tab_middle_bg_normal", 
				"my_tab_middle_bg_selected"));
		
		items.add(createTabItem(tabId++,
				"my_center_gift", 
				"my_center_item_gift_unselected", 
				"my_center_item_gift_selected", 
				"my_black_7f48464c", 
				"my_white", 
				"my_tab_middle_bg_normal", 
				"my_tab_middle_bg_selected"));
		
		items.add(createTabItem(tabId,
				"my_center_help", 
				"my_center_item_help_unselected", 
				"my_center_item_help_selected", 
				"my_black_7f48464c", 
				"my_white", 
				"my_tab_end_bg_normal", 
				"my_tab_end_bg_selected"));
		
		return items;
	}
	
	private NavigationBar.TabItem createTabItem(int id,
			String linkName,
			String iconUnselected,
			String iconSelected,
			String textUnselected,
			String textSelected,
			String bgUnselected,
			String bgSelected){
		// In custom style each tab keeps its own first, middle or end background; otherwise every
		// tab uses the shared unselected and selected backgrounds.
		boolean isCustom = ActivityHelper.isCustomStyle(this);
		
		return new NavigationBar.TabItem(
				id,
				getStringId(linkName),
				getDrawableId(iconUnselected),
				getDrawableId(iconSelected),
				getColorId(textUnselected),
				getColorId(textSelected),
				getDrawableId(isCustom ? bgUnselected : "my_tab_bg_unselected"),
				getDrawableId(isCustom ? bgSelected : "my_tab_bg_selected"));
	}

	@Override
	protected void initData() {
		// Only the gift badge is set here; the message badge is refreshed in onResume, which runs
		// later.
		refreshGiftBadge();
	}

	@Override
	protected String getDefaultFragmentTag() {
		switch(entrance){
			case ENTRANCE_MESSAGE:
				return "MessageListFragment";
				
			case ENTRANCE_GIFT:
				return "GiftFragment";
				
			case ENTRANCE_ACCOUNT:
			default:
				return "UserCenterFragment";			
		}
	}

	@Override
	public BaseFragment getFragmentByTag(String tag) {
		// Returns a new instance on each call, and the account tag is left to the base class.
		if("MessageListFragment".equals(tag)){
			return new MessageListFragment();
		}
		else if("GiftFragment".equals(tag)){
			return new GiftFragment();
		}
		else{
			return super.getFragmentByTag(tag);
		}
	}

	
	@Override
	protected BaseFragment onCreateFragment(String tag) {
		// Creates a fragment for a tag and reports that tab's view unless the launch came from the
		// float ball; for example, startFromFloat(ctx, ENTRANCE_GIFT) creates a GiftFragment
		// without calling reportGiftTab.
		BaseFragment fragment = null;
		
		if("MessageListFragment".equals(tag)){
			if(!fromFloat){
				ReportManager.reportMessageTab(this, false);
			}
			fragment = new MessageListFragment();
		}
		else if("GiftFragment".equals(tag)){
			if(!fromFloat){
				ReportManager.reportGiftTab(this, false);
			}
			fragment = new GiftFragment();
		}
		else{
			if(!fromFloat){
				ReportManager.reportAccountTab(this, false);
			}
			fragment = new UserCenterFragment();
		}
		
		return fragment;
	}
	

	@Override
	public void showFragment(BaseFragment fragment, boolean addToBackStack, boolean dontSave) {
		//fromFloat 只是在入口第一次进来时有效
		fromFloat = false;
		// fromFloat is cleared before this, so any fragment created later reports normally; the
		// tab highlight is synced before the base class shows the fragment.
		selectTabForFragment(fragment.getFragmentTag());
		super.showFragment(fragment, addToBackStack, dontSave);
	}
	
	private void selectTabForFragment(String tag){
		// Maps in two steps, tag to local code and code to tab. Codes 0 and 1 mean message and
		// gift, while the account tag (3) and any unknown tag (left at -1) fall to the default,
		// TAB_ACCOUNT.
		int tab = -1;
		
		switch(tag){
			case "MessageListFragment":
				tab = 0;
				break;
				
			case "GiftFragment":
				tab = 1;
				break;
				
			case "UserCenterFragment":
				tab = 3;
				break;
		}
		
		switch(tab){
			case 0:
				navigationBar.setTabSelected(TAB_MESSAGE);
				break;
				
			case 1:
				navigationBar.setTabSelected(TAB_GIFT);
				break;
				
			default:
				navigationBar.setTabSelected(TAB_ACCOUNT);
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Drops a click that ClickUtils counts as too fast after the previous one.
		if (ClickUtils.isFastClick()) {
			return;
		}
		if (v.equals(closeButton)) {
			closeActivity();
		}
	}
	
	@Override
	protected String getContainerResName() {
		return "my_container";
	}

	@Override
	public void onTabClick(int id) {
		// Account is shown without the back stack, while message and gift are added to it. Help
		// only launches HelpActivity and leaves selectedTab as it was, so onResume re-highlights
		// the earlier tab on return.
		switch(id){
		case TAB_ACCOUNT:
			selectedTab = TAB_ACCOUNT;
			ReportManager.reportAccountTab(this, false);
			showFragment(getFragmentByTag("UserCenterFragment"), false, false);
			break;
			
		case TAB_MESSAGE:
			selectedTab = TAB_MESSAGE;
			ReportManager.reportMessageTab(this, false);
			showFragment(getFragmentByTag("MessageListFragment"), true, false);
			break;
			
		case TAB_GIFT:
			selectedTab = TAB_GIFT;
			ReportManager.reportGiftTab(this, false);
			showFragment(getFragmentByTag("GiftFragment"), true, false);
			break;
			
		case TAB_HELP:
			ReportManager.reportHelpTab(this, false);
			HelpActivity.launch(this);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Restores the highlight after returning to this screen, for example from HelpActivity.
		navigationBar.setTabSelected(selectedTab);
		
		refreshMessageBadge();
	}
	
	/**
	 * 刷新礼包的小红点
	 */
	private void refreshGiftBadge(){
		// The badge shows only when a new gift exists and config does not hide the gift badge.
		setGiftBadgeVisible(ActivityHelper.hasNewGift(this) && !config.isGiftBadgeHidden());
	}
	
	/**
	 * 刷新消息的小红点
	 */
	private void refreshMessageBadge(){
		// The lookup is asynchronous, and onError leaves the badge as it was.
		BannerManager.getUnreadMessageCount(this, new ResultCallback() {
			
			@Override
			public void onSuccess(Object result) {
				handleUnreadCount((Integer) result);
			}
			
			@Override
			public void onError(int code, String error) {
				
			}
			
			public void handleUnreadCount(Integer result){
				// Hidden while the message tab is selected; for example, 3 unread messages on the
				// account tab with the badge not hidden makes it visible.
				setMessageBadgeVisible(result > 0 && 
						selectedTab != TAB_MESSAGE && 
						!config.isMessageBadgeHidden());
			}
		});
	}
	/**
	 * 设置消息标签小红点的可见性
	 */
	public void setMessageBadgeVisible(boolean visible){
		navigationBar.setTabBadgeVisible(TAB_MESSAGE, visible);
	}
	
	/**
	 * 设置礼包标签的小红点可见性
	 */
	public void setGiftBadgeVisible(boolean visible){
		navigationBar.setTabBadgeVisible(TAB_GIFT, visible);
	}
}
