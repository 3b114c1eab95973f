/*
 * Defines the SDK's resource-name keys as String constants, grouped into nested static classes by
 * resource kind: view IDs, colors, styles, animations, strings, drawables and layouts. There are
 * no methods and no mutable state, so callers just read a field, with no setup and no call order.
 * The values follow one pattern: "my_" then the rest of the field name in lower snake case, with
 * digit and hex runs kept as their own segment. So myAccountListIv gives "my_account_list_iv" and
 * myBindSuccessTip2 gives "my_bind_success_tip_2". The same text can appear in two groups, and
 * then only the group a caller names tells which kind of key it is.
 */
package com.mimeno.core.data;

/**
 * SDK 所需资源名称，按资源类型分组
 * 命名规则： my_ + {资源类型} + _ + {资源名称}
 */

public class ResourceKeys {

    /**
     * 控件 ID 资源key，命名规则：my_ + {value}
     */
    public static final class ViewIds {
        /**
         * Every field here is a static final String set from a literal, which makes it a Java
         * constant variable. The compiler copies "my_title_tv" into each class that reads
         * ViewIds.myTitleTv, so those classes must be recompiled whenever the text changes.
         */
        public static final String myTitleTv = "my_title_tv";
        /**
         * Built by dropping the field's my prefix and splitting Content and Tv at the capitals:
         * "my_" + "content" + "_tv".
         */
        public static final String myContentTv = "my_content_tv";
        /**
         * Left and right are separate keys with no link in code. Swapping the two literals would
         * swap what every caller gets without any compile error.
         */
        public static final String myLeftBtn = "my_left_btn";
        public static final String myRightBtn = "my_right_btn";
        /**
         * Callers get only the lower-case literal, never the camel-case field name. Renaming the
         * field changes source code only, while changing the literal changes the key itself.
         */
        public static final String myAccountTv = "my_account_tv";
        /**
         * "my_delete_iv" and myAccountDeleteIv's "my_account_delete_iv" are distinct keys. The
         * shorter one is not a prefix match the code relies on.
         */
        public static final String myDeleteIv = "my_delete_iv";
        /**
         * A single word after the prefix gives the shortest form here, "my_container", with no
         * suffix segment.
         */
        public static final String myContainer = "my_container";
        /**
         * The account keys share the stem "my_account_", but the stem alone is not a key in any
         * group.
         */
        public static final String myAccountBar = "my_account_bar";
        public static final String myAccountEt = "my_account_et";
        public static final String myAccountListIv = "my_account_list_iv";
        /**
         * Uses the full word "password". Other keys such as myPswDeleteIv and mySetPsw use "psw",
         * so a text search for one form misses the other.
         */
        public static final String myPasswordEt = "my_password_et";
        public static final String mySubmitBtn = "my_submit_btn";
        /**
         * Three camel-case words after my split into three segments, giving "forget_password_btn".
         */
        public static final String myForgetPasswordBtn = "my_forget_password_btn";
        public static final String myRegisterIv = "my_register_iv";
        public static final String myRegisterBtn = "my_register_btn";
        public static final String myPhoneLoginBtn = "my_phone_login_btn";
        public static final String myPhoneLoginIv = "my_phone_login_iv";
        /**
         * The capitalised run Sdk becomes the single lower-case segment "sdk" between "my_" and
         * "version".
         */
        public static final String mySdkVersionTv = "my_sdk_version_tv";
        public static final String myPhoneEt = "my_phone_et";
        public static final String myCodeEt = "my_code_et";
        public static final String myCodeBtn = "my_code_btn";
        /**
         * Unlike its neighbours, this name ends in Logo rather than a short suffix, and the
         * literal keeps that ending as "logo".
         */
        public static final String myTitleLogo = "my_title_logo";
        public static final String myAccountDeleteIv = "my_account_delete_iv";
        /**
         * "psw" here matches the stem used by mySetPsw and myResetPsw in StringIds, not the
         * "password" stem of myPasswordEt.
         */
        public static final String myPswDeleteIv = "my_psw_delete_iv";
        /**
         * The segment "ua" is kept exactly as the field spells it. The four keys from myUaBar to
         * myUaBtn all share the stem "my_ua_".
         */
        public static final String myUaBar = "my_ua_bar";
        public static final String myUaIv = "my_ua_iv";
        public static final String myUaTv = "my_ua_tv";
        public static final String myUaBtn = "my_ua_btn";
        /**
         * Together with myPhoneRegisterIv below, this pairs a button key and an image key on the
         * stem "my_phone_register_". A later ViewIds entry repeats the same pairing for account
         * register.
         */
        public static final String myPhoneRegisterBtn = "my_phone_register_btn";
        public static final String myPhoneRegisterIv = "my_phone_register_iv";
        /**
         * "my_retry_btn" differs from StringIds.myRetry, whose value is "my_retry". The two groups
         * never share this text.
         */
        public static final String myRetryBtn = "my_retry_btn";
        public static final String myLoadingBg = "my_loading_bg";
        public static final String myWarningTv = "my_warning_tv";
        /**
         * Holds the same text, "my_title_bar", as LayoutIds.myTitleBar. Only the enclosing group
         * tells a reader which kind of key is meant, so editing one literal does not touch the
         * other.
         */
        public static final String myTitleBar = "my_title_bar";
        /**
         * The five keys from here to myTitleBarRightTv all extend the stem "my_title_bar_" with
         * left, center or right plus a suffix. Each one is still an independent literal.
         */
        public static final String myTitleBarLeftIv = "my_title_bar_left_iv";
        public static final String myTitleBarLeftTv = "my_title_bar_left_tv";
        public static final String myTitleBarCenterTv = "my_title_bar_center_tv";
        public static final String myTitleBarRightIv = "my_title_bar_right_iv";
        public static final String myTitleBarRightTv = "my_title_bar_right_tv";
        /**
         * myTabIv, myTabTv and myTabRedPoint share the stem "my_tab_". RedPoint splits into
         * "red_point".
         */
        public static final String myTabIv = "my_tab_iv";
        public static final String myTabTv = "my_tab_tv";
        public static final String myTabRedPoint = "my_tab_red_point";
        /**
         * Size and Bg become separate trailing segments: "download_size_bg" here and
         * "download_size_tv" on the next line.
         */
        public static final String myDownloadSizeBg = "my_download_size_bg";
        public static final String myDownloadSizeTv = "my_download_size_tv";
        public static final String myContentBg = "my_content_bg";
        public static final String myContentTitleTv = "my_content_title_tv";
        public static final String myProgressBg = "my_progress_bg";
        public static final String myProgressTv = "my_progress_tv";
        /**
         * The three progress keys share "my_progress_", and this one ends in "bar". AnimIds holds
         * two other progress keys whose text begins with "my_anim_".
         */
        public static final String myProgressBar = "my_progress_bar";
        public static final String myTipBg = "my_tip_bg";
        /**
         * The camel-case WebView splits into two segments, "web_view". The same rule turns
         * ListView into "list_view" below.
         */
        public static final String myWebView = "my_web_view";
        public static final String myBackBtn = "my_back_btn";
        public static final String myCloseBtn = "my_close_btn";
        public static final String myTipsBtn = "my_tips_btn";
        public static final String myRefreshBtn = "my_refresh_btn";
        public static final String myListView = "my_list_view";
        /**
         * "my_unbind_btn" is a view key. StringIds.myUnbind has the shorter text "my_unbind", so
         * the two never collide.
         */
        public static final String myUnbindBtn = "my_unbind_btn";
        /**
         * myVoucherBtn, myVoucherIv and myVoucherTv differ only in their last segment, matching
         * the button/image/text triples used for record below.
         */
        public static final String myVoucherBtn = "my_voucher_btn";
        public static final String myVoucherIv = "my_voucher_iv";
        public static final String myVoucherTv = "my_voucher_tv";
        public static final String myRecordBtn = "my_record_btn";
        public static final String myRecordIv = "my_record_iv";
        public static final String myRecordTv = "my_record_tv";
        public static final String myDateTv = "my_date_tv";
        public static final String myAmountTv = "my_amount_tv";
        public static final String myOrderTv = "my_order_tv";
        public static final String myStateTv = "my_state_tv";
        public static final String myPriceTv = "my_price_tv";
        public static final String myDescTv = "my_desc_tv";
        /**
         * "my_tip_tv" and the next key "my_voucher_tip" place tip at opposite ends, so neither is
         * a prefix of the other.
         */
        public static final String myTipTv = "my_tip_tv";
        public static final String myVoucherTip = "my_voucher_tip";
        /**
         * The same text, "my_more_voucher_btn", also sits in StringIds under the same field name.
         * Changing one does not change the other.
         */
        public static final String myMoreVoucherBtn = "my_more_voucher_btn";
        public static final String mySwitchPayTypeBtn = "my_switch_pay_type_btn";
        public static final String myLogoIv = "my_logo_iv";
        public static final String myNameTv = "my_name_tv";
        public static final String mySaveTv = "my_save_tv";
        /**
         * The longest view key here: five words after my give "voucher_list_item_bg".
         */
        public static final String myVoucherListItemBg = "my_voucher_list_item_bg";
        public static final String myCheckIv = "my_check_iv";
        public static final String myExpireTv = "my_expire_tv";
        public static final String myBalanceTv = "my_balance_tv";
        /**
         * Not linked in code to StringIds.myOrigin, whose value is "my_origin". Only this key
         * carries the "_tv" ending.
         */
        public static final String myOriginTv = "my_origin_tv";
        /**
         * myOldEt, myNewEt and myConfirmEt are separate keys spread through this class. They are
         * grouped only by their "_et" ending.
         */
        public static final String myOldEt = "my_old_et";
        public static final String myOtherBar = "my_other_bar";
        public static final String myGotoTouristIv = "my_goto_tourist_iv";
        public static final String myGotoTouristBtn = "my_goto_tourist_btn";
        public static final String myGotoLoginIv = "my_goto_login_iv";
        public static final String myGotoLoginBtn = "my_goto_login_btn";
        public static final String myAccountRegisterIv = "my_account_register_iv";
        public static final String myAccountRegisterBtn = "my_account_register_btn";
        public static final String myEditAccountBtn = "my_edit_account_btn";
        /**
         * The trailing Cb becomes the segment "cb", kept as written like the other short endings.
         */
        public static final String myShowPasswordCb = "my_show_password_cb";
        public static final String myHelpBtn = "my_help_btn";
        public static final String myNewEt = "my_new_et";
        public static final String myConfirmEt = "my_confirm_et";
        public static final String myNameEt = "my_name_et";
        public static final String myIdEt = "my_id_et";
        public static final String myVerifyIdTip = "my_verify_id_tip";
        /**
         * "my_navigation_bar" is a view key. LayoutIds.myNavigationItem has the different text
         * "my_navigation_item".
         */
        public static final String myNavigationBar = "my_navigation_bar";
        public static final String myPhoneTv = "my_phone_tv";
        public static final String myBindBtn = "my_bind_btn";
        public static final String mySwitchAccountBtn = "my_switch_account_btn";
        public static final String myVoucherBg = "my_voucher_bg";
        public static final String myVoucherCountTv = "my_voucher_count_tv";
        public static final String myVoucherCountTip = "my_voucher_count_tip";
        public static final String myVoucherCountBtn = "my_voucher_count_btn";
        public static final String myVerifyBtn = "my_verify_btn";
        public static final String myChangePswBtn = "my_change_psw_btn";
        public static final String myQueryBtn = "my_query_btn";
        /**
         * The keys from here to myHostFloatMainIv share the stem "my_host_". The float list and
         * close buttons also add "float_".
         */
        public static final String myHostFloatListView = "my_host_float_list_view";
        /**
         * Left and right close-button keys differ only in their final segment, "left" versus
         * "right".
         */
        public static final String myHostFloatCloseBtnLeft = "my_host_float_close_btn_left";
        public static final String myHostFloatCloseBtnRight = "my_host_float_close_btn_right";
        public static final String myHostItemIv = "my_host_item_iv";
        public static final String myHostItemTv = "my_host_item_tv";
        /**
         * MarkIv adds "mark_iv" after "my_host_item_". DrawableIds uses "mark" in the same way for
         * its float icons.
         */
        public static final String myHostItemMarkIv = "my_host_item_mark_iv";
        public static final String myHostFloatMainIv = "my_host_float_main_iv";
        public static final String myWithdrawBtn = "my_withdraw_btn";
        /**
         * myWithdrawUnderline and myRecordUnderline share the ending "_underline" and differ only
         * in the first word.
         */
        public static final String myWithdrawUnderline = "my_withdraw_underline";
        public static final String myRecordUnderline = "my_record_underline";
        public static final String myTipBtn = "my_tip_btn";
        public static final String myTitleTipTv = "my_title_tip_tv";
        public static final String myRequestTipTv = "my_request_tip_tv";
        /**
         * Last of the view keys. The literal follows the same rule, giving "refresh_layout".
         */
        public static final String myRefreshLayout = "my_refresh_layout";
    }


