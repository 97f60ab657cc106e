/*
 * Robolectric tests of the release network layer: JsonResponse's code rule, YYHttp get and post,
 * PostRequestCDN's per-request URL, NetTask batches, and NetHandle's login and sign checks. Every
 * callback writes into the shared answers list through answer, which prefixes "!" to any answer
 * not delivered on the main looper. So each expected string also proves main-thread delivery.
 * Tests start StubServer, then poll with await until enough answers have arrived.
 */
package com.dralato.release;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.dralato.release.model.UserInfoModel;
import com.dralato.release.net.JsonResponse;
import com.dralato.release.net.NetTask;
import com.dralato.release.net.Request;
import com.dralato.release.net.newnet.PostRequestCDN;
import com.dralato.release.net.newnet.YYHttp;
import com.dralato.release.net.newnet.bean.RError;
import com.dralato.release.net.newnet.bean.RResult;
import com.dralato.release.net.newnet.interfaces.YYNetCallBack;
import com.dralato.release.net.newnet.request.HTTPServer;
import com.dralato.release.platform.NetHandle;
import com.dralato.release.service.LoginService;

import host.AppHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The release layer's rules and error paths under the jobs, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseNetTest {

    /**
     * Synchronized because answer may run on worker threads as well as the main looper; entries
     * keep the order in which answers arrived.
     */
    private final List<String> answers = Collections.synchronizedList(new ArrayList<String>());

    /** Records an answer, marked "!" when it came off the main thread. */
    private void answer(String what) {
        // Looper.myLooper is null on a thread without a looper, which also differs from the main
        // looper, so such threads get the "!" mark too.
        answers.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "!") + what);
    }

    private void await(int count) {
        stub.StubServer.start();
        // Polls up to 100 rounds of AppHost.idle(100) and stops as soon as count answers exist; if
        // answers never come, the test falls through to its assertion instead of hanging.
        for (int i = 0; i < 100 && answers.size() < count; i++) {
            new AppHost().idle(100);
        }
    }

    private JsonResponse recorder(final String name) {
        return new JsonResponse() {
            @Override
            public void requestSuccess(JSONObject object) {
                // optString gives an empty value for a missing key, so an answer without sigin
                // still records as "name ok ".
                answer(name + " ok " + object.optString("sigin"));
            }

            @Override
            public void requestError(String msg) {
                answer(name + " error " + msg);
            }
        };
    }

    @Test
    public void jsonResponseTakesOnlyCodeZeroAsSuccess() {
        // Expected: code 0 succeeds and yields sigin s, and code 1 fails with its msg; unparseable
        // text and null fail with the two fixed messages in the assertion.
        recorder("a").response("{\"code\":0,\"sigin\":\"s\"}");
        recorder("b").response("{\"code\":1,\"msg\":\"订单参数错误\"}");
        recorder("c").response("<html>");
        recorder("d").response(null);
        assertEquals("[a ok s, b error 订单参数错误, c error 数据解析异常, d error 网络异常]", answers.toString());
    }

    @Test
    public void httpServerGetsWithoutDataAndPostsWithDataAnsweringOnTheMainThread() {
        stub.StubServer.start();
        final String url = "http://release.platform.example/none";
        YYNetCallBack cb = new YYNetCallBack() {
            @Override
            public void onSucces(RResult result) {
                answer("ok " + result.getData().contains("<html>"));
            }

            @Override
            public void onFail(RError error) {
                answer("fail " + error);
            }
        };
        // Get carries no body, and "ok true" shows the HTML page came back as data; the Post to
        // the same url is expected to fail with 404.
        YYHttp.Get(url, cb);
        // Waiting for the first answer before posting keeps the two answers in a known order.
        await(1);
        YYHttp.Post(url, Collections.singletonMap("k", "v"), cb);
        await(2);
        assertEquals("[ok true, fail RError{responseCode=404}]", answers.toString());
    }

    @Test
    public void aRequestGoesToItsOwnUrlThoughAnotherWasMadeBeforeItWasSent() {
        stub.StubServer.start();
        PostRequestCDN first = new PostRequestCDN("http://release.platform.example/first", new YYNetCallBack() {
            public void onSucces(RResult result) {
                answer("" + result.getData().contains("/first"));
            }

            public void onFail(RError error) {
                answer("fail " + error);
            }
        });
        // A second request is built but never sent; the first must still hit /first, which its
        // data check confirms.
        new PostRequestCDN("http://release.platform.example/second", null);
        HTTPServer.getInstance().doRequest(first);
        await(1);
        assertEquals("[true]", answers.toString());
    }

    @Test
    public void netTaskAnswersEachRequestOnTheMainThread() {
        stub.StubServer.start();
        Request check = new test.MockLoginCheck("no-such-session", "4", "1", recorder("check"));
        Request missing = new Request("http://release.platform.example/none") {
        };
        missing.setResponse(recorder("missing"));
        // Both requests go through one NetTask; unmarked answers show each reply lands on the main
        // thread.
        new NetTask().execute(check, missing);
        await(2);
        assertEquals("[check error session无效, missing error 网络异常]", answers.toString());
    }

    @Test
    public void releaseServerRefusalsReachTheGameAsErrors() {
        stub.StubServer.start();
        // An unknown token should give LoginFail with a message containing token无效, recorded as
        // "login fail true".
        NetHandle.getuid("1", "4", "no-such-token", new LoginService.GameLoginListener() {
            @Override
            public void LoginSuccess(UserInfoModel userInfo) {
                answer("login " + userInfo.sessionId);
            }

            @Override
            public void LoginFail(String msg) {
                answer("login fail " + msg.contains("token无效"));
            }
        });
        await(1);
        // checkSign with an unknown uid is expected to call onError twice, with codes 3 and 8, so
        // await waits for three answers in all.
        NetHandle.checkSign(new ICallback() {
            public void initSuccess() { }
            public void loginSuccess(UserInfoModel userInfo) { }
            public void logoutSuccess() { }
            public void paySuccess(String orderId) { }
            public void createRoleSuccess() { }
            public void exitSuccess() { }
            public void setGameInfoSuccess(String enterTime) { }

            public void onError(int errorCode, String msg) {
                answer(errorCode + " " + msg);
            }
        }, null, "1", "4", "111111", "6", "54", "o1", "no-such-uid", null);
        await(3);
        assertEquals("[login fail true, 3 支付异常, 8 PAY_JUST_FINISHED]", answers.toString());
    }
}
