/*
 * Parses the reply that reports a phone's buff state into a code, a message and a nested DataBean.
 * Unlike the BaseBean parsers, it never throws: any exception while parsing makes it return null.
 * A missing code maps to CODE_ERROR. On a non-null result the DataBean is always attached, but it
 * is filled only when the code is CODE_OK and "data" is an object, so callers get default field
 * values rather than a null data.
 */
package com.game.sdk.domain;

import org.json.JSONObject;

public class BuffPhoneRes {
    private int code;
    public static final int CODE_OK = 0;
    public static final int CODE_ERROR = 1;
    private DataBean data;
    private String message;

    public BuffPhoneRes(int code) {
        this.code = code;
    }

    public static BuffPhoneRes parseJson(String response) {
        // Starts at CODE_ERROR; setCode below replaces it with the reply's code once the JSON has
        // parsed.
        BuffPhoneRes mBuffPhoneRes = new BuffPhoneRes(CODE_ERROR);
        DataBean mDataBean = new DataBean();
        try {
            JSONObject responseObject = new JSONObject(response);
            int code = responseObject.optInt("code", CODE_ERROR);
            mBuffPhoneRes.setCode(code);
            String message = responseObject.optString("message");
            mBuffPhoneRes.setMessage(message);
            JSONObject dataObject = responseObject.optJSONObject("data");
            // Both checks must pass before the fields are copied. For example, code 1 with a data
            // object, or code 0 without one, both leave the DataBean with null strings and
            // fastLogin 0.
            if (dataObject != null) {
                if (code == CODE_OK) {
                    String bufFlag = dataObject.optString("bufFlag");
                    String phone = dataObject.optString("phone");
                    int fastLogin = dataObject.optInt("fastLogin");
                    String agentName = dataObject.optString("agentName");
                    mDataBean.setAgentName(agentName);
                    mDataBean.setBufFlag(bufFlag);
                    mDataBean.setPhone(phone);
                    mDataBean.setFastLogin(fastLogin);
                }
            }
            // Set even when nothing was copied, so a non-null result from parseJson always has
            // non-null data.
            mBuffPhoneRes.setData(mDataBean);
        } catch (Exception e) {
            return null;
        }
        return mBuffPhoneRes;
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "BuffPhoneRes{" +
                "code=" + code +
                ", data=" + data.toString() +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Values copied from the "data" object. An instance that was never filled keeps null strings
     * and a fastLogin of 0.
     */
    public static class DataBean {
        private String bufFlag;

        private int fastLogin;

        private String phone;
        private String agentName;

        /**
         * True only when fastLogin is exactly 1; the default 0 and any other value mean no fast
         * login.
         */
        public boolean canFastBuffLogin() {
            return fastLogin == 1;
        }

        public String getAgentName() {
            return agentName;
        }

        public String getBufFlag() {
            return bufFlag;
        }

        public int getFastLogin() {
            return fastLogin;
        }

        public String getPhone() {
            return phone;
        }

        public void setAgentName(String agentName) {
            this.agentName = agentName;
        }

        public void setBufFlag(String bufFlag) {
            this.bufFlag = bufFlag;
        }

        public void setFastLogin(int fastLogin) {
            this.fastLogin = fastLogin;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        @Override
        public String toString() {
            // agentName is not part of this text, so it will not show up in logs built from
            // toString.
            return "DataBean{" +
                    "bufFlag='" + bufFlag + '\'' +
                    ", fastLogin=" + fastLogin +
                    ", phone='" + phone + '\'' +
                    '}';
        }
    }
}
