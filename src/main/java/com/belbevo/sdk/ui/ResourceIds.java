/*
 * Holds the names of the SDK's Android resources as string constants, with one nested group per
 * resource type: strings, styles, colours, animations, drawables, layouts and view ids. A name
 * only has meaning together with its group's type, since the same name can exist under more than
 * one type. Every field is a constant variable, so javac copies its value into each class that
 * reads it. After changing a value, rebuild all code that uses it, or the old name stays in the
 * compiled callers.
 */
package com.belbevo.sdk.ui;

/**
 * Each constant is a resource name, not a generated R id. It must match the resource's file or
 * entry name exactly, so renaming a resource means changing its constant here too. A mismatch is
 * only noticed when the name is looked up while the app runs, not at build time. Keep the shared
 * belbevo_ prefix on every name, because these resources sit in the same namespace as the host
 * app's own resources.
 */
public final class ResourceIds {

    /**
     * Names of string entries in the values resources. The field name is the part after belbevo_
     * written in camel case, so errorTipInitFail names belbevo_error_tip_init_fail. Keeping that
     * pattern when adding an entry keeps the mapping readable. Whatever text an entry holds,
     * including any translations, lives in the resource files, so changing wording needs no change
     * here.
     */
    public static final class StringRes {
        /**
         * The string name belbevo_back is also used in DrawableRes. This does not clash, because
         * Android keeps a separate namespace for each resource type.
         */
        public final static String back = "belbevo_back";
        /**
         * The name belbevo_close also exists in DrawableRes. The two are separate resources of
         * different types.
         */
        public final static String close = "belbevo_close";
        /**
         * Each string named here needs an entry in the default values folder, because a name
         * defined only under a qualified folder, such as one locale's, is missing on devices that
         * do not match that qualifier.
         */
        public final static String tipCheckNetwork = "belbevo_tip_check_network";
        /**
         * notInit and notLogin are separate entries from errorTipInitFail and errorTipLoginFail
         * further down, so each of these pairs names two strings, not one.
         */
        public final static String notInit = "belbevo_not_init";
        public final static String notLogin = "belbevo_not_login";
        public final static String tips = "belbevo_tips";
        public final static String sure = "belbevo_sure";
        public final static String cancel = "belbevo_cancel";
        public final static String exit = "belbevo_exit";
        public final static String copy = "belbevo_copy";
        public final static String copySuccess = "belbevo_copy_success";
        public final static String loadingTip = "belbevo_loading_tip";
        public final static String reconnect = "belbevo_reconnect";
        public final static String updateTitle = "belbevo_update_title";
        public final static String updateContent = "belbevo_update_content";
        public final static String gameSize = "belbevo_game_size";
        public final static String newVersionFound = "belbevo_new_version_found";
        public final static String downloading = "belbevo_downloading";
        public final static String downloadPause = "belbevo_download_pause";
        public final static String breakPointDownloadSupport = "belbevo_break_point_download_support";
        public final static String updateLater = "belbevo_update_later";
        public final static String updateRightNow = "belbevo_update_right_now";
        public final static String installRightNow = "belbevo_install_right_now";
        public final static String installFailTip = "belbevo_install_fail_tip";
        public final static String installFail = "belbevo_install_fail";
        public final static String exitTip = "belbevo_exit_tip";
        public final static String exitGame = "belbevo_exit_game";
        public final static String enterGame = "belbevo_enter_game";
        /**
         * The error names run from here down to error. errorUnknownError and
         * errorUnknownErrorWithCode are two distinct entries, so editing the text of one leaves
         * the other as it was.
         */
        public final static String errorNetworkUnavailable ="belbevo_error_network_unavailable";
        public final static String errorRequestException = "belbevo_error_request_exception";
        public final static String errorRequestParamInvalid = "belbevo_error_request_param_invalid";
        public final static String errorParamInvalid = "belbevo_error_param_invalid";
        public final static String errorDataError = "belbevo_error_data_error";
        public final static String errorResponseNullData = "belbevo_error_response_null_data";
        public final static String errorTimeOut = "belbevo_error_time_out";
        public final static String errorUnknownError = "belbevo_error_unknown_error";
        public final static String errorUnknownErrorWithCode = "belbevo_error_unknown_error_with_code";
        public final static String errorResponseNotOk = "belbevo_error_response_not_ok";
        public final static String errorMsg = "belbevo_error_msg";
        public final static String errorTipInitFail = "belbevo_error_tip_init_fail";
        public final static String errorTipLoginFail = "belbevo_error_tip_login_fail";
        public final static String errorTipPayFail = "belbevo_error_tip_pay_fail";
        public final static String errorLoginConcurrent = "belbevo_error_login_concurrent";
        public final static String errorPayConcurrent = "belbevo_error_pay_concurrent";
        public final static String errorOrderRepeat = "belbevo_error_order_repeat";
        public final static String error = "belbevo_error";
        public final static String checkFcmError = "belbevo_check_fcm_error";
        public final static String doVerify = "belbevo_do_verify";
        public final static String verifyFail = "belbevo_verify_fail";
        public final static String gotIt = "belbevo_got_it";
        public final static String userCenter = "belbevo_user_center";
        public final static String switchAccount = "belbevo_switch_account";
        /**
         * The pay names from here are separate entries even where they read alike: payFail,
         * wechatPayFail and errorTipPayFail each name their own string. A wording change must be
         * made in each entry that should change.
         */
        public final static String payInfoNeed = "belbevo_pay_info_need";
        public final static String payInfoPrice = "belbevo_pay_info_price";
        public final static String payInfoCount = "belbevo_pay_info_count";
        public final static String payInfoDesc = "belbevo_pay_info_desc";
        public final static String payDesc = "belbevo_pay_desc";
        public final static String sureToPay = "belbevo_sure_to_pay";
        public final static String payCenter = "belbevo_pay_center";
        public final static String customServicePhone = "belbevo_custom_service_phone";
        public final static String titleAlipay = "belbevo_title_alipay";
        public final static String priceTip = "belbevo_price_tip";
        public final static String priceError = "belbevo_price_error";
        public final static String payFail = "belbevo_pay_fail";
        public final static String payCancel = "belbevo_pay_cancel";
        public final static String payFinished = "belbevo_pay_finished";
        public final static String serverIdNull = "belbevo_server_id_null";
        public final static String exitPay = "belbevo_exit_pay";
        public final static String exitPayMsg = "belbevo_exit_pay_msg";
        public final static String exitPayNegative = "belbevo_exit_pay_negative";
        public final static String exitPayPositive = "belbevo_exit_pay_positive";
        public final static String exitGameTip = "belbevo_exit_game_tip";
        /**
         * These download names continue the set begun with downloading and downloadPause. Each is
         * its own entry, and the entries need not sit together in the resource file, because
         * lookup goes by name, not by position.
         */
        public final static String continueDownload = "belbevo_continue_download";
        public final static String downloadCancelTip = "belbevo_download_cancel_tip";
        public final static String downloadCancelAndEnterGame = "belbevo_download_cancel_and_enter_game";
        public final static String downloadCompleteTip = "belbevo_download_complete_tip";
        public final static String downloadInterruptTip = "belbevo_download_interrupt_tip";
        public final static String downloadByMobileNetwork = "belbevo_download_by_mobile_network";
        public final static String retry = "belbevo_retry";
        public final static String pause = "belbevo_pause";
        public final static String unknown = "belbevo_unknown";
        /**
         * The permission names come in sets of before, rational and missing forms: one set for
         * external storage and one for read phone state. A new permission following this pattern
         * would need three entries and three constants, named the same way.
         */
        public final static String permissionDialogTitle = "belbevo_permission_dialog_title";
        public final static String permissionDialogRequest = "belbevo_permission_dialog_request";
        public final static String permissionDialogSetting = "belbevo_permission_dialog_setting";
        public final static String permissionRationalTips = "belbevo_permission_rational_tips";
        public final static String permissionMissingTips = "belbevo_permission_missing_tips";
        public final static String permissionTipsInit = "belbevo_permission_tips_init";
        public final static String permissionTipsBeforeExternalStorage =  "belbevo_permission_tips_before_external_storage";
        public final static String permissionTipsRationalExternalStorage =  "belbevo_permission_tips_rational_external_storage";
        public final static String permissionTipsMissingExternalStorage =  "belbevo_permission_tips_missing_external_storage";
        public final static String permissionTipsBeforeReadPhoneState =  "belbevo_permission_tips_before_read_phone_state";
        public final static String permissionTipsRationalReadPhoneState =  "belbevo_permission_tips_rational_read_phone_state";
        public final static String permissionTipsMissingReadPhoneState =  "belbevo_permission_tips_missing_read_phone_state";
        public final static String permissionLackTipsRw = "belbevo_permission_lack_tips_rw";
        public final static String permissionLowTargetExitTip = "belbevo_permission_low_target_exit_tip";
        public final static String switchAccountSuccess = "belbevo_switch_account_success";
        public final static String exitGameCountDown = "belbevo_exit_game_count_down";
        public final static String getPayListErrorTip = "belbevo_get_pay_list_error_tip";
        public final static String wechatPayFail = "belbevo_wechat_pay_fail";
        public final static String limitAccount = "belbevo_limit_account";
        public final static String convertFail = "belbevo_convert_fail";
        public final static String convertFailTip = "belbevo_convert_fail_tip";
        public final static String auth = "belbevo_auth";
        public final static String authName = "belbevo_auth_name";
        public final static String authId = "belbevo_auth_id";
        public final static String errorAuthParamEmpty = "belbevo_error_auth_param_empty";
        public final static String warmTips = "belbevo_warm_tips";
        public final static String agreePrivacy = "belbevo_agree_privacy";
        public final static String privacyRetryTip = "belbevo_privacy_retry_tip";
        /**
         * ua and privacy are short field names, but the resources must still carry the full names
         * belbevo_ua and belbevo_privacy, since only the field drops the prefix.
         */
        public final static String ua = "belbevo_ua";
        public final static String privacy = "belbevo_privacy";
    }

