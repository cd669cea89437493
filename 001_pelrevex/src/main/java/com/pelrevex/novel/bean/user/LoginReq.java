/*
 * Holder for the three platform fields of a login request.
 */
package com.pelrevex.novel.bean.user;

/**
 * 登录请求的类
 */

public class LoginReq {

    public String platform_code;
    public String platform_token;
    public String platform_uid;
}