    /**
     * 颜色资源key，命名规则：my_ + {color} + {value}
     */
    public static final class ColorIds {

        // 白色
        public static final String myWhite = "my_white";

        // 50% 白色
        public static final String myWhite7f = "my_white_7f";

        // 红色（非主色调）
        public static final String myRedFf3049 = "my_red_ff3049";

        // 橙色
        public static final String myOrangeFf5a00 = "my_orange_ff5a00";

        // 16% 灰色
        public static final String myGray26d0d2db = "my_gray_26d0d2db";

        // 灰色
        public static final String myBlack48464c = "my_black_48464c";

        // 50% 灰色
        public static final String myBlack7f48464c = "my_black_7f48464c";

        // 主题色
        public static final String myColorMain = "my_color_main";

        // 主题色（浅）
        public static final String myColorMainLight = "my_color_main_light";

        // 全透明
        public static final String myTranslucent = "my_translucent";

        // 描边按钮字体颜色（紫色）
        public static final String mySelectorStrokeBtnTextColorPurple = "my_selector_stroke_btn_text_color_purple";

        // 描边按钮字体颜色（白色）
        public static final String mySelectorStrokeBtnTextColorWhite = "my_selector_stroke_btn_text_color_white";
    }


    /**
     * 样式资源key，命名规则：my_ + {style} + {value}
     */
    public static final class StyleIds {

