/*
 * Holder for the fields of a Tencent login result, plus a toString that covers all of them.
 */
package com.pelrevex.novel.bean.user;

/**
 * 腾讯登录结果
 */

public class TencentLoginResult {

    public int ret;
    public String pay_token;
    public String pf;
    public int query_authority_cost;
    public int authority_cost;
    public String openid;
    public int expires_in;
    public String pfkey;
    public String msg;
    public String access_token;
    public int login_cost;

    /**
     * Lists all eleven fields in declaration order, token strings included, so whatever prints
     * this result also prints pay_token and access_token; null strings appear as 'null'.
     */
    @Override public String toString() {
        return "TencentLoginResult{" +
                "ret=" + ret +
                ", pay_token='" + pay_token + '\'' +
                ", pf='" + pf + '\'' +
                ", query_authority_cost=" + query_authority_cost +
                ", authority_cost=" + authority_cost +
                ", openid='" + openid + '\'' +
                ", expires_in=" + expires_in +
                ", pfkey='" + pfkey + '\'' +
                ", msg='" + msg + '\'' +
                ", access_token='" + access_token + '\'' +
                ", login_cost=" + login_cost +
                '}';
    }
}
