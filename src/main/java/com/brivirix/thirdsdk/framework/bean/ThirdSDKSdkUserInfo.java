/*
 * A slimmed-down user record handed to the game, with chained setters. Only uid and token can be
 * read back; uname and vname have setters but no getters here.
 */
package com.brivirix.thirdsdk.framework.bean;

/**
 * 登录成功后交给游戏的用户信息
 */
public class ThirdSDKSdkUserInfo {

    private String uid;
    private String uname;
    private String vname;
    private String token;

    public String getUid() {
        return uid;
    }

    public ThirdSDKSdkUserInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public ThirdSDKSdkUserInfo setUname(String uname) {
        this.uname = uname;
        return this;
    }

    public ThirdSDKSdkUserInfo setVname(String vname) {
        this.vname = vname;
        return this;
    }

    public String getToken() {
        return token;
    }

    public ThirdSDKSdkUserInfo setToken(String token) {
        this.token = token;
        return this;
    }
}