        /**
         * Style keys use "style" as a real word inside the literal, "my_style_dialog". This is
         * unlike ViewIds, where no kind word appears.
         */
        public static final String myStyleDialog = "my_style_dialog";
        public static final String myStyleLoading = "my_style_loading";
        /**
         * Three words after Style become "voucher_dialog", appended to "my_style_".
         */
        public static final String myStyleVoucherDialog = "my_style_voucher_dialog";
        /**
         * Declared in the style group even though its text ends in "anim". The group a caller
         * reads it from is what sets its kind.
         */
        public static final String myPopAnim = "my_pop_anim";
    }


    /**
     * 动画资源key，命名规则：my_ + {anim} + {value}
     */
    public static final class AnimIds {

        /**
         * Anim keys carry "anim" as the first segment after "my_". Fake and Real split out, giving
         * "web_fake_progress" and "web_real_progress".
         */
        public static final String myAnimWebFakeProgress = "my_anim_web_fake_progress";
        public static final String myAnimWebRealProgress = "my_anim_web_real_progress";
    }


    /**
     * 字符串资源key，命名规则：my_ + {string} + {value}
     */
    public static final class StringIds {

        /**
         * Same name and same text as ViewIds.myMoreVoucherBtn. A caller using StringIds gets the
         * string key spelled exactly like the view key.
         */
        public static final String myMoreVoucherBtn = "my_more_voucher_btn";

        // 登录
        public static final String myLogin = "my_login";
        // 登录中
        public static final String myLoggingIn = "my_logging_in";
        // 手机号登录
        public static final String myLoginByPhoneTitle = "my_login_by_phone_title";
        // 快速注册
        public static final String myQuickRegister = "my_quick_register";
        // 手机注册
        public static final String myPhoneRegister = "my_phone_register";
        // 绑定手机号
        public static final String myBindPhone = "my_bind_phone";
        // 跳过
        public static final String mySkip= "my_skip";
        /**
         * Uses the "psw" stem, as do myResetPsw and myChangeLoginPsw below.
         */
        public static final String mySetPsw = "my_set_psw";
        /**
         * Four words after my produce "set_account_name_success", with no segment for the trailing
         * My or Tv forms used elsewhere.
         */
        public static final String mySetAccountNameSuccess = "my_set_account_name_success";
        public static final String myVerifyPhone = "my_verify_phone";
        /**
         * "my_reset_psw" is a prefix of myResetPswSuccess's "my_reset_psw_success". They are still
         * two unrelated keys.
         */
        public static final String myResetPsw = "my_reset_psw";
        // 确定
        public static final String mySure = "my_sure";
        // 取消
        public static final String myCancel = "my_cancel";
        // 提示
        public static final String myTips = "my_tips";
        /**
         * WarmTip appears again, inside "my_find_password_warm_tip" further down. This entry is
         * the short standalone form.
         */
        public static final String myWarmTip = "my_warm_tip";
        // 删除账号提示
        public static final String myDeleteAccountTip = "my_delete_account_tip";
        // 请输入帐号~
        public static final String myInputErrorAccountEmpty = "my_input_error_account_empty";
        // 请输入密码~
        public static final String myInputErrorPasswordEmpty = "my_input_error_password_empty";
        /**
         * Sits between the password-empty and password-length keys. It follows the shared
         * "my_input_error_" stem with account plus "length_wrong".
         */
        public static final String myInputErrorAccountLengthWrong = "my_input_error_account_length_wrong";
        // 密码长度不符合规则
        public static final String myInputErrorPasswordLengthWrong = "my_input_error_password_length_wrong";
        // 密码含有非法字符，请重新输入~
        public static final String myInputErrorPasswordFormatWrong = "my_input_error_password_format_wrong";
        // 请输入手机号~
        public static final String myInputErrorPhoneEmpty = "my_input_error_phone_empty";
        // 请输入验证码~
        public static final String myInputErrorCodeEmpty = "my_input_error_code_empty";
        // 手机号格式错误
        public static final String myInputErrorPhoneFormatWrong = "my_input_error_phone_format_wrong";
        /**
         * Shares "my_input_error_account_" with the empty and length keys. It ends in "format_tip"
         * rather than "wrong".
         */
        public static final String myInputErrorAccountFormatTip = "my_input_error_account_format_tip";
        public static final String myInputErrorAccountForbiddenCharacters = "my_input_error_account_forbidden_characters";
        /**
         * Uses "psw" ("old_psw_empty"), while the empty-password key above uses "password_empty".
         */
        public static final String myInputErrorOldPswEmpty = "my_input_error_old_psw_empty";
        public static final String myInputErrorNewPswEmpty = "my_input_error_new_psw_empty";
        /**
         * Five words after InputError produce "need_different_psw".
         */
        public static final String myInputErrorNeedDifferentPsw = "my_input_error_need_different_psw";
        /**
         * The three keys from here to myGetCodeResend share the stem "my_get_code_". CountDownText
         * splits into "count_down_text".
         */
        public static final String myGetCodeSuccess = "my_get_code_success";
        public static final String myGetCodeCountDownText = "my_get_code_count_down_text";
        public static final String myGetCodeResend = "my_get_code_resend";
        /**
         * "my_user_agreement_tip" extends the text of myUserAgreement, "my_user_agreement",
         * declared much later. myUserAgreementTitle extends the same text too.
         */
        public static final String myUserAgreementTip = "my_user_agreement_tip";
        // 获取验证码
        public static final String myRegisterCapture = "my_register_capture";
        /**
         * NotSame becomes "not_same", appended to "my_input_error_psw_".
         */
        public static final String myInputErrorPswNotSame = "my_input_error_psw_not_same";
        public static final String myResetPswSuccess = "my_reset_psw_success";
        public static final String myNoSim = "my_no_sim";
        /**
         * "my_copy_success" differs from myCopyOrderSuccess's "my_copy_order_success" by the
         * inserted "order" segment.
         */
        public static final String myCopySuccess = "my_copy_success";

        // 发现新版本
        public static final String myNewVersionFound = "my_new_version_found";
        // 稍后再说
        public static final String myUpdateLater = "my_update_later";
        // 立即更新
        public static final String myUpdateRightNow = "my_update_right_now";

        // 账号中心
        public static final String myCenterAccount = "my_center_account";
        // 消息中心
        public static final String myCenterMessage = "my_center_message";
        // 奖励中心
        public static final String myCenterGift = "my_center_gift";
        // 帮助
        public static final String myCenterHelp = "my_center_help";

        // 原价
        public static final String myOrigin = "my_origin";
        // 选择代金券
        public static final String mySelectVoucher = "my_select_voucher";
        // 总价
        public static final String myOrderPrice = "my_order_price";
        // 为你节省
        public static final String mySaveForYou = "my_save_for_you";

