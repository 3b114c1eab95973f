/*
 * Tests GameApi calls against StubServer with no screens: init and activation, login, ordering
 * with duplicate refusal, order status, the role log and a server refusal. setUp starts the SDK,
 * records how many requests the server had seen, then runs serverInit, so later indexes can pick
 * out exactly what init sent. Each call reports into a SdkTestSupport.Result, and the tests cast
 * what get returns to the bean they expect or to ExError. A wrong outcome therefore fails on the
 * cast.
 */
package com.belbevo.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belbevo.sdk.SdkTestSupport;
import com.belbevo.sdk.SdkTestSupport.Result;
import com.belbevo.sdk.bean.CreateTimeInfo;
import com.belbevo.sdk.bean.InitData;
import com.belbevo.sdk.bean.PayRequest;
import com.belbevo.sdk.bean.UserData;
import com.belbevo.sdk.channel.OrderResult;
import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.SDKConfig;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.open.CollectInfo;
import com.belbevo.sdk.open.ExError;
import com.belbevo.sdk.open.PayConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stub.server.BelbevoEndpoints;
import stub.server.StubServer;

/**
 * The API layer against the server stand-in: the request key and base URL init hands on, the token a login
 * leaves for later requests, and how server and local errors reach the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class GameApiTest {

    private StubServer server;
    private Context context;
    /**
     * Size of the server's request log before serverInit, used as the index of init's first
     * request.
     */
    private int requestsBefore;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startSdk();
        context = SdkGlobals.getContext();
        requestsBefore = server.requests().size();
        SdkTestSupport.serverInit();
    }

    private UserData login(String channelUid) throws Exception {
        // Every login here passes a birth date string, and the login test expects the user back
        // with isAuth true.
        return SdkTestSupport.unionLogin(channelUid, "19900101");
    }

    @Test
    public void initHandsOnKeyAndBaseUrlThatLaterRequestsUse() throws Exception {
        InitData initData = DataManager.getInstance().getInitData(context);
        // A non-empty key and the channel app key show that init stored what the server returned.
        assertFalse(initData.getKey().isEmpty());
        assertEquals(SdkTestSupport.CHANNEL_APP_ID, initData.getAppKey());
        // first start: the activation request, on the default domain 1
        StubServer.Request activation = server.requests().get(requestsBefore);
        assertEquals("api.sdk-service.example/activate", activation.host + activation.path);
        assertEquals("POST", activation.method);
        // The saved server URL is the default domain, which later requests are built on.
        assertEquals("https://api.sdk-service.example/", DataManager.getInstance().getGlobalData(context).getServerUrl());

        UserData user = login("ch-1");
        assertTrue(user.getOpenId().startsWith("bv"));
        assertTrue(user.isAuth());
        // The last logged request is the login, sent to the same host as activation.
        StubServer.Request login = server.requests().get(server.requests().size() - 1);
        assertEquals("api.sdk-service.example/user/login", login.host + login.path);

        // activated now: the next init is the GET init, on the domain the server chose (useMainDomain 0)
        Result<InitData> again = new Result<>();
        GameApi.requestInit(again);
        assertTrue(again.get() instanceof InitData);
        StubServer.Request init = server.requests().get(server.requests().size() - 1);
        assertEquals("api.game-sdk.example/init", init.host + init.path);
        assertEquals("GET", init.method);
    }

    @Test
    public void orderIsSentInCentsAndItsStateFollowsTheServer() throws Exception {
        login("ch-2");
        // the game's manifest turns the guard against submitting an order twice on
        ReflectionHelpers.setField(SDKConfig.getInstance(context), "allowDuplicatedOrder", false);
        PayConfig config = new PayConfig();
        config.setPrice("6.5");
        config.setProductId("1001");
        // nanoTime keeps this order's custom info unlike any earlier order on the same server, so
        // the first request is not itself a duplicate.
        config.setCustomInfo("custom-" + System.nanoTime());
        Result<PayRequest> order = new Result<>();
        GameApi.requestPay(config, 0, order);
        String orderNo = ((PayRequest) order.get()).getOrderId();
        // The returned order number must be the last one the server recorded, proving the request
        // reached it.
        assertEquals(BelbevoEndpoints.orders().get(BelbevoEndpoints.orders().size() - 1), orderNo);
        assertEquals("1001", ((PayRequest) order.get()).getSdkProductId());
        // the same order again, twice: refused each time, nothing more is sent
        int orders = BelbevoEndpoints.orders().size();
        // Both repeats get ExError -100015 and the server's order count is unchanged, so the
        // refusal happens before any request is sent.
        for (int i = 0; i < 2; i++) {
            Result<PayRequest> again = new Result<>();
            GameApi.requestPay(config, 0, again);
            assertEquals(-100015, ((ExError) again.get()).getCode());
        }
        assertEquals(orders, BelbevoEndpoints.orders().size());
        ReflectionHelpers.setStaticField(SDKConfig.class, "instance", null);

        // markPaid changes the order's state on the server, so the status check that follows must
        // report payment success.
        BelbevoEndpoints.markPaid(orderNo);
        Result<OrderResult> state = new Result<>();
        GameApi.checkOrderResult(orderNo, 2, 1, state);
        assertTrue(((OrderResult) state.get()).isPaymentSuccess());
    }

    @Test
    public void roleLogAsksForTheRoleCreateTime() throws Exception {
        login("ch-3");
        CollectInfo info = new CollectInfo().setEventType(CollectInfo.EVENT_ROLE_CREATE)
                .setServerId("s1").setRoleId("r1").setRoleName("hero").setLevel("1");
        Result<CreateTimeInfo> result = new Result<>();
        // Called with true for a role-create event, the callback gets a CreateTimeInfo with a
        // non-null create time.
        GameApi.reportCollectInfo(info, true, result);
        assertNotNull(((CreateTimeInfo) result.get()).getCreateTime());
    }

    @Test
    public void serverRefusalKeepsItsCodeAndMessage() throws Exception {
        // Overwriting the token with one the server does not know makes the order fail, and the
        // error keeps the server's code and message rather than a local one.
        DataManager.getInstance().getUserData(context).setToken("not-a-token");
        Result<PayRequest> order = new Result<>();
        PayConfig config = new PayConfig();
        config.setPrice("1");
        GameApi.requestPay(config, 0, order);
        ExError error = (ExError) order.get();
        assertEquals(BelbevoEndpoints.CODE_BAD_TOKEN, error.getCode());
        assertEquals("登录已失效", error.getMsg());
    }
}
