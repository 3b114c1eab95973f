/*
 * Collects, as string constants grouped by resource type, the names of layouts, drawables,
 * animations, colors, styles, views and strings that the UI code hands to ResUtils instead of int
 * ids. Each nested holder has only public static final String fields and no methods, and every
 * value starts with the same prefix. Nothing here ties a value to a real resource, so renaming a
 * resource means changing its constant by hand, and the dialogs that use these names only find a
 * mismatch when the lookup runs.
 */
package com.elnodex.ui;

public class ResourceNames {

    /**
     * DIALOG_LAYOUT is inflated by SDKDialogBuilder.create as the body of every SDKDialog, and
     * LOADING_LAYOUT by LoadingDialogBuilder.create; the dialog layout must also contain every
     * view named in ViewIds, since create looks each one up and casts it.
     */
    public static final class LayoutIds {

        // Dialog 布局 id
        public static final String DIALOG_LAYOUT = "sa_dialog";
        // 加载布局 id
        public static final String LOADING_LAYOUT = "sa_loading";

    }

    /**
     * Like every group here these are names, not int ids, so code that needs the drawable itself
     * has to resolve the name first, as the dialogs do through ResUtils for styles and layouts.
     */
    public static final class DrawableIds {

        // 按钮 id
        public static final String SELECTOR_TEXT_BTN = "sa_selector_text_btn";
        // Dialog 本体背景 id
        public static final String SHAPE_DIALOG_BG = "sa_shape_dialog_bg";
        // 加载背景 id
        public static final String SHAPE_LOADING_BG = "sa_shape_loading_bg";
        // 加载旋转图 id
        public static final String LOADING_ROTATE = "sa_loading_rotate";

    }

    /**
     * Kept as a name like the rest; the dialogs in this package do not pass it to ResUtils
     * themselves.
     */
    public static final class AnimIds {

        // 加载旋转动画 id
        public static final String ANIM_LOADING = "sa_anim_loading";

    }

    /**
     * Each value here is its own field name in lower case after the shared prefix, so a value can
     * be read straight off its field name; this pattern does not hold in every other group.
     */
    public static final class ColorIds {

        // 颜色
        public static final String GRAY_AEAEB0 = "sa_gray_aeaeb0";
        public static final String COLOR_MAIN = "sa_color_main";
        public static final String COLOR_PRESSED = "sa_color_pressed";
        public static final String COLOR_FORBIDDEN = "sa_color_forbidden";
        public static final String COLOR_MAIN_DARK = "sa_color_main_dark";
        public static final String TRANSLUCENT = "sa_translucent";
        public static final String TRANSLUCENT_11 = "sa_translucent_11";
        public static final String TRANSLUCENT_33 = "sa_translucent_33";
        public static final String WHITE = "sa_white";
        public static final String BLACK = "sa_black";
        public static final String BLACK_48464C = "sa_black_48464c";
        public static final String BLACK_7F48464C = "sa_black_7f48464c";
        public static final String BLACK_CC48464C = "sa_black_cc48464c";
        public static final String BLACK_0F111A = "sa_black_0f111a";
        public static final String BLACK_181A23 = "sa_black_181a23";
        public static final String BLACK_21232B = "sa_black_21232b";
        public static final String RED_FF3049 = "sa_red_ff3049";
        public static final String ORANGE_FF6600 = "sa_orange_ff6600";
        public static final String GRAY_737373 = "sa_gray_737373";
        public static final String GRAY_CCCCCC = "sa_gray_cccccc";
        public static final String GRAY_EFEFF2 = "sa_gray_efeff2";
        public static final String GRAY_F2F2F2 = "sa_gray_f2f2f2";
        public static final String GRAY_D0D2DB = "sa_gray_d0d2db";

    }

    /**
     * STYLE_DIALOG is resolved with ResUtils.getStyleId and passed as the theme to the SDKDialog
     * constructor, and STYLE_LOADING the same way for LoadingDialog, so changing either value
     * changes the look of every dialog of that kind.
     */
    public static final class StyleIds {

        // Dialog 主题 id
        public static final String THEME_DIALOG = "sa_theme_dialog";
        // 背景透明主题 id
        public static final String THEME_TRANSLUCENT = "sa_theme_translucent";
        // Dialog 样式 id
        public static final String STYLE_DIALOG = "sa_style_dialog";
        // 加载样式 id
        public static final String STYLE_LOADING = "sa_style_loading";
        // 主题 id
        public static final String THEME = "sa_theme";

    }

    /**
     * SDKDialogBuilder.create finds all four of these in the inflated dialog layout and casts each
     * to TextView, so each name must point at a TextView or a subclass; the right button reports
     * BUTTON_POSITIVE to its listener and the left one BUTTON_NEGATIVE.
     */
    public static final class ViewIds {