        /**
         * Extends "my_center_account" with "_verify". myCenterAccountBind,
         * myCenterAccountChangeBind and myCenterAccountQueryRecords extend it in the same way.
         */
        public static final String myCenterAccountVerify = "my_center_account_verify";

        // 价格
        public static final String myPriceTip = "my_price_tip";
        // 代金券的文字提示
        public static final String myVoucherCouponTip = "my_voucher_coupon_tip";
        // 折扣券的文字提示
        public static final String myVoucherDiscountTip= "my_voucher_discount_tip";
        // 折扣券中带上限额的文字提示
        public static final String myVoucherDiscountWithMaxTip= "my_voucher_discount_with_max_tip";

        // 修改登录密码
        public static final String myChangeLoginPsw = "my_change_login_psw";

        // 复制订单号成功
        public static final String myCopyOrderSuccess= "my_copy_order_success";

        /**
         * There is no space before "=", which has no effect in Java. The value is
         * "my_find_password_warm_tip".
         */
        public static final String myFindPasswordWarmTip= "my_find_password_warm_tip";
        /**
         * The trailing digit 1 becomes its own segment, "content_1", not "content1". The next key
         * follows the same rule with 2.
         */
        public static final String myFindPasswordWarmTipContent1= "my_find_password_warm_tip_content_1";
        public static final String myFindPasswordWarmTipContent2= "my_find_password_warm_tip_content_2";

        // 系统未知错误
        public static final String myStringErrorUnknown = "my_string_error_unknown";
        // JSON解析错误
        public static final String myStringErrorJsonParse = "my_string_error_json_parse";
        // 收到空数据
        public static final String myStringErrorReceiveNullData = "my_string_error_receive_null_data";
        // 网络无法连接
        public static final String myStringErrorNetworkDisconnected = "my_string_error_network_disconnected";
        // 请求失败
        public static final String myStringErrorRequestFail = "my_string_error_request_fail";
        // 请求参数错误
        public static final String myStringErrorRequestParam = "my_string_error_request_param";
        // 订单号重复
        public static final String myStringErrorOrdernumRepeat = "my_string_error_ordernum_repeat";
        // 支付密码验证错误
        public static final String myStringErrorEpayPswWrong = "my_string_error_epay_psw_wrong";

        // 已使用
        public static final String myVoucherUsed = "my_voucher_used";
        // 已过期
        public static final String myVoucherExpired = "my_voucher_expired";
        // 可用
        public static final String myVoucherAvailable = "my_voucher_available";
        // 代金券
        public static final String myVoucher = "my_voucher";

        // 绑定成功提示
        public static final String myBindSuccessTip = "my_bind_success_tip";
        // 知道了
        public static final String myGotIt = "my_got_it";

        // 解除绑定手机
        public static final String myUnbindDialogTitle = "my_unbind_dialog_title";
        //请谨慎操作
        public static final String myUnbindDialogMsg = "my_unbind_dialog_msg";
        //确认更换绑定
        public static final String myUnbindDialogBtnText = "my_unbind_dialog_btn_text";
        //绑定手机
        public static final String myBindTitle = "my_bind_title";
        //现在去解绑
        public static final String myUnbind = "my_unbind";
        //说明
        public static final String myUnbindExplain = "my_unbind_explain";
        //解绑确认
        public static final String myUnbindCheck = "my_unbind_check";
        //确认更换绑定
        public static final String myUnbindSuccessBtnText = "my_unbind_success_btn_text";
        //修改登录密码成功
        public static final String myChangeLoginPswSuccess = "my_change_login_psw_success";

        //自动登录的时候提示
        public static final String myAutoLoginAccount = "my_auto_login_account";
        // 已选择优惠券
        public static final String myVoucherSelected = "my_voucher_selected";
        // 不使用优惠券，直接支付
        public static final String myPayDirectly = "my_pay_directly";
        //退出支付
        public static final String myExitPay = "my_exit_pay";
        //你确定要取消支付吗？
        public static final String myExitPayMsg = "my_exit_pay_msg";
        //取消
        public static final String myExitPayNegative = "my_exit_pay_negative";
        //确定
        public static final String myExitPayPositive = "my_exit_pay_positive";
        // 获取支付列表错误提示
        public static final String myGetPayListErrorTip = "my_get_pay_list_error_tip";
        // "退出"
        public static final String myExit = "my_exit";
        /**
         * Id becomes "id" and Null becomes "null", giving "my_server_id_null".
         */
        public static final String myServerIdNull = "my_server_id_null";

        /**
         * "my_pay_center" reverses the word order of the "my_center_*" keys, so it does not share
         * their stem.
         */
        public static final String myPayCenter = "my_pay_center";

        // "立即安装"
        public static final String myInstallRightNow = "my_install_right_now";
        // "进入游戏"
        public static final String myEnterGame = "my_enter_game";
        // "退出游戏"
        public static final String myExitGame = "my_exit_game";
        // "正在下载..."
        public static final String myDownloading = "my_downloading";
        // "游戏下载未完成"
        public static final String myDownloadCancelTip = "my_download_cancel_tip";
        // 取消下载并进入游戏
        public static final String myDownloadCancelAndEnterGame = "my_download_cancel_and_enter_game";
        // "继续下载"
        public static final String myContinueDownload = "my_continue_download";
        // 下载完成提示
        public static final String myDownloadCompleteTip = "my_download_complete_tip";
        // "重试"
        public static final String myRetry = "my_retry";
        // 下载中断
        public static final String myDownloadInterrupt = "my_download_interrupt";
        // 下载中断提示
        public static final String myDownloadInterruptTip = "my_download_interrupt_tip";
        // "暂停"
        public static final String myPause = "my_pause";
        // "下载已暂停"
        public static final String myDownloadPause = "my_download_pause";
        // 使用移动网络下载的提示
        public static final String myDownloadByMobileNetwork = "my_download_by_mobile_network";

        // 请输入姓名~
        public static final String myInputErrorNameEmpty = "my_input_error_name_empty";
        // "请输入身份证号码~"
        public static final String myInputErrorIdEmpty = "my_input_error_id_empty";
        // "验证成功"
        public static final String myVerifySuccess = "my_verify_success";
        // 绑定手机提示
        public static final String myCenterBindPhoneTip = "my_center_bind_phone_tip";
        // "立即绑定"
        public static final String myCenterAccountBind = "my_center_account_bind";
        // 更换绑定
        public static final String myCenterAccountChangeBind = "my_center_account_change_bind";
        // "用户协议"
        public static final String myUserAgreementTitle = "my_user_agreement_title";
        // 离开本页并进入游戏
        public static final String myExitTip = "my_exit_tip";
        // "绑定手机成功"
        public static final String myBindPhoneSuccess= "my_bind_phone_success";

        // 成功
        public static final String myStateSuccess= "my_state_success";
        // 失败
        public static final String myStateFail= "my_state_fail";
        /**
         * "query_records" is appended to the "my_center_account_" stem used by the other
         * account-center keys.
         */
        public static final String myCenterAccountQueryRecords= "my_center_account_query_records";

