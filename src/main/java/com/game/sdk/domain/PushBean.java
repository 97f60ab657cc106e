/*
 * Holder for a push or popup reply. It has a code, a message, a pop status and a nested DataBean
 * with the popup's content, link and display settings. Nothing here parses JSON, so every value
 * comes in through the setters. Any field that was never set reads as 0 for an int or null for a
 * string or data.
 */
package com.game.sdk.domain;

public class PushBean {
    private int code;
    private DataBean data;
    private String message;
    private int popStatus;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getPopStatus() {
        return popStatus;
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

    public void setPopStatus(int popStatus) {
        this.popStatus = popStatus;
    }

    @Override
    public String toString() {
        // Adding data to the string calls DataBean.toString when it is present and writes "null"
        // otherwise, so this works before setData is called.
        return "PushBean{" +
                "code=" + code +
                ", data=" + data +
                ", message='" + message + '\'' +
                ", popStatus=" + popStatus +
                '}';
    }

    /**
     * Popup details supplied through the setters. Every int defaults to 0 and every string to null
     * until it is set.
     */
    public static class DataBean {
        private int closeable;
        private int id;
        private String icon;
        private String linkUrl;
        private String popContent;
        private String popImg;
        private String popTitle;
        private int popType;
        private int linkType;
        private int pushFrequency;

        public int getCloseable() {
            return closeable;
        }

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public int getLinkType() {
            return linkType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getPopContent() {
            return popContent;
        }

        public String getPopImg() {
            return popImg;
        }

        public String getPopTitle() {
            return popTitle;
        }

        public int getPopType() {
            return popType;
        }

        public int getPushFrequency() {
            return pushFrequency;
        }

        public void setCloseable(int closeable) {
            this.closeable = closeable;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setPopContent(String popContent) {
            this.popContent = popContent;
        }

        public void setPopImg(String popImg) {
            this.popImg = popImg;
        }

        public void setPopTitle(String popTitle) {
            this.popTitle = popTitle;
        }

        public void setPopType(int popType) {
            this.popType = popType;
        }

        public void setPushFrequency(int pushFrequency) {
            this.pushFrequency = pushFrequency;
        }

        @Override
        public String toString() {
            // linkType is not part of this text, so it will not show up in logs built from
            // toString.
            return "DataBean{" +
                    "closeable=" + closeable +
                    ", id=" + id +
                    ", icon='" + icon + '\'' +
                    ", linkUrl='" + linkUrl + '\'' +
                    ", popContent='" + popContent + '\'' +
                    ", popImg='" + popImg + '\'' +
                    ", popTitle='" + popTitle + '\'' +
                    ", popType=" + popType +
                    ", pushFrequency=" + pushFrequency +
                    '}';
        }
    }
}
