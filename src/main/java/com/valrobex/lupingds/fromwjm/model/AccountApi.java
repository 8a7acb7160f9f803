package com.valrobex.lupingds.fromwjm.model;

import com.valrobex.lupingds.fromwjm.bean.LoginBean;
import com.valrobex.lupingds.fromwjm.bean.RegisterBean;
import com.valrobex.lupingds.fromwjm.bean.ThirdlyRegisterBean;
import com.valrobex.lupingds.fromwjm.bean.WeiXinBean;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The account server's requests, as forms; WeChat's sign-in as a query.
 */
public interface AccountApi {
    @FormUrlEncoded
    @POST("user/code")
    Observable<RegisterBean> sendCode(@Field("mobile") String mobile);

    /** mobile, password (plain), code, package, platform. */
    @FormUrlEncoded
    @POST("user/register")
    Observable<RegisterBean> register(@FieldMap Map<String, String> map);

    /** mobile, password (md5). */
    @FormUrlEncoded
    @POST("user/login")
    Observable<LoginBean> login(@FieldMap Map<String, String> map);

    /** mobile, code, password (md5). */
    @FormUrlEncoded
    @POST("user/findpwd")
    Observable<RegisterBean> findPwd(@FieldMap Map<String, String> map);

    /** Removes the account whose id is the token. */
    @FormUrlEncoded
    @POST("user/logout")
    Observable<RegisterBean> logout(@Field("token") String token);

    /** openId, type. */
    @FormUrlEncoded
    @POST("user/thirdly/check")
    Observable<RegisterBean> checkThirdlyRegister(@FieldMap Map<String, String> map);

    /** type, openId, package, platform. */
    @FormUrlEncoded
    @POST("user/thirdly/register")
    Observable<ThirdlyRegisterBean> thirdlyRegister(@FieldMap Map<String, String> map);

    /** openId, type. */
    @FormUrlEncoded
    @POST("user/thirdly/login")
    Observable<LoginBean> thirdlyLogin(@FieldMap Map<String, String> map);

    /** WeChat's sign-in: an authorisation code for the access token and the user's openid. */
    @GET("sns/oauth2/access_token?grant_type=authorization_code")
    Observable<WeiXinBean> wxAccessToken(@Query("appid") String appId, @Query("code") String code);

    @FormUrlEncoded
    @POST("feedback")
    Observable<RegisterBean> feedback(@Field("content") String content, @Field("contact") String contact);
}