            /**
             * The extra indentation on this run of fields has no effect in Java. They remain
             * members of StringIds like the rest.
             */
            public static final String myExternalStorageUnavailable= "my_external_storage_unavailable";
            /**
             * "my_choose_pic" is a prefix of the next key's text, "my_choose_pic_cancel". Both are
             * independent constants.
             */
            public static final String myChoosePic= "my_choose_pic";
            public static final String myChoosePicCancel= "my_choose_pic_cancel";
            public static final String myCompressingPic= "my_compressing_pic";
            public static final String myFetchPicFail= "my_fetch_pic_fail";
            public static final String myWrongPicFormat= "my_wrong_pic_format";
            /**
             * The three permission-dialog keys share "my_permission_dialog_" and end in title,
             * request or setting.
             */
            public static final String myPermissionDialogTitle= "my_permission_dialog_title";
            public static final String myPermissionDialogRequest= "my_permission_dialog_request";
            public static final String myPermissionDialogSetting= "my_permission_dialog_setting";
            /**
             * "my_permission_tips_init" starts the "my_permission_tips_" stem that the following
             * Before, Rational and Missing keys extend.
             */
            public static final String myPermissionTipsInit= "my_permission_tips_init";
        // 申请存储空间权限前的说明
        public static final String myPermissionTipsBeforeExternalStorage= "my_permission_tips_before_external_storage";
        // 存储空间权限被拒绝后的说明
        public static final String myPermissionTipsRationalExternalStorage= "my_permission_tips_rational_external_storage";
        // 缺少存储空间权限的说明
        public static final String myPermissionTipsMissingExternalStorage= "my_permission_tips_missing_external_storage";
        // 申请通话状态权限前的说明
        public static final String myPermissionTipsBeforeReadPhoneState= "my_permission_tips_before_read_phone_state";
        /**
         * Follows the Before/Rational/Missing triple used for external storage. Here the ending is
         * "read_phone_state".
         */
        public static final String myPermissionTipsRationalReadPhoneState= "my_permission_tips_rational_read_phone_state";
        // 缺少通话状态权限的说明
        public static final String myPermissionTipsMissingReadPhoneState= "my_permission_tips_missing_read_phone_state";

        // 缺少读写权限的提示
        public static final String myPermissionLackTipsRw = "my_permission_lack_tips_rw";

        // "￥"
        public static final String myPriceSymbol = "my_price_symbol";
        // "确认支付"
        public static final String mySureToPay = "my_sure_to_pay";

        // 确认支付（带 ￥ 符号）
        public static final String mySureToPayWithSymbol = "my_sure_to_pay_with_symbol";

        // "提交"
        public static final String mySubmit = "my_submit";
        // 提交失败
        public static final String mySubmitFail = "my_submit_fail";
        // 提交失败说明
        public static final String mySubmitFailMsg = "my_submit_fail_msg";
        /**
         * "my_cancel_request" begins with the same segment as myCancel, "my_cancel", but is a
         * separate key.
         */
        public static final String myCancelRequest = "my_cancel_request";
        //奖励绑定成功
        public static final String myRewardBindSuccess= "my_reward_bind_success";
        //奖励已绑定
        public static final String myRewardBindAlready= "my_reward_bind_already";

            // 正在查询代金券
            public static final String myQueryingVoucher = "my_querying_voucher";
            /**
             * myNoVoucher and myHasVoucher differ only in the first word, giving "my_no_voucher"
             * and "my_has_voucher".
             */
            public static final String myNoVoucher = "my_no_voucher";
            public static final String myHasVoucher = "my_has_voucher";
            // 支付说明
            public static final String myPayDesc = "my_pay_desc";
            // 查询优惠券失败
            public static final String myQueryVoucherFail = "my_query_voucher_fail";
            // 关闭
            public static final String myClose = "my_close";
            // "支付宝支付"
            public static final String myTitleAlipay = "my_title_alipay";
            // "财付通支付"
            public static final String myTitleTenpay = "my_title_tenpay";

        // 微信支付失败
        public static final String myWechatPayFail = "my_wechat_pay_fail";

        // 支付失败
        public static final String myPayFail = "my_pay_fail";
        // 支付取消
        public static final String myPayCancel = "my_pay_cancel";
        // 价格有误
        public static final String myPriceError = "my_price_error";

        /**
         * "my_switch_account_tip" and myExitGameTip's "my_exit_game_tip" both end in "_tip".
         */
        public static final String mySwitchAccountTip= "my_switch_account_tip";
        public static final String myExitGameTip = "my_exit_game_tip";

        /**
         * The five float string keys share "my_float_". DrawableIds uses the different stem
         * "my_float_item_" for its entries with similar names.
         */
        public static final String myFloatAccount = "my_float_account";
        public static final String myFloatMsg = "my_float_msg";
        public static final String myFloatGift = "my_float_gift";
        /**
         * No spaces around "=", which has no effect. The value still follows the rule:
         * "my_float_voucher".
         */
        public static final String myFloatVoucher="my_float_voucher";
        public static final String myFloatHelp = "my_float_help";

        /**
         * myErrorNotInit and myErrorNotLogin use the stem "my_error_", not the "my_string_error_"
         * stem used by the network and parse errors.
         */
        public static final String myErrorNotInit = "my_error_not_init";
        public static final String myErrorNotLogin = "my_error_not_login";
        /**
         * "my_init_fail_tip" and myInitRetry's "my_init_retry" share "my_init_".
         */
        public static final String myInitFailTip = "my_init_fail_tip";
        public static final String myInitRetry = "my_init_retry";

        /**
         * "my_switch_account_fail" shares the stem "my_switch_account_" with mySwitchAccountTip
         * above.
         */
        public static final String mySwitchAccountFail = "my_switch_account_fail";

        /**
         * Uses "psw", as in "my_find_psw_title". The warm-tip keys above spell the same idea as
         * "find_password".
         */
        public static final String myFindPswTitle = "my_find_psw_title";
        /**
         * A single word after my gives "my_unknown". It is distinct from myStringErrorUnknown's
         * "my_string_error_unknown".
         */
        public static final String myUnknown = "my_unknown";

        //未选中充值记录时无法提现的提示
        public static final String myWithdrawSelectNoneTip= "my_withdraw_select_none_tip";
        //提现成功
        public static final String myWithdrawSuccess= "my_withdraw_success";
        //提现记录
        public static final String myWithdrawRecordTitle= "my_withdraw_record_title";

        //错误码
        public static final String myStringErrorData = "my_string_error_data";

        //微信未安装
        public static final String myErrorWechatNotInstall = "my_error_wechat_not_install";
        //微信登录失败
        public static final String myErrorWechatLoginFail = "my_error_wechat_login_fail";
        //获取不到服务器或角色信息
        public static final String myErrorNoServerOrRole="my_error_no_server_or_role";

