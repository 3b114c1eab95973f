/*
 * A title bar view with a left control (icon or text), a centre title and a right control (icon or
 * text); its setters return the bar so calls can be chained. The constructor inflates the layout
 * named by getLayoutName, keeps the five child views and routes clicks on the four controls to
 * onClick. onClick fans each side out to every listener method of that side. Many setters are
 * other names for one operation and delegate to it. The listener is attached through init or setup
 * and may be absent.
 */
package com.mimeno.core.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimeno.core.util.ResourceUtils;

/**
 * The pages' title bar: a left (back) control, a title and a right (close or text) control. The
 * screens name its setters and listener methods in several ways; each name is here.
 */
public class SmallTitleBar extends LinearLayout implements View.OnClickListener {

    private ImageView leftIv;
    private TextView leftTv;
    private TextView centerTv;
    private ImageView rightIv;
    private TextView rightTv;
    private TitleBarListener listener;

    public SmallTitleBar(Context context) {
        this(context, null);
    }

    public SmallTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLayoutName runs inside the superclass constructor, before any subclass field is set,
        // so an override must return a value that needs none of them, as TitleBar's constant does.
        View root = ResourceUtils.inflate(context, getLayoutName(), this);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        leftIv = (ImageView) ResourceUtils.findView(root, "my_title_bar_left_iv");
        leftTv = (TextView) ResourceUtils.findView(root, "my_title_bar_left_tv");
        centerTv = (TextView) ResourceUtils.findView(root, "my_title_bar_center_tv");
        rightIv = (ImageView) ResourceUtils.findView(root, "my_title_bar_right_iv");
        rightTv = (TextView) ResourceUtils.findView(root, "my_title_bar_right_tv");
        leftIv.setOnClickListener(this);
        leftTv.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }

    protected String getLayoutName() {
        return "my_small_title_bar";
    }

    /**
     * Only the listener is kept; a second call replaces it, and null turns click handling off.
     */
    public SmallTitleBar init(Activity activity, TitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    public SmallTitleBar setup(Activity activity, TitleBarListener listener) {
        return init(activity, listener);
    }

    @Override
    public void onClick(View v) {
        // Clicks before init, or after init with a null listener, do nothing.
        if (listener == null) {
            return;
        }
        // The icon and the text on one side act the same. Any registered control that is not on
        // the left counts as right. The names are called in this fixed order, so a page
        // implementing two of them gets both, in the listed order.
        if (v == leftIv || v == leftTv) {
            listener.onTitleBack();
            listener.onLeftClick();
            listener.onTitleBarBackClick();
            listener.onLeftButtonClick();
            listener.onBackButtonClick();
            listener.onBackClick();
            listener.onBackClicked();
        } else {
            listener.onTitleRight();
            listener.onRightClick();
            listener.onTitleBarRightClick();
            listener.onRightButtonClick();
            listener.onCloseClick();
            listener.onCloseClicked();
            listener.onCancel();
        }
    }

    /**
     * All show and hide setters go through here; hiding uses GONE, so a hidden control frees its
     * space.
     */
    private SmallTitleBar visible(View view, boolean visible) {
        view.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    // ---- left: the back arrow, or a text ----

    public SmallTitleBar setBackVisible(boolean visible) {
        return visible(leftIv, visible);
    }

    public SmallTitleBar showBackButton(boolean visible) {
        return setBackVisible(visible);
    }

    public SmallTitleBar hideBackButton() {
        return setBackVisible(false);
    }

    public SmallTitleBar setLeftVisible(boolean visible) {
        return setBackVisible(visible);
    }

    public SmallTitleBar showLeftButton(boolean visible) {
        return setBackVisible(visible);
    }

    public SmallTitleBar showLeftIcon(boolean visible) {
        return setBackVisible(visible);
    }

    /**
     * Changing the left icon also makes it visible.
     */
    public SmallTitleBar setLeftIcon(String drawableName) {
        leftIv.setImageResource(ResourceUtils.getDrawableId(getContext(), drawableName));
        return setBackVisible(true);
    }

    /**
     * The text is shown but the left icon keeps its own visibility, so both can show at once.
     */
    public SmallTitleBar setLeftText(String text) {
        leftTv.setText(text);
        return visible(leftTv, true);
    }

    public SmallTitleBar setLeftTitle(String text) {
        return setLeftText(text);
    }

    // ---- title ----

    public SmallTitleBar setTitle(String title) {
        centerTv.setText(title);
        return this;
    }

    public SmallTitleBar setTitleText(String title) {
        return setTitle(title);
    }

    public SmallTitleBar setCenterTitle(String title) {
        return setTitle(title);
    }

    // ---- right: the close icon, or a text ----

    public SmallTitleBar setRightVisible(boolean visible) {
        return visible(rightIv, visible);
    }

    public SmallTitleBar showRightButton(boolean visible) {
        return setRightVisible(visible);
    }

    public SmallTitleBar hideRightButton() {
        return setRightVisible(false);
    }

    public SmallTitleBar setCloseVisible(boolean visible) {
        return setRightVisible(visible);
    }

    /**
     * In this bar the icon is replaced without changing its visibility; setRightVisible is needed
     * to show it.
     */
    public SmallTitleBar setRightButtonIcon(String drawableName) {
        rightIv.setImageResource(ResourceUtils.getDrawableId(getContext(), drawableName));
        return this;
    }

    public SmallTitleBar setRightText(String text) {
        rightTv.setText(text);
        return visible(rightTv, true);
    }

    /**
     * Only the text is hidden; the right icon keeps its own visibility.
     */
    public SmallTitleBar hideRightText() {
        return visible(rightTv, false);
    }

    /**
     * Shows the whole bar, not a single control.
     */
    public SmallTitleBar show() {
        return visible(this, true);
    }

    /**
     * Returns the bar unchanged, since every setter has already taken effect.
     */
    public SmallTitleBar apply() {
        return this;
    }

    /**
     * The left control reaches every left/back method, the right control every right/close one;
     * a page implements the pair it names.
     */
    public interface TitleBarListener {
        default void onTitleBack() {
        }

        default void onLeftClick() {
        }

        default void onTitleBarBackClick() {
        }

        default void onLeftButtonClick() {
        }

        default void onBackButtonClick() {
        }

        default void onBackClick() {
        }

        default void onBackClicked() {
        }

        default void onTitleRight() {
        }

        default void onRightClick() {
        }

        default void onTitleBarRightClick() {
        }

        default void onRightButtonClick() {
        }

        default void onCloseClick() {
        }

        default void onCloseClicked() {
        }

        default void onCancel() {
        }

        /**
         * This bar's onClick never calls it, on either side.
         */
        default void onPayDone() {
        }
    }
}