    /**
     * Names of style resources. Themes and widget styles share this one group because Android
     * files both under the style type.
     */
    public static final class StyleRes {
        /**
         * mainTheme, mainThemeTranslucent and mainThemeNoAnim are three separate styles. A variant
         * picks up changes to mainTheme only if its XML names mainTheme as its parent.
         */
        public final static String mainTheme = "belbevo_main_theme";
        public final static String dialogTheme = "belbevo_dialog_theme";
        public final static String mainThemeTranslucent = "belbevo_main_theme_translucent";
        public final static String mainThemeNoAnim = "belbevo_main_theme_no_anim";
        public final static String dialogThemeWithAnim = "belbevo_dialog_theme_with_anim";
        /**
         * marqueeStyle and autoSizeTextViewStyle sit alongside the themes but are separate styles.
         * Since lookup is by name, their order within this group has no effect.
         */
        public final static String marqueeStyle = "belbevo_marquee_style";
        public final static String autoSizeTextViewStyle = "belbevo_auto_size_text_view_style";
        public final static String styleDialog = "belbevo_style_dialog";
        public final static String styleLoading = "belbevo_style_loading";
        public final static String stylePopAnim = "belbevo_style_pop_anim";

    }

    /**
     * Names of colour entries. The lowercase letter-and-digit tail of a name such as grayF2f2f2 is
     * part of the name and is split off with an underscore, giving belbevo_gray_f2f2f2. Lookup by
     * name is case-sensitive, so the tail must be copied exactly as written in the resource file.
     */
    public static final class ColorRes {
        public final static String redFf3049 = "belbevo_red_ff3049";
        public final static String orangeFf6600 = "belbevo_orange_ff6600";
        public final static String gray3c3b3e = "belbevo_gray_3c3b3e";
        public final static String gray737373 = "belbevo_gray_737373";
        public final static String grayCccccc = "belbevo_gray_cccccc";
        public final static String grayEfeff2 = "belbevo_gray_efeff2";
        public final static String grayF2f2f2 = "belbevo_gray_f2f2f2";
        public final static String grayD0d2db = "belbevo_gray_d0d2db";
        public final static String grayAeaeb0 = "belbevo_gray_aeaeb0";
        /**
         * colorMain, colorPressed and colorForbidden have no tail, so they map straight to
         * belbevo_color_main, belbevo_color_pressed and belbevo_color_forbidden.
         */
        public final static String colorMain = "belbevo_color_main";
        public final static String blue1677ff = "belbevo_blue_1677ff";
        public final static String colorPressed = "belbevo_color_pressed";
        public final static String colorForbidden = "belbevo_color_forbidden";
        /**
         * The digit suffix is copied as it stands, so translucent11 names belbevo_translucent_11
         * and translucent33 names belbevo_translucent_33.
         */
        public final static String translucent = "belbevo_translucent";
        public final static String translucent11 = "belbevo_translucent_11";
        public final static String translucent33 = "belbevo_translucent_33";
        public final static String white = "belbevo_white";
        public final static String black = "belbevo_black";
        /**
         * black48464c, black7f48464c and blackCc48464c share a common ending but are three
         * separately defined colours, so changing one entry leaves the other two unchanged.
         */
        public final static String black48464c = "belbevo_black_48464c";
        public final static String black7f48464c = "belbevo_black_7f48464c";
        public final static String blackCc48464c = "belbevo_black_cc48464c";
        public final static String black0f111a = "belbevo_black_0f111a";
        public final static String black181a23 = "belbevo_black_181a23";
        public final static String black21232b = "belbevo_black_21232b";
    }

