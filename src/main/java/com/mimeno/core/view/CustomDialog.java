/*
 * Builds and shows a one-button prompt dialog: chained setters collect the title, tip, content,
 * warning, logo, colour and gravity, and showDialog applies them to an inflated layout. showDialog
 * checks the activity, fills the views in buildView, then posts show onto the UI thread. Taps on
 * the submit button, the title bar's back arrow and the system back key are passed to a
 * CustomDialogListener. The dialog never dismisses itself, so the listener decides when to call
 * dismiss. setContent, setTip and setSubmitText change views that are already built, so they only
 * work after buildView has run.
 */
package com.mimeno.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.ResourceUtils;
import com.mimeno.core.util.WindowUtil;

/**
 * 提示窗口，通用的点击确定按钮的提示窗口
 */
public class CustomDialog extends Dialog implements View.OnClickListener, SmallTitleBar.TitleBarListener {

    private Activity activity;
    private String title;
    private String tip;

    private String content;
    /**
     * A colour resource id, resolved in buildView through ResourceUtils.getColor; 0 keeps the text
     * colour from the layout.
     */
    private int contentColor;
    private String submitText;
    /**
     * Null keeps the gravity from the layout. It is set by contentGravity, alignStart or
     * alignCenter, and the last of these calls wins.
     */
    private Integer contentGravity;
    /**
     * A drawable resource for the logo; 0 hides the logo view.
     */
    private int logoRes;

    private SmallTitleBar titleBar;
    private ImageView logoIv;
    private TextView tipTv;
    private TextView contentTv;
    private TextView warningTv;
    private Button submitBtn;

    private String warning;
    /**
     * Applied only when above 0, so the default of 0 leaves the theme's dim amount in place.
     */
    private float dimAmount = 0.0f;
    private boolean showTitleBarBack;
    private CustomDialogListener listener;
    /**
     * When true, show keeps the window unfocusable around super.show and runs
     * WindowUtil.adjustWindow on it.
     */
    private boolean useWindowFlags;

    public CustomDialog(Context context) {
        super(context);
        contentColor = 0;
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        contentColor = 0;
    }

