/*
 * A modal loading indicator built through Builder.create, which applies the my_style_loading
 * theme, inflates my_loading_dialog and makes the dialog non-cancelable by back key or outside
 * touch. When SDKConfigs reports isEnableBhMode, the my_loading_bg view is hidden.
 */
package com.mimeno.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mimeno.core.login.SDKConfigs;
import com.mimeno.core.util.ResourceUtils;

public class LoadingDialog extends Dialog {

	private static final boolean ENABLED = false;
	
	public LoadingDialog(Activity context) {
		super(context);

	}

	public LoadingDialog(Activity context, int theme) {
		super(context, theme);

	}

	protected LoadingDialog(Activity context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	@Override
	public void show() {
		super.show();
	}
	
	public static class Builder {

		private Activity activity;
		
		public Builder(Activity activity) {
			this.activity = activity;
		}
		
		public Builder setMessage(String message) {
			return this;
		}
		
		public LoadingDialog create() {
			int styleId = ResourceUtils.getStyleId(activity, "my_style_loading");
			LoadingDialog customProgressDialog = new LoadingDialog(activity, styleId);
			View view = ResourceUtils.inflateView((Context) activity, "my_loading_dialog", (ViewGroup) null);
			View loadingBg = ResourceUtils.findView(view, "my_loading_bg");
			if (SDKConfigs.loadInstance().isEnableBhMode()) {
				ResourceUtils.hideView(loadingBg, false);
			}
			
			customProgressDialog.setContentView(view);
			customProgressDialog.setCanceledOnTouchOutside(false);
			customProgressDialog.setCancelable(false);
			return customProgressDialog;
		}

	}

}
