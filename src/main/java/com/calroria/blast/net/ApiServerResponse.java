/*
 * Wraps each call of the service returned by RetrofitManager.INSTANCE.getService() in a method
 * that builds the request's Observable, composes it with the shared
 * RxUtil.rxObservableSchedulerHelper() transformer and subscribes the caller's RetrofitObserver.
 * No method returns a value: results, server error codes and failures reach the caller only
 * through that observer's callbacks. The only state is the lazily created shared instance from
 * getInstence. The service is fetched again on every call rather than cached here.
 */
package com.calroria.blast.net;

import com.calroria.blast.bean.DirectoryBean;
import com.calroria.blast.bean.LatelyPlanBean;
import com.calroria.blast.bean.OrgBean;
import com.calroria.blast.bean.PlanBean;
import com.calroria.blast.bean.PlanPageBean;
import com.calroria.blast.bean.PlanTemplateBean;
import com.calroria.blast.bean.Record;
import com.calroria.blast.bean.UserBean;
import com.calroria.blast.utils.RxUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServerResponse {
    /**
     * Shared instance, null until the first getInstence call creates it.
     */
    private static ApiServerResponse apiServerResponse;

    /**
     * The outer null check skips the lock once the instance exists. The inner check, made while
     * holding the class lock, stops two threads that both passed the outer check from each
     * creating an instance.
     */
    public static ApiServerResponse getInstence() {
        if (apiServerResponse == null) {
            synchronized (ApiServerResponse.class) {
                if (apiServerResponse == null) {
                    apiServerResponse = new ApiServerResponse();
                }
            }
        }
        return apiServerResponse;
    }

    public void login(Map<String,Object> map, RetrofitObserver<BaseResponse<UserBean>> observer){
        // Every method follows this shape: take the service, call the matching endpoint, apply the
        // RxUtil transformer, then subscribe. Subscribing triggers the observer's onSubscribe,
        // which hands the Disposable to its activity or fragment host.
        RetrofitManager.INSTANCE.getService()
                .login(map)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * The phone number goes to the service as a bare String. The observer gets an untyped Object
     * result, so only the response code is meaningful to it.
     */
    public void getCode(String phone, RetrofitObserver<BaseResponse<Object>> observer){
        RetrofitManager.INSTANCE.getService()
                .getCode(phone)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Same UserBean result shape as login, but takes a separate map of parameters and hits a
     * separate endpoint.
     */
    public void phoneLogin(Map<String,Object> map, RetrofitObserver<BaseResponse<UserBean>> observer){
        RetrofitManager.INSTANCE.getService()
                .phoneLogin(map)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }


    /**
     * The id is passed on unchanged as a boxed Long, so any checking of it is left to the service.
     */
    public void getUserInfo(Long userId, RetrofitObserver<BaseResponse<UserBean>> observer){
        RetrofitManager.INSTANCE.getService()
                .getUserInfo(userId)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }


    /**
     * Takes no arguments. This method does not remove the stored user id, token or org id;
     * RetrofitObserver.goLogin does that only when the server returns the GO_LOGIN code.
     */
    public void logout(RetrofitObserver<BaseResponse<Object>> observer){
        RetrofitManager.INSTANCE.getService()
                .logout()
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }


    /**
     * Takes a HashMap rather than a Map, so callers must build that concrete type. The map's keys
     * are passed through unchecked.
     */
    public void changePassword(HashMap<String,Object> map,RetrofitObserver<BaseResponse<Object>> observer){
        RetrofitManager.INSTANCE.getService()
                .changePassword(map)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void forgotPassword(HashMap<String,Object> map,RetrofitObserver<BaseResponse<Object>> observer){
        RetrofitManager.INSTANCE.getService()
                .forgotPassword(map)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }


    /**
     * Unlike changePassword and forgotPassword, this accepts any Map implementation.
     */
    public void editUserInfo(Map<String,Object> map,RetrofitObserver<BaseResponse<Object>> observer){
        RetrofitManager.INSTANCE.getService()
                .editUserInfo(map)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }


    /**
     * Single-file form: the result is one String. ossFilesUrl returns a List<String> instead.
     */
    public void ossFileUrl(HashMap<String,Object> map,RetrofitObserver<BaseResponse<String>> observer){
        RetrofitManager.INSTANCE.getService()
                .ossFileUrl(map)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Paired by name with ossFileUrl. It returns only an untyped Object, so the observer acts on
     * the response code.
     */
    public void ossFileCallBack(HashMap<String,Object> map,RetrofitObserver<BaseResponse<Object>> observer){
        RetrofitManager.INSTANCE.getService()
                .ossFileCallBack(map)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * List form of ossFileUrl, with the result wrapped as BaseResponse<List<String>>.
     */
    public void ossFilesUrl(HashMap<String,Object> map,RetrofitObserver<BaseResponse<List<String>>> observer){
        RetrofitManager.INSTANCE.getService()
                .ossFilesUrl(map)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Unlike ossFileCallBack, this returns a List<String> rather than an untyped Object.
     */
    public void ossFilesCallBack(HashMap<String,Object> map,RetrofitObserver<BaseResponse<List<String>>> observer){
        RetrofitManager.INSTANCE.getService()
                .ossFilesCallBack(map)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }


    /**
     * Members are requested for the given orgId only and come back as UserBean entries.
     */
    public void getOrgUserList(Long orgId,RetrofitObserver<BaseResponse<List<UserBean>>> observer){
        RetrofitManager.INSTANCE.getService()
                .getOrgUserList(orgId)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Takes no id, so which user's org list is returned is decided by the service.
     */
    public void getUserOrgList(RetrofitObserver<BaseResponse<List<OrgBean>>> observer){
        RetrofitManager.INSTANCE.getService()
                .getUserOrgList()
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }


    /**
     * Only the request is sent here. Storing the new org id locally, if needed, is up to the
     * caller's observer.
     */
    public void switchOrg(Long orgId,RetrofitObserver<BaseResponse<Object>> observer){
        RetrofitManager.INSTANCE.getService()
                .switchOrg(orgId)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Despite the name, results are typed as PlanBean, not PlanTemplateBean. getPlanTemplate
     * returns the single-template type.
     */
    public void getOrgPlanTemplate(Long orgId,RetrofitObserver<BaseResponse<List<PlanBean>>> observer){
        RetrofitManager.INSTANCE.getService()
                .getOrgPlanTemplate(orgId)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void addOrgMember(Map<String,Object> map,RetrofitObserver<BaseResponse<Object>> observer){
        RetrofitManager.INSTANCE.getService()
                .addOrgMember(map)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }


    /**
     * Returns a flat List<DirectoryBean> for the org; editDirectory changes entries through a
     * parameter map.
     */
    public void getOrgDirectory(Long orgId,RetrofitObserver<BaseResponse<List<DirectoryBean>>> observer){
        RetrofitManager.INSTANCE.getService()
                .getOrgDirectory(orgId)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }


    /**
     * Takes only the org id and returns a List<LatelyPlanBean>. getOrgPlanList instead takes a
     * parameter map and returns one PlanPageBean.
     */
    public void getOrgPlan(Long orgId, RetrofitObserver<BaseResponse<List<LatelyPlanBean>>> observer){
        RetrofitManager.INSTANCE.getService()
                .getOrgPlan(orgId)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void getOrgPlanList(HashMap<String,Object> map,RetrofitObserver<BaseResponse<PlanPageBean>> observer){
        RetrofitManager.INSTANCE.getService()
                .getOrgPlanList(map)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Accepts any Map, unlike the record create and update methods, which require a HashMap.
     */
    public void editDirectory(Map<String,Object> map,RetrofitObserver<BaseResponse<Object>> observer){
        RetrofitManager.INSTANCE.getService()
                .editDirectory(map)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }


    /**
     * Fetches one template by id as a PlanTemplateBean.
     */
    public void getPlanTemplate(Long templateId,RetrofitObserver<BaseResponse<PlanTemplateBean>> observer){
        RetrofitManager.INSTANCE.getService()
                .getPlanTemplate(templateId)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Result is an untyped Object, so success is judged only by the BaseResponse code.
     */
    public void addCycle(HashMap<String,Object> map,RetrofitObserver<BaseResponse<Object>> observer){
        RetrofitManager.INSTANCE.getService()
                .addCycle(map)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }


    /**
     * Lists Record entries for one plan id. The create, update and delete methods below all use
     * untyped Object results.
     */
    public void recordList(Long planId,RetrofitObserver<BaseResponse<List<Record>>> observer){
        RetrofitManager.INSTANCE.getService()
                .recordList(planId)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Explosive, drill and effect records each have a create and an update method with the same
     * HashMap-in, Object-out shape. Only the endpoint differs.
     */
    public void createExplosiveRecord(HashMap<String,Object> map,RetrofitObserver<BaseResponse<Object>> observer){
        RetrofitManager.INSTANCE.getService()
                .createExplosiveRecord(map)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Drill counterpart of createExplosiveRecord.
     */
    public void createDrillRecord(HashMap<String,Object> map,RetrofitObserver<BaseResponse<Object>> observer){
        RetrofitManager.INSTANCE.getService()
                .createDrillRecord(map)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }


    /**
     * Effect counterpart of createExplosiveRecord.
     */
    public void createEffectRecord(HashMap<String,Object> map,RetrofitObserver<BaseResponse<Object>> observer){
        RetrofitManager.INSTANCE.getService()
                .createEffectRecord(map)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Update form of createExplosiveRecord, sent to its own endpoint.
     */
    public void updateExplosiveRecord(HashMap<String,Object> map,RetrofitObserver<BaseResponse<Object>> observer){
        RetrofitManager.INSTANCE.getService()
                .updateExplosiveRecord(map)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Update form of createDrillRecord.
     */
    public void updateDrillRecord(HashMap<String,Object> map,RetrofitObserver<BaseResponse<Object>> observer){
        RetrofitManager.INSTANCE.getService()
                .updateDrillRecord(map)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }


    /**
     * Update form of createEffectRecord.
     */
    public void updateEffectRecord(HashMap<String,Object> map,RetrofitObserver<BaseResponse<Object>> observer){
        RetrofitManager.INSTANCE.getService()
                .updateEffectRecord(map)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }


    /**
     * A single delete-by-id method serves every record kind. It takes only the record id.
     */
    public void deleteRecord(Long recordId,RetrofitObserver<BaseResponse<Object>> observer){
        RetrofitManager.INSTANCE.getService()
                .deleteRecord(recordId)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

}