        //现在去绑定
        public static final String myBindNow = "my_bind_now";
        //未绑定手机离开本页的提醒
        public static final String myBindWarning = "my_bind_warning";
        //绑定手机提示
        public static final String myBindSuccessTip2= "my_bind_success_tip_2";
        //奖励验证成功
        public static final String myRewardVerifySuccess = "my_reward_verify_success";
        //奖励验证已验证
        public static final String myRewardVerifyAlready = "my_reward_verify_already";
        //奖励领取
        public static final String myRewardFetch = "my_reward_fetch";

        /**
         * LowTarget adds "low_target" into the "my_permission_" stem and ends in "exit_tip".
         */
        public static final String myPermissionLowTargetExitTip="my_permission_low_target_exit_tip";
        /**
         * "my_install_fail" is a prefix of myInstallFailTip's text, declared later as
         * "my_install_fail_tip".
         */
        public static final String myInstallFail = "my_install_fail";
        /**
         * "my_float_tip" is a string key. LayoutIds.myFloatTipPop ("my_float_tip_pop") and the
         * DrawableIds tip backgrounds carry longer text.
         */
        public static final String myFloatTip = "my_float_tip";

        // 安装游戏标题
        public static final String myInstallAppTitle = "my_install_app_title";

        // 下载并安装
        public static final String myDownloadAndInstall = "my_download_and_install";

        // 安装这款游戏需要下载游戏安装包
        public static final String myInstallAppNeedUpdate = "my_install_app_need_update";

        // 请求失败
        public static final String myRequestFail = "my_request_fail";

        // 登录失败
        public static final String myLoginFail = "my_login_fail";

        // 同意注册即代表已阅读并同意用户协议与隐私政策
        public static final String myAgreeToRegister = "my_agree_to_register";

        // 用户协议
        public static final String myUserAgreement = "my_user_agreement";

        // 隐私政策
        public static final String myPrivacyPolicy = "my_privacy_policy";

        // 服务协议及隐私保护指引
        public static final String myPrivacyPolicyTitle = "my_privacy_policy_title";

        // 安装失败说明
        public static final String myInstallFailTip = "my_install_fail_tip";

        // 实名信息验证已通过
        public static final String myTouristVerifiedTip = "my_tourist_verified_tip";

        // 欢迎回来，亲爱的游客~
        public static final String myWelcomeBackTourist = "my_welcome_back_tourist";

        // 游客账号;
        public static final String myAccountTourist = "my_account_tourist";

        // 实名验证说明
        public static final String myVerifyHelp = "my_verify_help";

        // 实名验证提示
        public static final String myVerifyHint = "my_verify_hint";

        // 申请提现
        public static final String myWithdrawTitle = "my_withdraw_title";

        // 提现标题文字
        public static final String myWithdrawTitleText = "my_withdraw_title_text";

        // 提现规则提示
        public static final String myWithdrawTip = "my_withdraw_tip";

        // 了解更多>>
        public static final String myWithdrawTipMore = "my_withdraw_tip_more";

        // 选择券后可提现：
        public static final String myWithdrawDialogTitle = "my_withdraw_dialog_title";
    }


    /**
     * 图片资源key，命名规则：my_ + {drawable} + {value}
     */
    public static final class DrawableIds {

        /**
         * Drawable keys carry no kind word. Selector and Shape stay as ordinary segments, as in
         * "my_selector_btn" and "my_shape_btn_forbidden".
         */
        public static final String mySelectorBtn = "my_selector_btn";
        public static final String myShapeBtnForbidden = "my_shape_btn_forbidden";
        /**
         * myTitleBack and myTitleClose share "my_title_". ViewIds.myTitleTv ("my_title_tv") uses
         * the same stem in another group.
         */
        public static final String myTitleBack = "my_title_back";
        public static final String myTitleClose = "my_title_close";
        /**
         * Checked and Unchecked are whole words, giving "checkbox_checked" and
         * "checkbox_unchecked". Checkbox is one segment because the field writes it with one
         * capital.
         */
        public static final String myCheckboxChecked = "my_checkbox_checked";
        public static final String myCheckboxUnchecked = "my_checkbox_unchecked";
        /**
         * The account-center items come in unselected/selected pairs for account, msg, gift and
         * help. Each pair differs only in its last segment.
         */
        public static final String myCenterItemAccountUnselected = "my_center_item_account_unselected";
        public static final String myCenterItemAccountSelected = "my_center_item_account_selected";
        public static final String myCenterItemMsgUnselected = "my_center_item_msg_unselected";
        public static final String myCenterItemMsgSelected = "my_center_item_msg_selected";
        public static final String myCenterItemGiftUnselected = "my_center_item_gift_unselected";
        public static final String myCenterItemGiftSelected = "my_center_item_gift_selected";
        public static final String myCenterItemHelpUnselected = "my_center_item_help_unselected";
        public static final String myCenterItemHelpSelected = "my_center_item_help_selected";
        /**
         * Tab backgrounds pair "selected" with "normal". The normal form for the middle tab,
         * myTabMiddleBgNormal, is declared further down the class.
         */
        public static final String myTabFirstBgSelected = "my_tab_first_bg_selected";
        public static final String myTabFirstBgNormal = "my_tab_first_bg_normal";
        public static final String myTabMiddleBgSelected = "my_tab_middle_bg_selected";
        /**
         * The float-item keys here (account, forum, gift) and the later help, message and voucher
         * keys all share "my_float_item_".
         */
        public static final String myFloatItemAccount = "my_float_item_account";
        public static final String myFloatItemForum = "my_float_item_forum";
        public static final String myFloatItemGift = "my_float_item_gift";
        /**
         * The pay icons share "my_pay_". UnionPay splits into "union_pay", and Weixin stays a
         * single segment.
         */
        public static final String myPayAlipay = "my_pay_alipay";
        public static final String myPayWeixin = "my_pay_weixin";
        public static final String myPayUnionPay = "my_pay_union_pay";
        // 财付通图标
        public static final String myPayTenpay = "my_pay_tenpay";
        // 支付完成图标
        public static final String myPayFinishIv = "my_pay_finish_iv";

        // 辅助浮标-左侧背景
        public static final String myHostShapeFloatBgLeft = "my_host_shape_float_bg_left";

        // 辅助浮标-右侧背景
        public static final String myHostShapeFloatBgRight = "my_host_shape_float_bg_right";

        // 辅助浮标-右侧小浮标图标
        public static final String myFloatSmallRightNormal = "my_float_small_right_normal";

        // 辅助浮标-左侧小浮标图标
        public static final String myFloatSmallLeftNormal = "my_float_small_left_normal";

        // 辅助浮标-右侧小浮标图标（有提示红点）
        public static final String myFloatSmallRightMark = "my_float_small_right_mark";

        // 辅助浮标-主浮标（有提示红点）
        public static final String myFloatMainMark = "my_float_main_mark";

        // 辅助浮标-主浮标
        public static final String myFloatMainNormal = "my_float_main_normal";

        // 辅助浮标-左侧小浮标（有提示红点）
        public static final String myFloatSmallLeftMark = "my_float_small_left_mark";