    protected CustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        contentColor = 0;
    }

    /**
     * Factory for the usual setup: it applies the my_style_dialog theme and makes the dialog
     * non-cancelable, including touches outside it. setActivity is required because showDialog and
     * buildView both read the stored activity.
     */
    public static CustomDialog create(Activity activity) {
        int styleId = ResourceUtils.getStyleId(activity, "my_style_dialog");
        CustomDialog dialog = new CustomDialog(activity, styleId);
        dialog.setActivity(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public CustomDialog title(String title) {
        this.title = title;
        return this;
    }

    public CustomDialog tip(String tip) {
        this.tip = tip;
        return this;
    }

    public CustomDialog content(String content) {
        this.content = content;
        return this;
    }

    public CustomDialog contentColor(int contentColor) {
        this.contentColor = contentColor;
        return this;
    }

    public CustomDialog contentGravity(int gravity) {
        this.contentGravity = gravity;
        return this;
    }

    public CustomDialog alignStart() {
        this.contentGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        return this;
    }

    public CustomDialog alignCenter() {
        this.contentGravity = Gravity.CENTER;
        return this;
    }

    public CustomDialog submitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public CustomDialog warning(String warning) {
        this.warning = warning;
        return this;
    }

    public CustomDialog logoRes(int res) {
        this.logoRes = res;
        return this;
    }

    public CustomDialog showTitleBarBack(boolean show) {
        this.showTitleBarBack = show;
        return this;
    }

    public CustomDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public CustomDialog setListener(CustomDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public CustomDialog useWindowFlags(boolean useWindowFlags) {
        this.useWindowFlags = useWindowFlags;
        return this;
    }

    //------------ 第二次直接在已有dialog上修改 --------------------------------

    public void setContent(String content) {
        // contentTv stays null until buildView runs, so this call does nothing before showDialog;
        // use content for the first build.
        if (contentTv == null) {
            return;
        }
        contentTv.setText(content);
    }

    public void setTip(String tip) {
        if (tipTv == null) {
            return;
        }
        tipTv.setText(tip);
    }

    public void setSubmitText(String text) {
        if (submitBtn == null) {
            return;
        }
        submitBtn.setText(text);
    }

    public void showDialog() {
        // Nothing is built or shown once the activity is no longer valid.
        if (!ActivityHelper.isActivityValid(activity)) {
            return;
        }
        // buildView runs on the calling thread before show is posted, so the view fields are set
        // when this returns and the set* methods work right away.
        buildView();
        ActivityHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    private void buildView() {
        // Each call inflates a fresh layout and replaces the content view, so calling showDialog
        // again rebuilds the dialog from the current field values.
        View dialogView = ResourceUtils.inflateView((Context) activity, "my_dialog_custom", (ViewGroup) null);
        setContentView(dialogView);
        titleBar = (SmallTitleBar) ResourceUtils.findView(dialogView, "my_title_bar");
        // The dialog registers itself as the TitleBarListener, so the back arrow reaches
        // onBackClick and from there the listener's onBack.
        titleBar.init(activity, this);
        titleBar.showLeftIcon(false).setTitleText(title);
        if (showTitleBarBack) {
            titleBar.showBackButton(true);
        } else {
            titleBar.hideBackButton();
        }

        logoIv = (ImageView) ResourceUtils.findView(dialogView, "my_logo_iv");
        if (logoRes != 0) {
            logoIv.setImageResource(logoRes);
            ResourceUtils.showView(logoIv);
        } else {
            ResourceUtils.hideView(logoIv, true);
        }

        tipTv = (TextView) ResourceUtils.findView(dialogView, "my_tip_tv");
        // An empty or null tip, content or warning hides its view instead of showing a blank line.
        if (TextUtils.isEmpty(tip)) {
            ResourceUtils.hideView(tipTv, true);
        } else {
            tipTv.setText(tip);
            ResourceUtils.showView(tipTv);
        }

        contentTv = (TextView) ResourceUtils.findView(dialogView, "my_content_tv");
        // The scrolling movement method lets long content scroll inside the text view.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (TextUtils.isEmpty(content)) {
            ResourceUtils.hideView(contentTv, true);
        } else {
            ResourceUtils.showView(contentTv);
            contentTv.setText(content);
            if (contentColor != 0) {
                contentTv.setTextColor(ResourceUtils.getColor(ActivityHelper.getContext(), contentColor));
            }
            if (contentGravity != null) {
                contentTv.setGravity(contentGravity);
            }
        }

        warningTv = (TextView) ResourceUtils.findView(dialogView, "my_warning_tv");
        if (TextUtils.isEmpty(warning)) {
            ResourceUtils.hideView(warningTv, true);
        } else {
            warningTv.setText(warning);
            ResourceUtils.showView(warningTv);
        }

        submitBtn = (Button) ResourceUtils.findView(dialogView, "my_submit_btn");
        submitBtn.setText(submitText);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void show() {
        // The window is fetched before show. With useWindowFlags set, the window stays unfocusable
        // during super.show and the WindowUtil adjustment, then is made focusable again so the
        // dialog can take input.
        Window window = getWindow();
        if (useWindowFlags) {
            if (window != null) {
                if (dimAmount > 0.0f) {
                    window.setDimAmount(dimAmount);
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            super.show();
            WindowUtil.adjustWindow(getWindow());
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } else {
            if (dimAmount > 0.0f && window != null) {
                window.setDimAmount(dimAmount);
            }
            super.show();
        }

    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps, as judged by ClickUtils.isFastClick, are dropped, so submit does not
        // fire twice in one burst.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(submitBtn)) {
            submit();
        }
    }

    @Override
    public void onBackClick() {
        if (listener != null) {
            listener.onBack(this);
        }
    }

    @Override
    public void onCloseClick() {
    }

    private void submit() {
        if (listener != null) {
            listener.onSubmit(this);
        }
    }

    /**
     * Only onCancel must be implemented. The defaults send onSubmit to onConfirm, and onBack to
     * onDismiss and then onClose, so a listener can override either the specific callback or the
     * general one.
     */
    public interface CustomDialogListener {

        /**
         * The submit button; a listener may take it as onConfirm.
         */
        default void onSubmit(Dialog dialog) {
            onConfirm(dialog);
        }

        default void onConfirm(Dialog dialog) {
        }

        /**
         * The title bar's back arrow; a listener may take it as onDismiss or onClose.
         */
        default void onBack(Dialog dialog) {
            onDismiss(dialog);
            onClose(dialog);
        }

        default void onDismiss(Dialog dialog) {
        }

        default void onClose(Dialog dialog) {
        }

        void onCancel(Dialog dialog);
    }
}
