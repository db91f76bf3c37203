/*
 * Loads the user's business records page by page for a list screen. Each of the three request
 * methods picks a URL, builds a token header and a query map, and hands them to MyBusinessModel
 * with a callback. The callback runs the shared HttpManager checks and parses the content into a
 * MyBusinessSearchBean. It then passes the records to the matching MyBusinessView method, or
 * reports apiType's error. All three methods set the URL on the one object GET_MYBUSINESS_LIST
 * refers to, so that object keeps whichever URL was set last.
 */
package com.drarara.kit.vcs.modular.main.presenter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.common.bean.ResultBean;
import com.drarara.kit.common.listener.BaseListener;
import com.drarara.kit.common.tool.exception.YcException;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.vcs.bean.MyBusinessSearchBean;
import com.drarara.kit.vcs.manager.HttpManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;
import com.drarara.kit.vcs.modular.main.model.MyBusinessModel;
import com.drarara.kit.vcs.modular.main.view.MyBusinessView;
import com.drarara.kit.vcs.utils.API;

import java.util.HashMap;
import java.util.Map;

public class MyBusinessPresenter extends BasePresenter<MyBusinessView> {
    private MyBusinessModel myBusinessModel;
    /**
     * Adapter that forwards any failure reported through the HttpManager checks to the view's
     * onRequestFailed, dropping the isOp flag.
     */
    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onRequestFailed(boolean isOp, String error) {
            getView().onRequestFailed(error);
        }
    };

    /**
     * The model is created once here and reused for every request this presenter makes.
     */
    public MyBusinessPresenter(Context context) {
        super(context);
        myBusinessModel = new MyBusinessModel();
    }

    /**
     * Lists TB records. Only the page of searchBean is read, and the prtNo parameter sent to the
     * server is always empty.
     */
    public void showQYList(Activity context, MyBusinessSearchBean searchBean, String createTime, String auditTime, String state,String isPracticeVideo) throws YcException {

        String vcsToken = VCSKitManager.getInstance().getUserBean().getVcsToken();
        // apiType is the shared GET_MYBUSINESS_LIST object, so the URL set on it here stays in
        // effect for later users of that constant.
        APIType apiType = APIType.GET_MYBUSINESS_LIST;
        // Only the exact string "1" selects the practice URL; any other value, null included, uses
        // the TB list URL.
        if ("1".equals(isPracticeVideo)) {
            apiType.setUrl(API.getInstance().getMyBusinessDataPractice());
        } else {
            apiType.setUrl(API.getInstance().getMyBusinessData());
        }

        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("x-ycore-auth-user-token", vcsToken);

        Map<String, Object> mParamsMap = new HashMap<>();
        mParamsMap.put("prtNo", "");
        mParamsMap.put("insuranceType", "TB");
        // Paging is the current page number and page size of searchBean's page. A null searchBean
        // or page throws here, before any request is made.
        mParamsMap.put("page", searchBean.getPage().getCurrent());
        mParamsMap.put("rows", searchBean.getPage().getPageSize());
        // createTime, auditTime and state are passed through unchanged, null included.
        mParamsMap.put("createTime", createTime);
        mParamsMap.put("auditTime", auditTime);
        mParamsMap.put("state", state);
        myBusinessModel.showQYList(context, apiType, mHeaderMap, mParamsMap, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    // When the base check fails, the method returns without calling the view
                    // itself; any report is left to that check and baseListener.
                    boolean isSucceed = HttpManager.baseSucceedCheck(response, apiType, baseListener);
                    if (!isSucceed) {
                        return;
                    }
                    // Re-serialises the response JSON into a ResultBean, then parses the string
                    // form of its content. A null content makes toString throw, which lands in the
                    // catch below.
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    Object content = resultBean.getContent();
                    MyBusinessSearchBean myBusinessSearchBean = JSONObject.parseObject(content.toString(), MyBusinessSearchBean.class);
                    // A result missing its bean, recordData or page counts as a failure, so the
                    // view only receives lists that carry paging info.
                    if (myBusinessSearchBean != null && myBusinessSearchBean.getRecordData() != null && myBusinessSearchBean.getPage() != null) {
                        // isPracticeVideo is echoed back so the view knows which kind of list it
                        // received.
                        getView().showQYList(myBusinessSearchBean.getRecordData(), myBusinessSearchBean,isPracticeVideo);
                    } else {
                        getView().onRequestFailed(apiType.getError());
                    }
                } catch (Exception e) {
                    // Any parse failure is printed and reported to the view as apiType's generic
                    // error.
                    e.printStackTrace();
                    getView().onRequestFailed(apiType.getError());
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Transport-level failures go through baseFailedCheck, with baseListener as the
                // reporting target, as on the success path.
                HttpManager.baseFailedCheck(response, apiType, baseListener);
            }
        });
    }
    
    /**
     * Same flow as showQYList, but for BQ records. Non-practice requests use the BQ URL,
     * insuranceType is "BQ", and results go to the view's showBQList. Only the page of searchBean
     * is read, and prtNo is sent empty.
     */
    public void showBQList(Activity context, MyBusinessSearchBean searchBean, String createTime, String auditTime, String state, String isPracticeVideo) throws YcException {

        String vcsToken = VCSKitManager.getInstance().getUserBean().getVcsToken();
        APIType apiType = APIType.GET_MYBUSINESS_LIST;
        if ("1".equals(isPracticeVideo)) {
            apiType.setUrl(API.getInstance().getMyBusinessDataPractice());
        } else {
            apiType.setUrl(API.getInstance().getMyBusinessBQData());
        }


        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("x-ycore-auth-user-token", vcsToken);

        Map<String, Object> mParamsMap = new HashMap<>();
        mParamsMap.put("prtNo", "");
        mParamsMap.put("insuranceType", "BQ");
        mParamsMap.put("page", searchBean.getPage().getCurrent());
        mParamsMap.put("rows", searchBean.getPage().getPageSize());
        mParamsMap.put("createTime", createTime);
        mParamsMap.put("auditTime", auditTime);
        mParamsMap.put("state", state);


        myBusinessModel.showBQList(context, apiType, mHeaderMap, mParamsMap, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    boolean isSucceed = HttpManager.baseSucceedCheck(response, apiType, baseListener);
                    if (!isSucceed) {
                        return;
                    }
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    Object content = resultBean.getContent();
                    MyBusinessSearchBean myBusinessSearchBean = JSONObject.parseObject(content.toString(), MyBusinessSearchBean.class);
                    if (myBusinessSearchBean != null && myBusinessSearchBean.getRecordData() != null && myBusinessSearchBean.getPage() != null) {
                        getView().showBQList(myBusinessSearchBean.getRecordData(), myBusinessSearchBean,isPracticeVideo);
                    } else {
                        getView().onRequestFailed(apiType.getError());
                    }
                } catch (Exception e) {
                    // Parse errors, including a null content, become apiType's generic error for
                    // the view.
                    e.printStackTrace();
                    getView().onRequestFailed(apiType.getError());
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                HttpManager.baseFailedCheck(response, apiType, baseListener);
            }
        });
    }
    
        /**
         * Searches by prtNo within one list type: insuranceTypeNo 1 means TB and 2 means BQ, and
         * any other number leaves insuranceType empty. Paging comes from myBusinessBean, and
         * results go to the view's showSearchItem.
         */
        public void showSearchItem(Activity context, String prtNo, int insuranceTypeNo, MyBusinessSearchBean myBusinessBean, String createTime, String auditTime, String state, String isPracticeVideo) throws YcException {
        String vcsToken = VCSKitManager.getInstance().getUserBean().getVcsToken();
        APIType apiType = APIType.GET_MYBUSINESS_LIST;

        String insuranceType = "";
        if (1 == insuranceTypeNo) {
            insuranceType = "TB";
        } else if (2 == insuranceTypeNo) {
            insuranceType = "BQ";
        }
        // The practice flag wins over the type. Example: insuranceTypeNo 2 with isPracticeVideo
        // "0" uses the BQ URL. insuranceTypeNo 3 falls to the TB data URL while still sending an
        // empty insuranceType.
        if ("1".equals(isPracticeVideo)) {
            apiType.setUrl(API.getInstance().getMyBusinessDataPractice());
        }else {
            if ("BQ".equals(insuranceType)) {
                apiType.setUrl(API.getInstance().getMyBusinessBQData());
            } else {
                apiType.setUrl(API.getInstance().getMyBusinessData());
            }
        }
        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("x-ycore-auth-user-token", vcsToken);

        Map<String, Object> mParamsMap = new HashMap<>();
        mParamsMap.put("prtNo", prtNo);
        mParamsMap.put("insuranceType", insuranceType);
        mParamsMap.put("page", myBusinessBean.getPage().getCurrent());
        mParamsMap.put("rows", myBusinessBean.getPage().getPageSize());
        mParamsMap.put("createTime", createTime);
        mParamsMap.put("auditTime", auditTime);
        mParamsMap.put("state", state);
        myBusinessModel.showSearchItem(context, apiType, mHeaderMap, mParamsMap, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    boolean isSucceed = HttpManager.baseSucceedCheck(response, apiType, baseListener);
                    if (!isSucceed) {
                        return;
                    }
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    Object content = resultBean.getContent();
                    MyBusinessSearchBean myBusinessSearchBean = JSONObject.parseObject(content.toString(), MyBusinessSearchBean.class);
                    // Same acceptance rule as the list methods: records and page must both be
                    // present.
                    if (myBusinessSearchBean != null && myBusinessSearchBean.getRecordData() != null && myBusinessSearchBean.getPage() != null) {
                        getView().showSearchItem(myBusinessSearchBean.getRecordData(), myBusinessSearchBean,isPracticeVideo);
                    } else {
                        getView().onRequestFailed(apiType.getError());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    getView().onRequestFailed(apiType.getError());
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                HttpManager.baseFailedCheck(response, apiType, baseListener);
            }
        });
    }
}