    /**
     * Names of animation resource files. File-based resource names may contain only lowercase
     * letters, digits and underscores, which Android's resource build enforces, so these values
     * follow that rule. The camel case exists only in the Java field names.
     */
    public static final class AnimRes {
        /**
         * animRealProgress and animFakeProgress are two distinct animation files, and each must
         * exist on its own for its name to resolve.
         */
        public final static String animRealProgress = "belbevo_anim_real_progress";
        public final static String animLoading = "belbevo_anim_loading";
        public final static String animFakeProgress = "belbevo_anim_fake_progress";
    }

    /**
     * Names of drawable resources. One name covers every density variant of a file, so adding a
     * density folder needs no change here. Paired names such as wxNormal and wxSelected,
     * checkboxChecked and checkboxUnchecked, hidePswIv and showPswIv, or bubbleLogoHalfLeft and
     * bubbleLogoHalfRight are separate resources, and each must exist on its own.
     */
    public static final class DrawableRes {
        public final static String tabBgUnselected = "belbevo_tab_bg_unselected";
        public final static String tabBgSelected = "belbevo_tab_bg_selected";
        public final static String selectorTextBtn = "belbevo_selector_text_btn";
        public final static String shapeDialogBg = "belbevo_shape_dialog_bg";
        public final static String shapeDownloadProgressBar = "belbevo_shape_download_progress_bar";
        public final static String shapeInputBar = "belbevo_shape_input_bar";
        public final static String shapeBtnForbidden = "belbevo_shape_btn_forbidden";
        public final static String shapeTitleBg = "belbevo_shape_title_bg";
        public final static String selectorBtn = "belbevo_selector_btn";
        public final static String shapeBgGray = "belbevo_shape_bg_gray";
        public final static String shapeDialogTitleBg = "belbevo_shape_dialog_title_bg";
        public final static String selectorCb = "belbevo_selector_cb";
        public final static String shapeLoadingBg = "belbevo_shape_loading_bg";
        public final static String titleClose = "belbevo_title_close";
        public final static String loadingRotate = "belbevo_loading_rotate";
        public final static String titleBack = "belbevo_title_back";
        public final static String close = "belbevo_close";
        public final static String checkboxUnchecked = "belbevo_checkbox_unchecked";
        public final static String delete = "belbevo_delete";
        public final static String bubbleLogoHalfRight = "belbevo_bubble_logo_half_right";
        public final static String bubbleBgLeft = "belbevo_bubble_bg_left";
        public final static String hidePswIv = "belbevo_hide_psw_iv";
        public final static String wxNormal = "belbevo_wx_normal";
        public final static String alipayNormal = "belbevo_alipay_normal";
        public final static String showPswIv = "belbevo_show_psw_iv";
        public final static String back = "belbevo_back";
        public final static String bubbleUserCenter = "belbevo_bubble_user_center";
        public final static String bubbleSwitchAccount = "belbevo_bubble_switch_account";
        public final static String bubbleBgRight = "belbevo_bubble_bg_right";
        public final static String bubbleLogoHalfLeft = "belbevo_bubble_logo_half_left";
        public final static String wxSelected = "belbevo_wx_selected";
        public final static String bubbleLogoNormal = "belbevo_bubble_logo_normal";
        public final static String alipaySelected = "belbevo_alipay_selected";
        public final static String checkboxChecked = "belbevo_checkbox_checked";

    }