        // 辅助浮标-提示框-左侧
        public static final String myFloatTipBgLeft = "my_float_tip_bg_left";

        // 辅助浮标-提示框-右侧
        public static final String myFloatTipBgRight = "my_float_tip_bg_right";

        /**
         * Ua stays "ua", as in the ViewIds keys that use the same segment.
         */
        public static final String myShapeBgUa = "my_shape_bg_ua";
        public static final String myShapeBgGray = "my_shape_bg_gray";
        /**
         * A trailing digit becomes its own segment: myShapeBgGray3 gives "my_shape_bg_gray_3" and
         * myShapeBgGray4 gives "my_shape_bg_gray_4".
         */
        public static final String myShapeBgGray3 = "my_shape_bg_gray_3";
        public static final String myShapeBgGray4 = "my_shape_bg_gray_4";

        // 账号中心tab-中间
        public static final String myTabMiddleBgNormal = "my_tab_middle_bg_normal";

        // 账号中心tab-末尾
        public static final String myTabEndBgSelected = "my_tab_end_bg_selected";

        // 账号中心tab-末尾
        public static final String myTabEndBgNormal = "my_tab_end_bg_normal";

        // 账号中心tab-选中
        public static final String myTabBgSelected = "my_tab_bg_selected";

        // 账号中心tab-未选中
        public static final String myTabBgUnselected = "my_tab_bg_unselected";

        /**
         * The inner My is converted like any other word, so the text holds a second "my":
         * "my_query_my_voucher_selected".
         */
        public static final String myQueryMyVoucherSelected = "my_query_my_voucher_selected";
        /**
         * Ends in "normal", where the pair on the next two lines uses "unselected". The two pairs
         * do not share a naming scheme.
         */
        public static final String myQueryMyVoucherNormal= "my_query_my_voucher_normal";
        public static final String myVoucherRecordSelected = "my_voucher_record_selected";
        public static final String myVoucherRecordUnselected = "my_voucher_record_unselected";

        // 查询代金券-未选中态
        public static final String myQueryVoucherRecordBgNormal = "my_query_voucher_record_bg_normal";

        // 查询代金券-选中态
        public static final String myQueryVoucherRecordBgSelected = "my_query_voucher_record_bg_selected";

        // 选择代金券-选中态竖屏
        public static final String myVoucherBgSelectedPort = "my_voucher_bg_selected_port";

        // 选择代金券-选中态横屏
        public static final String myVoucherBgSelectedLand= "my_voucher_bg_selected_land";

        // 选择代金券-未选中竖屏
        public static final String myVoucherBgNormalPort = "my_voucher_bg_normal_port";

        // 选择代金券-未选中横屏
        public static final String myVoucherBgNormalLand = "my_voucher_bg_normal_land";

        // 白线框竖屏
        public static final String myVoucherBgWhitePort = "my_voucher_bg_white_port";

        // 白线框横屏
        public static final String myVoucherBgWhiteLand = "my_voucher_bg_white_land";

        // 账号中心代金券-有代金券图片背景
        public static final String myCenterVoucherBg = "my_center_voucher_bg";

        // 账号中心代金券-没有代金券图片背景
        public static final String myCenterVoucherBgNone = "my_center_voucher_bg_none";

        // 描边按钮-紫色，透明背景
        public static final String mySelectorStrokeBtnPurple = "my_selector_stroke_btn_purple";

        // 描边按钮-白色，透明背景
        public static final String mySelectorStrokeBtnWhite = "my_selector_stroke_btn_white";

        // 隐藏密码图标
        public static final String myHidePswIv = "my_hide_psw_iv";

        // 显示密码图标
        public static final String myShowPswIv = "my_show_psw_iv";

        // 辅助浮标-主浮标-帮助
        public static final String myFloatItemHelp = "my_float_item_help";

        // 辅助浮标-主浮标-消息
        public static final String myFloatItemMessage = "my_float_item_message";

        // 辅助浮标-主浮标-代金券
        public static final String myFloatItemVoucher = "my_float_item_voucher";
    }


    /**
     * 布局资源key，命名规则：my_ + {layout} + {value}
     */
    public static final class LayoutIds {

        /**
         * Same text as ViewIds.myTitleBar, "my_title_bar". The LayoutIds group marks this one as
         * the layout key.
         */
        public static final String myTitleBar = "my_title_bar";

        /**
         * The two find-password fragments share "my_fragment_find_psw_" and end in main or change.
         */
        public static final String myFragmentFindPswMain = "my_fragment_find_psw_main";
        public static final String myFragmentFindPswChange = "my_fragment_find_psw_change";

        /**
         * Activity layouts use the stem "my_activity_", and fragments use "my_fragment_".
         */
        public static final String myActivityUpdate = "my_activity_update";

        /**
         * "my_activity_notice" is the shared start of the four notice fragment keys that follow,
         * each with "my_fragment_notice_" plus one word.
         */
        public static final String myActivityNotice = "my_activity_notice";
        // 无下载
        public static final String myFragmentNoticeNormal = "my_fragment_notice_normal";
        // 公告里的预下载游戏列表等基本信息
        public static final String myFragmentNoticePredownload = "my_fragment_notice_predownload";
        // 公告里的消息列表
        public static final String myFragmentNoticeMessage = "my_fragment_notice_message";
        // 公告里的活动列表
        public static final String myFragmentNoticeEvent = "my_fragment_notice_event";


        /**
         * VerifyId splits into "verify_id". ViewIds.myIdEt uses "id" as its own segment too.
         */
        public static final String myActivityVerifyId = "my_activity_verify_id";

        /**
         * The center activity is followed by two fragment keys under "my_fragment_center_".
         */
        public static final String myActivityCenter = "my_activity_center";
        public static final String myFragmentCenterAccount = "my_fragment_center_account";
        /**
         * Webview is written with one capital, so it stays the single segment "webview", unlike
         * ViewIds.myWebView's "web_view".
         */
        public static final String myFragmentCenterWebview="my_fragment_center_webview";

        /**
         * "my_fragment_common_webview" is a prefix of the next key, which appends
         * "_with_title_bar".
         */
        public static final String myFragmentCommonWebview="my_fragment_common_webview";

        /**
         * Eight camel-case words after my give eight segments joined by underscores.
         */
        public static final String myFragmentCommonWebviewWithTitleBar="my_fragment_common_webview_with_title_bar";

        /**
         * Each of these activity keys is "my_activity_" plus the lower-case remainder of the name.
         */
        public static final String myActivityHelp = "my_activity_help";

        /**
         * Shares "common" with the common webview fragments but uses the "my_activity_" stem and
         * "web" instead of "webview".
         */
        public static final String myActivityCommonWeb = "my_activity_common_web";

        // 设置登录密码
        public static final String myActivitySetPsw = "my_activity_set_psw";

        /**
         * "my_activity_bind_phone" is a separate key from myActivityBindCenter's
         * "my_activity_bind_center".
         */
        public static final String myActivityBindPhone = "my_activity_bind_phone";

