/*
 * Builds the float menu's items anew on each load. The unread count is read first. Then build
 * assembles account, messages, gifts, vouchers (optional) and help, with labels and icons taken
 * from resources. The button's red dot is the OR of the items' dots, and the result always reaches
 * the callback, even when the count cannot be read.
 */
package com.mimeno.core.login;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.bean.InitData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.floating.FloatData;
import com.mimeno.core.floating.FloatItem;
import com.mimeno.core.floating.FloatStatus;
import com.mimeno.core.util.ResourceUtils;
import com.mimeno.open.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The float menu: the user centre's account, messages and gifts, the vouchers (when the init data
 * enables them) and help. Messages are marked while some are unread, gifts while a gift list is
 * new; the button is marked while an item is.
 */
public class FloatDataLoader {

    public static void load(final Context context, final SimpleCallback<FloatData> callback) {
        BannerManager.getUnreadMessageCount(context, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer unread) {
                // A null or zero count leaves messages unmarked; for example, 3 unread marks them.
                callback.callback(build(context, unread != null && unread > 0));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On failure the menu is still built, with messages unmarked, so the menu never
                // stays empty.
                callback.callback(build(context, false));
            }
        });
    }

    private static FloatData build(Context context, boolean unreadMessages) {
        InitData initData = DataManager.getInstance().getInitData(context);
        List<FloatItem> items = new ArrayList<FloatItem>();
        items.add(item(context, LoginManager.FLOAT_ITEM_ACCOUNT, "my_float_account", "my_float_item_account", false));
        items.add(item(context, LoginManager.FLOAT_ITEM_MESSAGE, "my_float_msg", "my_float_item_message",
                unreadMessages));
        items.add(item(context, LoginManager.FLOAT_ITEM_GIFT, "my_float_gift", "my_float_item_gift",
                ActivityHelper.hasNewGift(context)));
        // Without init data the voucher item is left out. Each item carries its own id, so click
        // handling depends on the id, not on the item's position in the list.
        if (initData != null && initData.isVoucherEnabled()) {
            items.add(item(context, LoginManager.FLOAT_ITEM_VOUCHER, "my_float_voucher", "my_float_item_voucher", false));
        }
        items.add(item(context, LoginManager.FLOAT_ITEM_HELP, "my_float_help", "my_float_item_help", false));
        boolean marked = false;
        for (FloatItem item : items) {
            // For example, if only gifts are new the button is marked; if no item is marked, it is
            // not.
            marked |= item.isShowRedPoint();
        }
        return new FloatData(items, new FloatStatus(marked));
    }

    private static FloatItem item(Context context, int id, String text, String icon, boolean redPoint) {
        // The label and icon are looked up by resource name each time the menu is built.
        return new FloatItem(id, ResourceUtils.getString(context, text), redPoint,
                ResourceUtils.getDrawable(context, icon));
    }
}
