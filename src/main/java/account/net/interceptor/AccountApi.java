/*
 * Declares the account service's HTTP endpoints as a Retrofit interface, so each method only
 * describes a request: its verb, path, headers and form or query fields. Methods with a trailing
 * Continuation parameter are Kotlin suspend functions seen from Java. Coroutine callers await the
 * parsed AccountApiResult, and the Object return carries either that result or the suspension
 * marker. The methods that return Call are executed or enqueued by the caller instead. Tokens
 * travel as per-call @Header arguments, while fixed @Headers values such as Skip-Access-Token or
 * Ignore_Access_Token go on every request of that method.
 */
package account.net.interceptor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.bean.AccountAuthBean;
import com.renvozo.library.account.bean.AccountSdkCheckDevicePwdBean;
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.bean.AccountSdkFuzzyTokenBean;
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean;
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserStatusBean;

import java.util.HashMap;
import java.util.Map;

import account.model.AccountQrCodeResult;
import kotlin.coroutines.Continuation;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface AccountApi {

    /**
     * 创建用户并关联手机号
     */
    @FormUrlEncoded
    @POST("/account/create_and_assoc_phone.json")
    Object createAndAssocPhone(@Header("Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginSuccessBean>> continuation);

    /**
     * 解除手机号
     */
    @FormUrlEncoded
    @POST("/account/unbind_phone.json")
    Object unbindPhone(@Header("Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    /**
     * 检查是否需要离线账号登陆
     */
    @GET("/account/check_offline.json")
    Object checkOffline(@QueryMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkCheckOfflineBean.ResponseBean>> continuation);

    /**
     * 绑定手机号
     */
    @FormUrlEncoded
    @POST("/account/bind_phone.json")
    Object bindPhone(@Header("Access-Token") String accessToken, @Header("Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginSuccessBean>> continuation);

    /**
     * 检查账号可信度
     */
    @FormUrlEncoded
    @POST("/users_safety/is_credibility.json")
    Object checkCredibility(@Header("Unlogin-Token") String unloginToken, @Header("Access-Token") String accessToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    /**
     * 获取网页免登地址列表
     */
    @Headers("Skip-Access-Token: true")
    @FormUrlEncoded
    @POST("/api/web_view_auth/new_list.json")
    Call<AccountApiResult<AccountAuthBean.ResponseBean>> getWebViewAuthList(@FieldMap Map<String, String> params);


    /**
     * 二维码状态更新
     */
    @FormUrlEncoded
    @POST("qr/update_status")
    Object updateQrStatus(@FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountQrCodeResult>> continuation);

    /**
     * 检查手机号码是否已注册账户
     */
    @FormUrlEncoded
    @POST("/common/is_phone_registered.json")
    Object isPhoneRegistered(@Header("Access-Token") String accessToken, @Header("Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo>> continuation);

    /**
     * 三方登录获取token
     */
    @FormUrlEncoded
    @POST("/oauth/access_token.json")
    Object getOauthAccessToken(@Header("Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginSuccessBean>> continuation);

    /**
     * Fetches app configuration with a GET, so params go into the query string. The fixed
     * Ignore_Access_Token header is its only header, and it takes no token arguments.
     */
    @GET("/init/get_app_config.json")
    @Headers("Ignore_Access_Token: true")
    Object getAppConfig(@QueryMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkConfigBean.Response>> continuation);

    /**
     * Reports app activation. The access token is sent under the header name access_token rather
     * than Access-Token, and the unlogin token comes first in the argument order.
     */
    @FormUrlEncoded
    @POST("/account/active_app")
    Object activeApp(@Header("Unlogin-Token") String unloginToken, @Header("access_token") String accessToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    /**
     * 关联手机号
     */
    @FormUrlEncoded
    @POST("/account/assoc_phone.json")
    Object assocPhone(@Header("Access-Token") String accessToken, @Header("Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginSuccessBean>> continuation);

    /**
     * 智能获取国家号
     */
    @GET("common/suggest_phone_cc.json")
    @Headers("Ignore_Access_Token: true")
    Object getSuggestPhoneCc(@QueryMap HashMap<String, String> params, Continuation<? super AccountApiResult<JsonObject>> continuation);

    /**
     * 语音服务验证码
     */
    @FormUrlEncoded
    @POST("/common/voice_verify_code.json")
    Object sendVoiceVerifyCode(@Header("Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    /**
     * The result type is Object, so callers learn success or failure from the AccountApiResult
     * wrapper, not from a typed payload.
     */
    @FormUrlEncoded
    @POST("/common/verify_sms_code.json")
    Object verifySmsCode(@Header("Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    /**
     * Same shape as verifySmsCode but posts to the login verification endpoint; only the
     * Unlogin-Token header is sent.
     */
    @FormUrlEncoded
    @POST("/common/login_verify_code.json")
    Object verifyLoginCode(@Header("Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    /**
     * The response is parsed into the same login-success bean as the OAuth, phone-binding and
     * account-creation calls, so they share one response type.
     */
    @FormUrlEncoded
    @POST("/sso/access_token.json")
    Object getSsoAccessToken(@Header("Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginSuccessBean>> continuation);

    /**
     * Uses the same path, parameters and result type as getOauthAccessToken, so the two build
     * identical requests for identical arguments.
     */
    @FormUrlEncoded
    @POST("/oauth/access_token.json")
    Object getOauthToken(@Header("Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginSuccessBean>> continuation);

    /**
     * Same endpoint as sendVoiceVerifyCode with an added Access-Token header. Here the unlogin
     * token comes first, then the access token.
     */
    @FormUrlEncoded
    @POST("/common/voice_verify_code.json")
    Object sendVoiceVerifyCodeWithToken(@Header("Unlogin-Token") String unloginToken, @Header("Access-Token") String token, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    /**
     * Because this is a GET, whatever the params hold ends up in the URL query string rather than
     * a form body.
     */
    @GET("/common/is_password_strong.json")
    Object checkPasswordStrength(@Header("Unlogin-Token") String unloginToken, @QueryMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    /**
     * Sends no access token; sendTextVerifyCodeWithToken posts to the same path and adds
     * Access-Token.
     */
    @FormUrlEncoded
    @POST("/common/text_verify_code.json")
    Object sendTextVerifyCode(@Header("Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    @FormUrlEncoded
    @POST("/common/text_verify_code.json")
    Object sendTextVerifyCodeWithToken(@Header("Unlogin-Token") String unloginToken, @Header("Access-Token") String token, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    /**
     * Carries both Skip-Access-Token and Ignore_Access_Token as fixed headers, as createAccount
     * does, while still taking an Unlogin-Token argument.
     */
    @FormUrlEncoded
    @POST("/common/send_email_verify_code.json")
    @Headers({"Skip-Access-Token: true", "Ignore_Access_Token: true"})
    Object sendEmailVerifyCode(@Header("Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    /**
     * Declares no header parameters, so the request is built from the query map and any fixed
     * interceptor headers only; the reply uses the login-success bean.
     */
    @GET("/users/show_current.json")
    Object getCurrentUser(@QueryMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginSuccessBean>> continuation);

    /**
     * Takes the unlogin token only. The status bean arrives wrapped in AccountApiResult, as with
     * every suspend method here.
     */
    @GET("/account/get_user_status")
    Object getUserStatus(@Header("Unlogin-Token") String unloginToken, @QueryMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkUserStatusBean.ResponseBean>> continuation);

    @GET("/account/login_method_list.json")
    Object getLoginMethodList(@Header("Unlogin-Token") String unloginToken, @QueryMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginMethodBean.ResponseBean>> continuation);

    @GET("/log_off/result.json")
    Object getLogOffResult(@Header("Unlogin-Token") String unloginToken, @QueryMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginMethodBean.ResponseBean>> continuation);

    /**
     * Returns a Call rather than suspending, so logout can be run with execute() or enqueue()
     * outside a coroutine; nothing is sent until one of those is called.
     */
    @FormUrlEncoded
    @POST("/users/logout.json")
    Call<AccountApiResult<Object>> logout(@Header("Unlogin-Token") String unloginToken, @Header("Access-Token") String accessToken, @FieldMap HashMap<String, String> params);

    /**
     * Also a plain Call. It takes a Map rather than a HashMap and has no header parameters. It
     * posts under the /api prefix, distinct from the /oauth/access_token.json path used by the
     * OAuth methods.
     */
    @FormUrlEncoded
    @POST("/api/oauth/access_token.json")
    Call<AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean>> getFuzzyAccessToken(@FieldMap Map<String, String> params);

    /**
     * Has Ignore_Access_Token fixed and passes only the unlogin token. checkDeviceLoginPwdList is
     * a POST that takes the access token instead.
     */
    @GET("/common/check_device_login_pwd")
    @Headers("Ignore_Access_Token: true")
    Object checkDeviceLoginPwd(@Header("Unlogin-Token") String unloginToken, @QueryMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkCheckDevicePwdBean.ResponseBean>> continuation);

    /**
     * The payload is a raw JsonElement, so the caller has to work out the result shape itself.
     */
    @FormUrlEncoded
    @POST("/common/check_device_login_pwd_list")
    Object checkDeviceLoginPwdList(@Header("Access-Token") String accessToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<JsonElement>> continuation);

    /**
     * Sends form fields only; there are no header parameters, just the fixed Ignore_Access_Token
     * header.
     */
    @FormUrlEncoded
    @POST("/sso/check_access_token.json")
    @Headers({"Ignore_Access_Token: true"})
    Object checkSsoAccessToken(@FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginSsoCheckBean.ResponseBean>> continuation);

    /**
     * 创建账号
     */
    @FormUrlEncoded
    @POST("/account/create.json")
    @Headers({"Skip-Access-Token: true", "Ignore_Access_Token: true"})
    Object createAccount(@Header("Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginSuccessBean>> continuation);
}