        /**
         * The query-pay activity and the query-voucher activity share "my_activity_query_".
         */
        public static final String myActivityQueryPay = "my_activity_query_pay";
        // 充值记录
        public static final String myFragmentQueryRecord = "my_fragment_query_record";
        // 充值记录item
        public static final String myQueryItem = "my_query_item";

        /**
         * "my_activity_query_voucher" has a matching fragment key, "my_fragment_query_voucher", on
         * the lines that follow.
         */
        public static final String myActivityQueryVoucher = "my_activity_query_voucher";
        // 我的代金券
        public static final String myFragmentQueryVoucher = "my_fragment_query_voucher";

        // 无充值记录
        public static final String myFragmentQueryNoRecord = "my_fragment_query_no_record";

        // 无代金券
        public static final String myFragmentNoVoucher = "my_fragment_no_voucher";

        // 代金券列表
        public static final String myItemVoucherList = "my_item_voucher_list";

        /**
         * "my_dialog" is a prefix of several other layout keys, such as "my_dialog_download_app"
         * and "my_dialog_custom". Each of those is a separate literal.
         */
        public static final String myDialog = "my_dialog";
        public static final String myLoadingDialog = "my_loading_dialog";
        /**
         * Alert becomes the final segment, after the same "input_error" words the StringIds error
         * keys begin with.
         */
        public static final String myInputErrorAlert = "my_input_error_alert";

        /**
         * "my_account_list_item" extends the next key's text, "my_account_list".
         */
        public static final String myAccountListItem = "my_account_list_item";
        public static final String myAccountList = "my_account_list";

        /**
         * The login activity key is followed by two fragment keys, one for account and one for
         * phone.
         */
        public static final String myActivityLogin = "my_activity_login";

        // 账号登录
        public static final String myFragmentLoginByAccount = "my_fragment_login_by_account";

        // 手机登录
        public static final String myFragmentLoginByPhone = "my_fragment_login_by_phone";

        /**
         * Register has the same activity-plus-two-fragments layout as login, with
         * "my_fragment_register_by_".
         */
        public static final String myActivityRegister = "my_activity_register";

        // 手机号注册
        public static final String myFragmentRegisterByPhone = "my_fragment_register_by_phone";

        // 账号注册
        public static final String myFragmentRegisterByAccount = "my_fragment_register_by_account";

        /**
         * Ends in "find_psw", matching the find-psw fragment keys above.
         */
        public static final String myActivityFindPsw = "my_activity_find_psw";

        /**
         * Begins with "my_dialog_", and DownloadApp splits into "download_app".
         */
        public static final String myDialogDownloadApp = "my_dialog_download_app";

        // ##### 辅助浮标 #####

        // 隐藏区域
        public static final String myFloatHidingArea = "my_float_hiding_area";

        // ##### 游客模式 #####

        // 游客切换游戏模式
        public static final String myFragmentTourist = "my_fragment_tourist";

        // ##### 微信红包 #####

        public static final String myActivityRedPacket = "my_activity_red_packet";

        /**
         * RedPacket splits into "red_packet". This item key and the record item key on the next
         * lines share "my_red_packet_".
         */
        public static final String myRedPacketItem = "my_red_packet_item";

        /**
         * Adds "record" before "item", giving "my_red_packet_record_item".
         */
        public static final String myRedPacketRecordItem = "my_red_packet_record_item";
        // 申请提现
        public static final String myActivityRedPacketWithdraw = "my_activity_red_packet_withdraw";
        // 提现记录
        public static final String myActivityRedPacketRecord = "my_activity_red_packet_record";
        // 列表-底部提示栏目
        public static final String myListViewFooter = "my_list_view_footer";
        // 提现-选择支付宝之后-确认提现
        public static final String myFragmentConfirmRedPacketZfb = "my_fragment_confirm_red_packet_zfb";
        // 提现-选择微信之后-确认提现
        public static final String myFragmentConfirmRedPacketWx = "my_fragment_confirm_red_packet_wx";

        // ##### 绑定中心 #####

        public static final String myActivityBindCenter = "my_activity_bind_center";
        // 未绑定
        public static final String myFragmentBindCenter = "my_fragment_bind_center";
        // 已绑定
        public static final String myFragmentBoundCenter = "my_fragment_bound_center";

        //解绑提示对话框
        public static final String myActivityUnbind = "my_activity_unbind";
        /**
         * The unbind fragment keys share "my_fragment_unbind", and the success variant appends
         * "_success".
         */
        public static final String myFragmentUnbind = "my_fragment_unbind";
        public static final String myFragmentUnbindSuccess = "my_fragment_unbind_success";

        //修改密码
        public static final String myActivityChangePassword = "my_activity_change_password";
        /**
         * Spells "change_login_psw" where its activity key, "my_activity_change_password", uses
         * "change_password".
         */
        public static final String myFragmentChangeLoginPsw = "my_fragment_change_login_psw";
        //自动登录
        public static final String myActivityAutoLogin = "my_activity_auto_login";
        //支付完成界面
        public static final String myActivityPayFinish = "my_activity_pay_finish";
        //优惠券列表对话框
        public static final String myVoucherListDialog = "my_voucher_list_dialog";
        /**
         * Starts with "my_pay_", unlike the voucher list dialog key above, which starts with
         * "my_voucher_".
         */
        public static final String myPayVoucherListItem = "my_pay_voucher_list_item";
        //支付界面
        public static final String myActivityPay = "my_activity_pay";
        /**
         * "my_pay_type_item" is a prefix of the next key, "my_pay_type_item_other".
         */
        public static final String myPayTypeItem = "my_pay_type_item";
        public static final String myPayTypeItemOther = "my_pay_type_item_other";
        //设置账号名称对话框
        public static final String mySetAccountNameDialog = "my_set_account_name_dialog";
        /**
         * "my_navigation_item" is a layout key. ViewIds.myNavigationBar holds the different text
         * "my_navigation_bar".
         */
        public static final String myNavigationItem = "my_navigation_item";
        //小的标题
        public static final String mySmallTitleBar = "my_small_title_bar";
        /**
         * "my_activity_loading" differs from myLoadingDialog's "my_loading_dialog" in both word
         * order and stem.
         */
        public static final String myActivityLoading = "my_activity_loading";
        //支付界面fragment
        public static final String myFragmentPay = "my_fragment_pay";
        /**
         * "my_fragment_other_pay_type" and myFragmentPay's "my_fragment_pay" share only
         * "my_fragment_".
         */
        public static final String myFragmentOtherPayType = "my_fragment_other_pay_type";

        // ##### 自定义宿主 Dialog #####

        public static final String myDialogCustom = "my_dialog_custom";

        // ##### 宿主辅助浮标 #####
        public static final String myHostLayoutFloatMain = "my_host_layout_float_main";
        /**
         * The host float layouts share "my_host_layout_float_" and end in main, menu or item.
         */
        public static final String myHostLayoutFloatMenu = "my_host_layout_float_menu";
        public static final String myHostLayoutFloatItem = "my_host_layout_float_item";
        // 宿主辅助浮标-提示框-文字
        public static final String myFloatTipPop = "my_float_tip_pop";
    }


}