    /**
     * Names of layout files. Variants of one layout in qualified folders, such as a landscape
     * folder, share one name and need no constant of their own. payTypeListItem and
     * payTypeListItemLand, by contrast, are two separately named files, so each needs its own
     * constant.
     */
    public static final class LayoutRes {
        /**
         * The name belbevo_title_bar is also used in IdRes. One is a layout file and the other a
         * view id, and each is resolved under its own resource type.
         */
        public final static String titleBar = "belbevo_title_bar";
        public final static String activityNotice = "belbevo_activity_notice";
        public final static String activityOp = "belbevo_activity_op";
        public final static String fragmentOp = "belbevo_fragment_op";
        public final static String fragmentConvertRegisterAccount = "belbevo_fragment_convert_register_account";
        public final static String activitySplash = "belbevo_activity_splash";
        public final static String bubbleItem = "belbevo_bubble_item";
        public final static String fragmentCommonWebview = "belbevo_fragment_common_webview";
        public final static String fragmentConvertNotice = "belbevo_fragment_convert_notice";
        public final static String dialog = "belbevo_dialog";
        public final static String fragmentConvertBindPhone = "belbevo_fragment_convert_bind_phone";
        public final static String activityCommonWeb = "belbevo_activity_common_web";
        public final static String payTypeListItemLand = "belbevo_pay_type_list_item_land";
        public final static String activityUpdate = "belbevo_activity_update";
        public final static String payTypeListItem = "belbevo_pay_type_list_item";
        public final static String loading = "belbevo_loading";
        public final static String fragmentConvertChoose = "belbevo_fragment_convert_choose";
        public final static String activityConvert = "belbevo_activity_convert";
        public final static String fragmentCommonWebviewWithTitleBar = "belbevo_fragment_common_webview_with_title_bar";
        public final static String bubble = "belbevo_bubble";
        public final static String fragmentConvertRegisterPhone = "belbevo_fragment_convert_register_phone";
        public final static String dialogUpdate = "belbevo_dialog_update";
        public final static String activityFcm = "belbevo_activity_fcm";
        public final static String fragmentConvertSetPsw = "belbevo_fragment_convert_set_psw";
        public final static String dialogAuth = "belbevo_dialog_auth";
        public final static String activityPrivacy = "belbevo_activity_privacy";
        public final static String permissionItem = "belbevo_permission_item";
        /**
         * titleBarLight is its own layout file, not a qualified variant of titleBar, so edits to
         * one layout do not reach the other.
         */
        public final static String titleBarLight = "belbevo_title_bar_light";
        public final static String fragmentWeb = "belbevo_fragment_web";
        /**
         * The field dialog2 names belbevo_dialog_2, with an underscore before the digit. It is a
         * different layout from dialog, not a variant of it.
         */
        public final static String dialog2 = "belbevo_dialog_2";
        public final static String marqueeView = "belbevo_marquee_view";
        public final static String popMarquee = "belbevo_pop_marquee";
    }

