package com.zenrotor.huounion.sdk.domain.pojo;

/**
 * Stand-in for the union SDK host's com.zenrotor.huounion.sdk.domain.pojo.UserToken:
 * the logged-in member as the game sees it.
 */
public class UserToken {
    public String cp_mem_id;
    public String cp_user_token;
}
