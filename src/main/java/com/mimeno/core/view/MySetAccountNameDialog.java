/*
 * Shows a dialog that asks for an account name and checks it on submit. An invalid name keeps the
 * dialog open with an error on the field. A valid one closes the dialog, shows a success toast and
 * passes the name to the listener.
 */
package com.mimeno.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mimeno.core.util.RegexUtils;
import com.mimeno.core.util.ResourceUtils;

/**
 * Asks for the account name of a phone registration: at least 6 characters with a letter.
 */
public class MySetAccountNameDialog {

    public static void show(final Activity activity, final AccountNameListener listener) {
        final Dialog dialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "my_style_dialog"));
        View view = ResourceUtils.inflate(activity, "my_set_account_name_dialog", null);
        final EditText nameEt = (EditText) ResourceUtils.findView(view, "my_account_et");
        ResourceUtils.findView(view, "my_submit_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEt.getText().toString().trim();
                // The checks run on the trimmed text in this order: "abc12" fails the length
                // check, "123456" fails the letter rule and "abc123" passes.
                if (name.length() < 6) {
                    nameEt.setError(ResourceUtils.getString(activity, "my_input_error_account_length_wrong"));
                } else if (!RegexUtils.containsLetter(name)) {
                    nameEt.setError(ResourceUtils.getString(activity, "my_input_error_account_format_wrong"));
                } else {
                    // The dialog closes before the listener is called, and the name passed on is
                    // the trimmed one.
                    dialog.dismiss();
                    Toast.makeText(activity, ResourceUtils.getString(activity, "my_set_account_name_success"),
                            Toast.LENGTH_SHORT).show();
                    listener.onAccountNameSet(name);
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    public interface AccountNameListener {
        void onAccountNameSet(String accountName);
    }
}
