package com.aldezo.base.module;

/**
 * 导出到服务器的参数列表
 * token：第三方登录用户唯一ID
 * expiresIn：token过期
 * expiresTime:token 结束有效期时间
 * nickname:第三方登录用户昵称（微信对应为微信用户昵称，QQ为QQ用户昵称，微博则对应为新浪微博用户昵称）
 * icon：第三方登录用户头像
 * openid：openid
 * gender：用户性别（例如微博：f：女 m：男，QQ，微信：0：男  1：女）
 * province：用户当前设置省份
 * city：用户地区表述 （格式 省 城市）
 * userID：用户UID
 *
 */
public class ExportData {
    /**
     * Filled from a third-party login. Gender codes differ per platform, as listed above.
     */
    public String token;
    public long expiresIn;
    public long expiresTime;
    public String nickname;
    public String icon;
    public String openid;
    public String unionid;
    public String gender;
    public String province;
    public String city;
    public String country;
    public String userID;
    public String refresh_token;
}
