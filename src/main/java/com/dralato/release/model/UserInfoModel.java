package com.dralato.release.model;

/**
 * 登录用户
 */
public class UserInfoModel {
    /**
     * Public fields, filled in by the platform on login and kept in InitService.mUserInfoModel.
     */
    public String sessionId;//发行平台 token
    public String id;//发行平台 userid
    public String userName;
    public String appId;
    public String pid;//平台 id
}
