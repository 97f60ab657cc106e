/*
 * Builds a request to Url.BASE_URL plus cp/getuseridinfo with the session, platform and app ids,
 * and attaches the handler for its answer.
 */
package test;

import com.dralato.release.api.Url;
import com.dralato.release.net.JsonResponse;
import com.dralato.release.net.Request;

/**
 * 模拟CP服务端校验登录：把 sessionId 交给发行服务器 cp/getuseridinfo
 */
public class MockLoginCheck extends Request {

    public MockLoginCheck(String sessionId, String pid, String appId, JsonResponse response) {
        super(Url.BASE_URL + "cp/getuseridinfo");
        params.put("sessionId", sessionId);
        params.put("platformId", pid);
        params.put("appId", appId);
        setResponse(response);
    }
}
