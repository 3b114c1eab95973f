/*
 * Order request that refuses to send the same order id twice. Before executing, it checks a
 * comma-separated list of order ids kept in preferences under "order". An id already in the list
 * fails at once with the repeat-order code; otherwise the id is appended and the request runs. A
 * parser error removes the id again so the order can be retried, while success leaves it recorded.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.OrderParser;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.app.PrefsHelper;
import com.mimeno.core.bean.OrderResult;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.GlobalData;
import com.mimeno.core.error.ErrorMessages;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.StringUtils;

import java.util.Map;

public class OrderRequest extends BaseTask<OrderResult> {
    private static final String TAG = Logger.tagFor(OrderRequest.class.getName());
    private String orderId;

    public OrderRequest(Context context, int requestType, String orderId, ResultCallback<OrderResult> callback) {
        super(context, requestType, callback);
        this.orderId = orderId;
    }

    @Override
    public void execute(Map<String, String> map) {
        // isOrderPending returns true when the request may go ahead. False means the id is already
        // in the saved list, and no request is sent.
        if (!isOrderPending()) {
            deliverErrorCode(ErrorMessages.CODE_ORDERNUM_REPEAT);
            return;
        }
        recordOrder();
        super.execute(map);
    }

    private boolean isOrderPending() {
        // An empty order id always passes, and recordOrder and removeOrder leave the list
        // untouched for it.
        if (StringUtils.isEmpty(orderId)) {
            return true;
        }
        GlobalData globalData = DataManager.getInstance().getGlobalData(context);
        // Requests for these two app ids skip the duplicate check, but recordOrder still appends
        // their order ids.
        if ("10000".equals(globalData.getAppId()) || "10001".equals(globalData.getAppId())) {
            return true;
        }
        String order = PrefsHelper.from(context).getValue("order", "");
        // Matching uses contains on the raw string. With the list "A12," an id "A1" is therefore
        // also treated as already recorded.
        return StringUtils.isEmpty(order) || !order.contains(orderId);
    }

    private void recordOrder() {
        if (StringUtils.isEmpty(orderId)) {
            return;
        }
        String key = "order";
        String order = PrefsHelper.from(context).getValue(key, "");
        StringBuilder builder = new StringBuilder(order);
        if (builder.toString().contains(orderId)) {
            return;
        }
        // Each id is followed by a comma, so "" becomes "A1," and then "A1,B2,".
        order = builder.append(orderId).append(",").toString();
        PrefsHelper.from(context).putString(key, order);
    }

    private void removeOrder() {
        if (StringUtils.isEmpty(orderId)) {
            return;
        }
        String key = "order";
        String order = PrefsHelper.from(context).getValue(key, "");
        if (!order.contains(orderId)) {
            return;
        }
        String remove = orderId + ",";
        // Removing "id," takes out this order's entry, so "A1,B2," minus "A1," gives "B2,".
        order = order.replace(remove, "");
        PrefsHelper.from(context).putString(key, order);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<OrderResult> createParser() {
        return new OrderParser(context, requestType, new ParserCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult result) {
                OrderRequest.this.deliverSuccess(result);
            }

            @Override
            public void onError(int code, String error) {
                // Only parser errors clear the id, and success keeps it. A later request with the
                // same id is then rejected by execute.
                removeOrder();
                OrderRequest.this.deliverError(code, error);
            }
        });
    }


}