    /**
     * Names of view ids, declared in layout XML with @+id/ or as id items in a values file. One id
     * name can be declared in several layouts, so a single constant can name views in more than
     * one layout.
     */
    public static final class IdRes {
        public final static String titleBar = "belbevo_title_bar";
        public final static String leftBtn = "belbevo_left_btn";
        public final static String titleTv = "belbevo_title_tv";
        public final static String rightBtn = "belbevo_right_btn";
        public final static String retryBtn = "belbevo_retry_btn";
        public final static String closeBtn = "belbevo_close_btn";
        public final static String listView = "belbevo_list_view";
        public final static String contentTv = "belbevo_content_tv";
        public final static String submitBtn = "belbevo_submit_btn";
        public final static String userAgreementBtn = "belbevo_user_agreement_btn";
        public final static String userAgreementCb = "belbevo_user_agreement_cb";
        public final static String accountEt = "belbevo_account_et";
        public final static String showPswCb = "belbevo_show_psw_cb";
        public final static String pswEt = "belbevo_psw_et";
        public final static String userAgreementTv = "belbevo_user_agreement_tv";
        /**
         * The three titleBarLeft names, ending in Bg, Iv and Tv, have a matching titleBarRight set
         * further down, next to titleBarCenterTv. Renaming one side's ids leaves the other side's
         * untouched.
         */
        public final static String titleBarLeftBg = "belbevo_title_bar_left_bg";
        public final static String titleBarLeftIv = "belbevo_title_bar_left_iv";
        public final static String titleBarLeftTv = "belbevo_title_bar_left_tv";
        public final static String noticeTv = "belbevo_notice_tv";
        public final static String deleteBtn = "belbevo_delete_btn";
        public final static String phoneEt = "belbevo_phone_et";
        public final static String codeEt = "belbevo_code_et";
        public final static String getCodeBtn = "belbevo_get_code_btn";
        public final static String switchAccountBtn = "belbevo_switch_account_btn";
        public final static String customServiceTv = "belbevo_custom_service_tv";
        public final static String container = "belbevo_container";
        public final static String skipBtn = "belbevo_skip_btn";
        public final static String logoIv = "belbevo_logo_iv";
        public final static String nameTv = "belbevo_name_tv";
        public final static String contentBg = "belbevo_content_bg";
        public final static String contentTitleTv = "belbevo_content_title_tv";
        /**
         * progressBar here is a view id, while DrawableRes.shapeDownloadProgressBar names a
         * drawable. The two resolve under different types and do not share a name.
         */
        public final static String progressBg = "belbevo_progress_bg";
        public final static String progressBar = "belbevo_progress_bar";
        public final static String progressTv = "belbevo_progress_tv";
        public final static String tipTv = "belbevo_tip_tv";
        public final static String tipBg = "belbevo_tip_bg";
        public final static String otherBtn = "belbevo_other_btn";
        public final static String downloadSizeBg = "belbevo_download_size_bg";
        public final static String downloadSizeTv = "belbevo_download_size_tv";
        /**
         * The names from splashRoot through splashContent are each a separate id. Each must be
         * declared in a layout or values file for a lookup of it to find anything.
         */
        public final static String splashRoot = "belbevo_splash_root";
        public final static String splashIv = "belbevo_splash_iv";
        public final static String videoBg = "belbevo_video_bg";
        public final static String videoView = "belbevo_video_view";
        /**
         * A plain view laid over the video in the splash colour; the splash hides it on the video's
         * first frame.
         */
        public final static String videoStub = "belbevo_video_stub";
        public final static String splashBg = "belbevo_splash_bg";
        public final static String splashLogo = "belbevo_splash_logo";
        public final static String splashText = "belbevo_splash_text";
        public final static String splashContent = "belbevo_splash_content";
        public final static String backBtn = "belbevo_back_btn";
        public final static String countTv = "belbevo_count_tv";
        public final static String priceTv = "belbevo_price_tv";
        public final static String descTv = "belbevo_desc_tv";
        public final static String webView = "belbevo_web_view";
        public final static String payInfoBg = "belbevo_pay_info_bg";
        public final static String needPayTv = "belbevo_need_pay_tv";
        public final static String titleBarRightBg = "belbevo_title_bar_right_bg";
        public final static String titleBarRightTv = "belbevo_title_bar_right_tv";
        public final static String titleBarRightIv = "belbevo_title_bar_right_iv";
        public final static String titleBarCenterTv = "belbevo_title_bar_center_tv";
        /**
         * Adding a constant here does not create the id. The name must also be declared in a
         * layout or values file, or resolving it finds no resource.
         */
        public final static String nameEt = "belbevo_name_et";
        public final static String idEt = "belbevo_id_et";
    }
}
