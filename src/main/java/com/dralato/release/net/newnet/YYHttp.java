/*
 * Static entry points that build a request object and hand it to the shared HTTPServer instance:
 * Get sends a body-less PostRequestCDN, while Post first joins the map into a parameter string and
 * sends it as a PostRequest body. Results arrive later through the listener via each request's
 * onSucces or onFail.
 */
package com.dralato.release.net.newnet;

import com.dralato.release.net.newnet.interfaces.YYNetCallBack;
import com.dralato.release.net.newnet.request.HTTPServer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YYHttp {

    public static void Get(String url, YYNetCallBack listener) {
        PostRequestCDN postRequest = new PostRequestCDN(url, listener);

        HTTPServer.getInstance().doRequest(postRequest);
    }

    public static void Post(String url, Map<String, String> hashMap, YYNetCallBack listener) {
        String params = handParam(hashMap);
        PostRequest postRequest = new PostRequest(url, params, listener);
        HTTPServer.getInstance().doRequest(postRequest);
    }


    //将参数拼接成 key=value&key=value 形式，value 做 UTF-8 编码
    private static String handParam(Map<String, String> map) {
        // A null or empty map yields the empty string, so the request body is empty.
        String params = "";
        if (map != null && map.size() > 0) {
            Iterator<String> iterator = map.keySet().iterator();
            List<String> list = new ArrayList<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = map.get(key);
                try {
                    value = URLEncoder.encode(value == null ? "" : value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                list.add(key + "=" + value);
            }
            // Each key yields its own string, so indexOf finds each entry's own position and only
            // the last one gets no trailing "&", e.g. {a:"1", b:"x y"} gives "a=1&b=x+y" in the
            // map's iteration order.
            int size = list.size();
            for (String str : list) {
                if (list.indexOf(str) == (size - 1)) {
                    params = params + str;
                } else {
                    params = params + str + "&";
                }
            }

        }
        // Values are URL-encoded above (a null value is sent empty), which also escapes "+".
        return params;
    }
}
