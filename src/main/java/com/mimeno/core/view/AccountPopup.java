/*
 * Shows a dropdown list of saved accounts under an anchor view, and the class is both that list's
 * adapter and the popup's dismiss listener. The host builds it with a listener and calls show.
 * Show first lets the host prepare through onPrepare, then drops the popup below the anchor. Each
 * row's name tap or delete icon reports that row's account back. Dismissal from any cause reaches
 * the host through onDismiss, and setAccounts swaps the list and redraws the rows.
 */
package com.mimeno.core.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mimeno.core.bean.AccountInfo;
import com.mimeno.core.util.ResourceUtils;
import com.mimeno.core.util.ViewHolder;

import java.util.List;

/**
 * The saved accounts under the account field: a tap picks one, the cross deletes it.
 */
public class AccountPopup extends BaseAdapter implements PopupWindow.OnDismissListener {

    private final Activity activity;
    private final View anchor;
    private final Listener listener;
    private final PopupWindow popup;
    private List<AccountInfo> accounts;

    public AccountPopup(Activity activity, View anchor, List<AccountInfo> accounts, Listener listener) {
        this.activity = activity;
        this.anchor = anchor;
        this.accounts = accounts;
        this.listener = listener;
        View content = ResourceUtils.inflate(activity, "my_account_list", null);
        ((ListView) ResourceUtils.findView(content, "my_list_view")).setAdapter(this);
        // The popup takes the anchor's width as measured now, so a later change of the anchor's
        // size is not followed; the final true makes the popup focusable.
        popup = new PopupWindow(content, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setAnimationStyle(ResourceUtils.getStyleId(activity, "my_pop_anim"));
        popup.setOnDismissListener(this);
    }

    public void show() {
        listener.onPrepare();
        popup.showAsDropDown(anchor);
    }

    public void dismiss() {
        popup.dismiss();
    }

    public void setAccounts(List<AccountInfo> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    @Override
    public void onDismiss() {
        listener.onDismiss();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never calls getItem on it.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public AccountInfo getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(activity, convertView, parent, "my_account_list_item");
        // Both click listeners are set anew on every call because a recycled row view would
        // otherwise still report the account it showed before.
        final AccountInfo account = getItem(position);
        TextView name = (TextView) holder.findView("my_account_tv");
        name.setText(account.getUsername());
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAccountSelected(account);
            }
        });
        holder.findView("my_delete_iv").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAccountDelete(account);
            }
        });
        return holder.getRootView();
    }

    public interface Listener {
        void onAccountSelected(AccountInfo account);

        void onAccountDelete(AccountInfo account);

        void onPrepare();

        void onDismiss();
    }
}
