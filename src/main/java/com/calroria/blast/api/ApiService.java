/*
 * Retrofit interface declaring the backend endpoints for users, login, organizations, plans,
 * records and file storage. Each method returns an RxJava Observable wrapping a BaseResponse, and
 * the request is sent when that Observable is subscribed. The paths are relative and resolve
 * against the Retrofit instance's base URL. Map-typed bodies are serialized by the configured
 * converter without any key checking here.
 */
package com.calroria.blast.api;

import com.calroria.blast.bean.DirectoryBean;
import com.calroria.blast.bean.LatelyPlanBean;
import com.calroria.blast.bean.OrgBean;
import com.calroria.blast.bean.PlanBean;
import com.calroria.blast.bean.PlanPageBean;
import com.calroria.blast.bean.PlanTemplateBean;
import com.calroria.blast.bean.Record;
import com.calroria.blast.bean.UserBean;
import com.calroria.blast.net.BaseResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * The userId value is substituted into the path segment.
     */
    @GET("sys/user/i/{userId}/info")
    Observable<BaseResponse<UserBean>> getUserInfo(@Path("userId") Long userId);

    /**
     * The phone number goes into the path rather than a query or body. The payload is untyped.
     */
    @GET("sys/login/send/{phone}")
    Observable<BaseResponse<Object>> getCode(@Path("phone")String phone);

    @PUT("directory")
    Observable<BaseResponse<Object>> editDirectory(@Body Map<String,Object> body);

    /**
     * Sent as ?orgId=. Retrofit omits the parameter when orgId is null.
     */
    @GET("directory")
    Observable<BaseResponse<List<DirectoryBean>>> getOrgDirectory(@Query("orgId")Long orgId);

    /**
     * The trailing slash is kept in the request path.
     */
    @PUT("sys/user/")
    Observable<BaseResponse<Object>> editUserInfo(@Body Map<String, Object> body);


    /**
     * Each map entry becomes a query parameter. Retrofit rejects null keys or values here. The
     * result is one page wrapped in PlanPageBean.
     */
    @GET("plan")
    Observable<BaseResponse<PlanPageBean>> getOrgPlanList(@QueryMap Map<String, Object> params);

    @GET("plan/org/{orgId}/lately")
    Observable<BaseResponse<List<LatelyPlanBean>>> getOrgPlan(@Path("orgId") Long orgId);

    /**
     * The plural form returns a list of URL strings, and ossFileUrl returns a single string.
     */
    @POST("oss/files/url")
    Observable<BaseResponse<List<String>>> ossFilesUrl(@Body Map<String, Object> body);

    @POST("oss/file/url")
    Observable<BaseResponse<String>> ossFileUrl(@Body Map<String, Object> body);

    @PUT("oss/files/callback")
    Observable<BaseResponse<List<String>>> ossFilesCallBack(@Body Map<String, Object> body);

    @PUT("oss/file/callback")
    Observable<BaseResponse<Object>> ossFileCallBack(@Body Map<String, Object> body);

    /**
     * Both login routes return the user as UserBean.
     */
    @POST("sys/login/token/login")
    Observable<BaseResponse<UserBean>> login(@Body Map<String, Object> body);

    @POST("sys/login/sms/login")
    Observable<BaseResponse<UserBean>> phoneLogin(@Body Map<String, Object> body);

    @GET("sys/login/token/logout")
    Observable<BaseResponse<Object>> logout();

    /**
     * The payload is typed as a list of PlanBean.
     */
    @GET("plan_template/org")
    Observable<BaseResponse<List<PlanBean>>> getOrgPlanTemplate(@Query("orgId") Long orgId);

    @GET("org/user/list/org/{orgId}")
    Observable<BaseResponse<List<UserBean>>> getOrgUserList(@Path("orgId") Long orgId);

    /**
     * Deletes by id placed in the path.
     */
    @DELETE("record/{id}")
    Observable<BaseResponse<Object>> deleteRecord(@Path("id") Long id);

    @POST("org/user/invite")
    Observable<BaseResponse<Object>> addOrgMember(@Body Map<String, Object> body);

    @PUT("sys/user/my/password")
    Observable<BaseResponse<Object>> changePassword(@Body Map<String, Object> body);

    @PUT("sys/user/forgot/password")
    Observable<BaseResponse<Object>> forgotPassword(@Body Map<String, Object> body);

    /**
     * Takes no body. The target org id goes in the path.
     */
    @PUT("sys/user/switch/org/{orgId}")
    Observable<BaseResponse<Object>> switchOrg(@Path("orgId") Long orgId);

    @GET("sys/org/list/my")
    Observable<BaseResponse<List<OrgBean>>> getUserOrgList();

    /**
     * The three record kinds are created with POST here and updated with PUT on the same paths
     * below.
     */
    @POST("record/drill")
    Observable<BaseResponse<Object>> createDrillRecord(@Body Map<String, Object> body);

    @POST("record/effect")
    Observable<BaseResponse<Object>> createEffectRecord(@Body Map<String, Object> body);

    @POST("record/explosive")
    Observable<BaseResponse<Object>> createExplosiveRecord(@Body Map<String, Object> body);

    @POST("plan/template_way/create")
    Observable<BaseResponse<Object>> addCycle(@Body Map<String, Object> body);

    @PUT("record/drill")
    Observable<BaseResponse<Object>> updateDrillRecord(@Body Map<String, Object> body);

    @PUT("record/effect")
    Observable<BaseResponse<Object>> updateEffectRecord(@Body Map<String, Object> body);

    @PUT("record/explosive")
    Observable<BaseResponse<Object>> updateExplosiveRecord(@Body Map<String, Object> body);

    /**
     * Fetches the plan by id as PlanTemplateBean.
     */
    @GET("plan/{planId}/mobile")
    Observable<BaseResponse<PlanTemplateBean>> getPlanTemplate(@Path("planId") Long planId);

    @GET("record/plan/{planId}")
    Observable<BaseResponse<List<Record>>> recordList(@Path("planId") Long planId);

    /**
     * The caller builds the MultipartBody.Part, including its form field name, and the result is a
     * single string.
     */
    @Multipart
    @POST("uploadImg")
    Observable<BaseResponse<String>> uploadImg(@Part MultipartBody.Part part);
}
