/*
 * A RadioGroup that lays its buttons out in wrapped rows, like words in a paragraph, instead of a
 * single line. onMeasure measures every child, splits the children into rows by the width between
 * the paddings, and stores the rows and each row's tallest child in rows and rowHeights. onLayout
 * then places the children from those lists, so it relies on a measure pass having run first.
 */
package com.mimeno.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowRadioGroup extends RadioGroup {

    /**
     * Filled by onMeasure and read by onLayout. Each entry of rowHeights is the height of the
     * matching row, margins included.
     */
    List<List<View>> rows;
    List<Integer> rowHeights;

    public FlowRadioGroup(Context context) {
        this(context, null);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = 0;// 自己测量的高度
        int width = 0;// 自己测量的宽度

        rows = new ArrayList<List<View>>();
        rowHeights = new ArrayList<Integer>();

        List<View> row = new ArrayList<View>();// 定义存放一行元素的 集合
        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = this.getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = this.getChildAt(i);
            // 向子控件传递测量模式和大小
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;// 子控件需要占用的高度
            // A child wraps when it would push the row past the width between the paddings. For
            // example, with 300 pixels free and children 120 wide with margins, the first two fill
            // 240, and the third (360 > 300) starts a new row, so the measured width is 240 plus
            // padding. A child wider than the whole space closes the current row even when that
            // row is empty.
            if (lineWidth + childWidth > widthSize - this.getPaddingLeft() - this.getPaddingRight()) {// 需要换行
                width = Math.max(width, lineWidth);
                height += lineHeight;// 高度累加

                rowHeights.add(lineHeight);// 保存每行的最大高度

                rows.add(row);// 一行元素 保存
                row = new ArrayList<View>();// 新建集合 用于存储下一行元素
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {// 不需要换行
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            row.add(child);
            // The last child's row is not closed inside the loop, so its height and width are
            // added here.
            if (i == cCount - 1) {
                height += lineHeight;
                width = Math.max(lineWidth, width);
            }
        }
        // The final row is stored after the loop; with no children this leaves one empty row of
        // height 0.
        rowHeights.add(lineHeight);// 保存最后一行的最大高度
        rows.add(row);
        // 算上自身的padding
        width += this.getPaddingLeft() + this.getPaddingRight();
        height += this.getPaddingTop() + this.getPaddingBottom();
        // The width uses its own wrapped size with AT_MOST and the given size otherwise; the height
        // uses the given size only with EXACTLY and its own wrapped size otherwise.
        this.setMeasuredDimension((widthMode == MeasureSpec.AT_MOST) ? width : widthSize,
                (heightMode == MeasureSpec.EXACTLY) ? heightSize : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = this.getPaddingLeft();
        int top = this.getPaddingTop();
        int rc = rows.size();
        for (int i = 0; i < rc; i++) {
            List<View> row = rows.get(i);
            int rowHeight = rowHeights.get(i);
            int cc = row.size();
            for (int j = 0; j < cc; j++) {
                View child = row.get(j);
                // Gone children take no horizontal space when placed.
                if (child.getVisibility() == View.GONE) {// 忽略掉隐藏的子控件
                    continue;
                }
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                // 摆放子控件
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                int cr = cl + child.getMeasuredWidth();
                int cb = ct + child.getMeasuredHeight();
                child.layout(cl, ct, cr, cb);
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Each row starts again at the left padding, and top moves down by that row's tallest
            // height.
            left = this.getPaddingLeft();
            top += rowHeight;
        }
    }
}