        // 弹窗内标题 id
        public static final String TITLE_TV = "sa_title_tv";
        // 弹窗内正文信息 id
        public static final String CONTENT_TV = "sa_content_tv";
        // 弹窗内右按钮 id
        public static final String RIGHT_BTN = "sa_right_btn";
        // 弹窗内左按钮 id
        public static final String LEFT_BTN = "sa_left_btn";

    }

    /**
     * Message names grouped by topic under the headings below; SDKDialog reads text through
     * ResUtils.getString with one of these names, so the text itself lives in the string
     * resources, not here.
     */
    public static final class StringIds {

        // 未知失败
        public static final String ERROR_UNKNOWN = "sa_string_error_unknown";
        // 接收数据为空
        public static final String ERROR_NULL_DATA = "sa_string_error_receive_null_data";
        // 网络断开连接
        public static final String ERROR_NETWORK_DISCONNECTED = "sa_string_error_network_disconnected";
        // 请求失败
        public static final String ERROR_REQUEST_FAIL = "sa_string_error_request_fail";
        // 请求参数有误
        public static final String ERROR_REQUEST_PARAM = "sa_string_error_request_param";
        // Json 解析有误
        public static final String ERROR_JSON_PARSE = "sa_string_error_json_parse";

        // 权限获取相关
        // 授权对话框标题
        public static final String PERMISSION_DIALOG_TITLE = "sa_permission_dialog_title";
        // 授权时提示文本
        public static final String PERMISSION_DIALOG_REQUEST = "sa_permission_dialog_request";
        // 授权对话框中的设置文本
        public static final String PERMISSION_DIALOG_SETTING = "sa_permission_dialog_setting";
        // 权限用途合理性说明
        public static final String PERMISSION_RATIONAL_TIPS = "sa_permission_rational_tips";
        // 缺少必要权限后提示
        public static final String PERMISSION_MISSING_TIPS = "sa_permission_missing_tips";
        // 权限获取流程前显示
        public static final String PERMISSION_TIPS_INIT = "sa_permission_tips_init";
        // 读写权限使用前显示
        public static final String PERMISSION_TIPS_BEFORE_EXTERNAL_STORAGE = "sa_permission_tips_before_external_storage";
        // 使用读写权限的合理性提示
        public static final String PERMISSION_TIPS_RATIONAL_EXTERNAL_STORAGE = "sa_permission_tips_rational_external_storage";
        // 缺失读写权限的提示
        public static final String PERMISSION_TIPS_MISSING_EXTERNAL_STORAGE = "sa_permission_tips_missing_external_storage";
        // 获取手机状态权限使用前显示
        public static final String PERMISSION_TIPS_BEFORE_READ_PHONE_STATE = "sa_permission_tips_before_read_phone_state";
        // 使用手机状态权限的合理性提示
        public static final String PERMISSION_TIPS_RATIONAL_READ_PHONE_STATE = "sa_permission_tips_rational_read_phone_state";
        // 缺失手机状态权限的提示
        public static final String PERMISSION_TIPS_MISSING_READ_PHONE_STATE = "sa_permission_tips_missing_read_phone_state";
        // 读写权限不足提示
        public static final String PERMISSION_LACK_TIPS_RW = "sa_permission_lack_tips_rw";
        // 低版本直接退出提示
        public static final String PERMISSION_LOW_TARGET_EXIT_TIP = "sa_permission_low_target_exit_tip";

        // 通用
        public static final String TIPS = "sa_tips";
        /**
         * SURE and CANCEL, together with TIPS above, are the defaults SDKDialog fills in: TIPS for
         * an empty title, SURE for the single confirm button and the right button of
         * showDefaultTwoButtons, CANCEL for its left button.
         */
        public static final String SURE = "sa_sure";
        public static final String CANCEL = "sa_cancel";
        public static final String EXIT = "sa_exit";
        public static final String INIT_FAIL_TIP = "sa_init_fail_tip";
        public static final String NOT_INIT = "sa_not_init";
        public static final String RECONNECT = "sa_reconnect";

        // 游戏
        public static final String EXIT_GAME = "sa_exit_game";

        // 安装
        public static final String INSTALL_FAIL = "sa_install_fail";

        // 广告
        public static final String ERROR_NO_ADS = "sa_error_no_ads";
        /**
         * No dialog helper here picks one of these ad messages by default, so a caller resolves
         * the text and passes it in as the message.
         */
        public static final String ERROR_CODE_ID_NULL = "sa_error_code_id_null";
        public static final String ERROR_LOAD_FAIL = "sa_error_load_fail";
        public static final String ERROR_SHOW_FAIL = "sa_error_show_fail";
        public static final String ERROR_NOT_LOAD = "sa_error_not_load";
        public static final String ERROR_INVALID_ACTIVITY = "sa_error_invalid_activity";
        public static final String ERROR_INVALID_PARAM = "sa_error_invalid_param";

    }

}
