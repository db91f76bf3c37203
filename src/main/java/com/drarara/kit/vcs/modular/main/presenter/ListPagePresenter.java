/*
 * Presenter for the list page: it sends the list page's server calls (fetching uploaded records,
 * uploading a practice video, checking whether a business key or practice business key may be
 * uploaded, looking up a bank code) through ListPageModel, parses each reply as a ResultBean and
 * reports the outcome to ListPageView. Each request method sets a URL on a static APIType constant
 * before sending, so every caller reuses the same constant, and CHECK_BUSINESS_KEY is given a
 * different URL by each of three methods. The local operations load transactions and their files
 * through the same model, adding progress, poster path and total size, and reset, update, delete
 * or inspect them. The last three methods post EventBusBean events on the default EventBus instead
 * of calling the view.
 */
package com.drarara.kit.vcs.modular.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.bean.EventBusBean;
import com.belsatra.repository.type.APIType;
import com.belsatra.repository.type.EventBusType;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.bean.ResultBean;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.listener.BaseListener;
import com.drarara.kit.common.tool.exception.YcSqlException;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.common.tool.util.CacheTool;
import com.drarara.kit.common.type.FileType;
import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.vcs.bean.PracticeUploadBean;
import com.drarara.kit.vcs.bean.SearchBean;
import com.drarara.kit.vcs.bean.TransactionDealsBean;
import com.drarara.kit.vcs.manager.HttpManager;
import com.drarara.kit.vcs.manager.TransactionManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;
import com.drarara.kit.vcs.modular.main.model.ListPageModel;
import com.drarara.kit.vcs.modular.main.view.ListPageView;
import com.drarara.kit.vcs.type.MainTabType;
import com.drarara.kit.vcs.type.OperationType;
import com.drarara.kit.vcs.utils.API;
import com.drarara.kit.vcs.utils.AppUtils;
import com.drarara.kit.vcs.utils.MessageInfo;
import com.drarara.kit.vcs.utils.PublicConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description : com.drarara.kit.vcs.modular.main.presenter.ListPagePresenter
 */
public class ListPagePresenter extends BasePresenter<ListPageView> {

    /**
     * Created once in the constructor and used for both the network requests and the local
     * transaction and file queries.
     */
    private ListPageModel listPageModel;

    public ListPagePresenter(Context context) {
        super(context);
        listPageModel = new ListPageModel();
    }

    /**
     * Shared failure path for HttpManager's base checks: it passes the error text to the view and
     * ignores the showFailedUI flag.
     */
    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onRequestFailed(boolean showFailedUI, String error) {
            getView().onRequestFailed(error);
        }
    };

    /**
     * 获取上传业务单
     *
     * @param activity 活动
     * @param query    查询
     * @param token    令牌
     * @param type     类型
     */
    public void uploadedTransaction(final Activity activity, final SearchBean query, final String token, final OperationType type) {
        // The header carries the caller's token. On success the page and the converted records go
        // to the view, and the given OperationType is handed back to the view unchanged.
        final APIType apiType = APIType.TRANSACTION;
        apiType.setUrl(API.getInstance().transaction());
        Map<String, String> header = new HashMap<>();
        header.put("x-ycore-auth-user-token", token);
        listPageModel.uploadedTransaction(activity, query, apiType, header, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(final int what, Response<JSONObject> response) {
                //初步判断
                try {
                    // When the base check fails the method just returns; reporting the failure is
                    // left to that check and baseListener.
                    if (!HttpManager.baseSucceedCheck(response, apiType, baseListener)) {
                        return;
                    }

                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    // The ResultBean content is turned back into text and parsed a second time as
                    // a SearchBean.
                    SearchBean searchBean = JSONObject.parseObject(resultBean.getContent().toString(), SearchBean.class);
                    // Both the records and the page are needed by the view, so if either is
                    // missing the whole reply counts as a failure.
                    if (null == searchBean || null == searchBean.getRecordData() || null == searchBean.getPage()) {
                        getView().onRequestFailed(apiType.getError());
                        return;
                    }

                    List<TransactionBean> transactionBeanList = dealsToBean(searchBean.getRecordData());
                    getView().uploadedTransaction(searchBean.getPage(), transactionBeanList, type);
                } catch (Exception e) {
                    LogTool.error(e.getMessage(), e);
                    // Parse errors and any other exceptions are logged and shown to the view as
                    // the API's generic error.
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
     * 上传练习视频
     *
     * @param activity        活动
     * @param transactionBean 事务bean
     * @param practiceBean    练习bean
     */
    public void uploadPracticeVideo(final Activity activity, final TransactionBean transactionBean, PracticeUploadBean practiceBean) {
        // The token comes from the user held by VCSKitManager, not from a parameter.
        final APIType apiType = APIType.CHECK_BUSINESS_KEY;
        apiType.setUrl(API.getInstance().uploadPracticeVideo());
        Map<String, String> header = new HashMap<>();
        header.put("x-ycore-auth-user-token", VCSKitManager.getInstance().getUserBean().getVcsToken());

        // The body copies 20 fields from the PracticeUploadBean one to one under the same names.
        Map<String, Object> map = new HashMap<>();
        map.put("insuranceNo", practiceBean.getInsuranceNo());
        map.put("param", practiceBean.getParam());
        map.put("uploadUserId", practiceBean.getUploadUserId());
        map.put("uploadTime", practiceBean.getUploadTime());
        map.put("channelId", practiceBean.getChannelId());
        map.put("orgId", practiceBean.getOrgId());
        map.put("policyNo", practiceBean.getPolicyNo());
        map.put("insuranceType", practiceBean.getInsuranceType());
        map.put("additionalNo", practiceBean.getAdditionalNo());
        map.put("isRemoteRecording", practiceBean.getIsRemoteRecording());
        map.put("acceptCode", practiceBean.getAcceptCode());
        map.put("preservationProject", practiceBean.getPreservationProject());
        map.put("recordType", practiceBean.getRecordType());
        map.put("agentLocation", practiceBean.getAgentLocation());
        map.put("policyLocation", practiceBean.getPolicyLocation());
        map.put("insuredLocation", practiceBean.getInsuredLocation());
        map.put("transactionType", practiceBean.getTransactionType());
        map.put("tips", practiceBean.getTips());
        map.put("riskMainName", practiceBean.getRiskMainName());
        map.put("riskName", practiceBean.getRiskName());

        listPageModel.uploadPracticeVideo(activity, apiType, header, map, new HttpListener<JSONObject>() {

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    if (!HttpManager.baseSucceedCheck(response, apiType, baseListener)) {
                        return;
                    }
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    // Success is judged by whether the content text contains the Chinese phrase
                    // for "upload succeeded"; any other content is shown in a failure toast and
                    // the view is not told.
                    if (resultBean.getContent().toString().contains("上传成功")) {
                        Toast.makeText(activity, "上传成功!", Toast.LENGTH_SHORT).show();
                        getView().changePracticeUI(transactionBean);
                    } else {
                        Toast.makeText(activity, "上传失败：" + resultBean.getContent(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogTool.error(e.getMessage(), e);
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
     * 检查练习业务单号是否可上传
     *
     * @param activity        活动
     * @param transactionBean 事务bean
     * @param token           令牌
     */
    public void checkPracticeBusinessKeyUploadable(final Activity activity, final TransactionBean transactionBean, final String token) {
        // A practice check differs from checkBusinessKeyUploadable only in its URL, in leaving out
        // acceptCode and in its view callback.
        final APIType apiType = APIType.CHECK_BUSINESS_KEY;
        apiType.setUrl(API.getInstance().getPracticeCheckBusinessKeyUrl());
        Map<String, String> header = new HashMap<>();
        header.put("x-ycore-auth-user-token", token);

        //筛选additionalNO
        String additionalNo = getAdditionalNo(transactionBean.getTransactionMeta());
        // additionalNo in the metadata holds a JSON array as text; when it is missing
        // (getAdditionalNo gives ""), an empty array is sent.
        JSONArray additionalNos = new JSONArray();
        if (!TextUtils.isEmpty(additionalNo)) {
            additionalNos = JSON.parseArray(additionalNo);
        }

        Map<String, Object> map = new HashMap<>();
        // isBQ must be exactly "true" or "false". Any other value, null included, shows a toast
        // telling the user to open the record, step through it and retry, and then no request is
        // sent.
        if (!"false".equals(transactionBean.getIsBQ()) && !"true".equals(transactionBean.getIsBQ())) {
            Toast.makeText(getContext(), "请点击该业务单，之后点下一步，点完成，在重新点击上传按钮", Toast.LENGTH_LONG).show();
            return;
        }
        // For example, isBQ "true" gives insuranceType "BQ" and "false" gives "TB".
        map.put("insuranceType", "true".equals(transactionBean.getIsBQ()) ? "BQ" : "TB");
        map.put("additionalNos", additionalNos);
        map.put("insuranceNo", transactionBean.getBusinessKey());
        listPageModel.checkBusinessKeyUploadable(activity, apiType, header, map, new HttpListener<JSONObject>() {

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    //初步判断
                    if (!HttpManager.baseSucceedCheck(response, apiType, baseListener)) {
                        return;
                    }

                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    if (null == resultBean || null == resultBean.getContent()) {
                        getView().onRequestFailed(apiType.getError());
                        return;
                    }
                    // Only content equal to the string "SUCCESS" allows the upload; any other
                    // content passes the server's message to the view along with false.
                    if ("SUCCESS".equals(resultBean.getContent())) {
                        getView().checkPracticeBusinessKeyUploadable(true, "", transactionBean);
                    } else {
                        getView().checkPracticeBusinessKeyUploadable(false, resultBean.getMessage(), transactionBean);
                    }
                } catch (Exception e) {
                    // Here an exception is only logged, and the view gets no callback.
                    LogTool.error(e.getMessage(), e);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                HttpManager.baseFailedCheck(response, apiType, baseListener);
            }
        });
    }

    /**
     * 检测银行代码
     *
     * @param activity        活动
     * @param prtNo           prtNo
     * @param transactionBean 事务bean
     * @param vcsToken        vcs令牌
     */
    public void checkBankCode(final Activity activity, final String prtNo, final TransactionBean transactionBean, final String vcsToken) {
        final APIType apiType = APIType.CHECK_BANK_CODE;
        // prtNo is built into the URL, and no token header is sent.
        apiType.setUrl(API.getInstance().checkBankCode(prtNo));
        listPageModel.checkBankCode(activity, apiType, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                if (!HttpManager.baseSucceedCheck(response, APIType.CMS_TOKEN, baseListener)) {
                    return;
                }
                ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                // A code of 0 with non-null content is read as the bank code. prtNo, the bean and
                // vcsToken are passed back untouched so the view can go on with the same record.
                if (resultBean.getCode() == 0 && resultBean.getContent() != null) {
                    String bankCode = resultBean.getContent().toString();
                    getView().checkBankCode(bankCode, prtNo, transactionBean, vcsToken);
                } else {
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
     * 检查业务单号是否可上传
     *
     * @param activity        活动
     * @param transactionBean 事务bean
     * @param token           令牌
     */
    public void checkBusinessKeyUploadable(final Activity activity, final TransactionBean transactionBean, final String token) {
        final APIType apiType = APIType.CHECK_BUSINESS_KEY;
        // Same flow as the practice check, with a different URL, an added acceptCode and
        // checkBusinessKeyUploadable as the view callback.
        apiType.setUrl(API.getInstance().getCheckBusinessKeyUrl());
        Map<String, String> header = new HashMap<>();
        header.put("x-ycore-auth-user-token", token);

        //筛选additionalNO
        String additionalNo = getAdditionalNo(transactionBean.getTransactionMeta());
        JSONArray additionalNos = new JSONArray();
        if (!TextUtils.isEmpty(additionalNo)) {
            additionalNos = JSON.parseArray(additionalNo);
        }


        Map<String, Object> map = new HashMap<>();
        if (!"false".equals(transactionBean.getIsBQ()) && !"true".equals(transactionBean.getIsBQ())) {
            Toast.makeText(getContext(), "请点击该业务单，之后点下一步，点完成，在重新点击上传按钮", Toast.LENGTH_LONG).show();
            return;
        }
        map.put("insuranceType", "true".equals(transactionBean.getIsBQ()) ? "BQ" : "TB");
        map.put("additionalNos", additionalNos);
        // When the metadata has no acceptCode entry, "" is sent.
        map.put("acceptCode", getAcceptCode(transactionBean.getTransactionMeta()));
        map.put("insuranceNo", transactionBean.getBusinessKey());
        listPageModel.checkBusinessKeyUploadable(activity, apiType, header, map, new HttpListener<JSONObject>() {

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    //初步判断
                    if (!HttpManager.baseSucceedCheck(response, apiType, baseListener)) {
                        return;
                    }

                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    if (null == resultBean || null == resultBean.getContent()) {
                        getView().onRequestFailed(apiType.getError());
                        return;
                    }
                    if ("SUCCESS".equals(resultBean.getContent())) {
                        getView().checkBusinessKeyUploadable(true, "", transactionBean);
                    } else {
                        getView().checkBusinessKeyUploadable(false, resultBean.getMessage(), transactionBean);
                    }
                } catch (Exception e) {
                    LogTool.error(e.getMessage(), e);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                HttpManager.baseFailedCheck(response, apiType, baseListener);
            }
        });
    }

    /**
     * 获取acceptCode
     *
     * @param extra
     * @return
     */
    private String getAcceptCode(String extra) {
        // The metadata is a JSON array of objects with a key and a value. The value of the first
        // entry whose key is "acceptCode" is returned.
        JSONArray array = JSON.parseArray(extra);
        for (int i = 0; i < array.size(); i++) {
            // Each element is turned back into text and parsed again as a JSONObject.
            JSONObject jsonObject = JSON.parseObject(array.get(i).toString());
            if (jsonObject.containsKey("key")) {
                String key = jsonObject.getString("key");
                if (key.equals("acceptCode")) {
                    return jsonObject.getString("value");
                }
            }
        }
        // "" is returned when no entry matches or the array is empty.
        return "";
    }

    /**
     * 获取additionalNO
     *
     * @param extra
     * @return
     */
    private String getAdditionalNo(String extra) {
        // Same scan as getAcceptCode but for key "additionalNo". For
        // [{"key":"additionalNo","value":"[\"A1\"]"}] it returns the text [\"A1\"], which callers
        // parse as an array.
        JSONArray array = JSON.parseArray(extra);
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = JSON.parseObject(array.get(i).toString());
            if (jsonObject.containsKey("key")) {
                String key = jsonObject.getString("key");
                if (key.equals("additionalNo")) {
                    return jsonObject.getString("value");
                }
            }
        }
        return "";
    }

    /**
     * deals bean
     *
     * @param recordData 录数据
     * @return {@link List<TransactionBean>}
     */
    private List<TransactionBean> dealsToBean(List<TransactionDealsBean> recordData) {
        // Each server record becomes a TransactionBean that has only a business key, audit state,
        // time, upload state and poster path set.
        List<TransactionBean> transactionBeans = new ArrayList<>();
        for (int i = 0; i < recordData.size(); i++) {
            TransactionBean transactionBean = new TransactionBean();
            TransactionDealsBean bean = recordData.get(i);
            transactionBean.setBusinessKey(bean.getInsuranceNo());
            transactionBean.setAuditState(bean.getAuditState());
            // uploadTime is read as epoch milliseconds. A value of 0 or less falls back to the
            // current time, so a record with 0 sorts as new.
            transactionBean.setCreateTime(bean.getUploadTime() > 0 ? new Date(bean.getUploadTime()) : new Date());
            // Records from the server are always marked UPLOADED with an empty poster path,
            // because there are no local files to take one from.
            transactionBean.setUploadType(UploadType.UPLOADED);
            transactionBean.setPosterPath("");
            transactionBeans.add(transactionBean);
        }
        return transactionBeans;
    }

    /**
     * 加载事务数据
     *
     * @param userId 用户id
     * @param type   类型
     */
    public void loadTransactionData(String userId, List<UploadType> type) throws YcSqlException {
        // Each transaction costs one more file query, so n transactions mean n + 1 database reads,
        // and a YcSqlException from any of them stops the method before the view is called.
        List<TransactionBean> transaction = listPageModel.loadTransactionData(userId, type);
        for (int i = 0; i < transaction.size(); i++) {
            TransactionBean bean = transaction.get(i);
            List<FileBean> fileBeanList = listPageModel.queryFile(bean);
            // Progress comes from AppUtils.calcTransaction over all the record's files; the empty
            // string and 0L are passed as its other two arguments.
            double progress = AppUtils.calcTransaction(fileBeanList, "", 0L);
            bean.setPosterPath(queryTransactionPosterPath(fileBeanList));
            bean.setProgress(progress);
            bean.setCountSize(getFileSize(fileBeanList));
        }
        // The beans are changed in place and then handed to the view as a whole list.
        getView().localTransaction(transaction);
    }

    /**
     * 获取文件大小
     *
     * @param fileList 文件列表
     * @return
     */
    private long getFileSize(List<FileBean> fileList) {
        long fileSize = 0;
        for (int i = 0; i < fileList.size(); i++) {
            FileBean bean = fileList.get(i);
            // A null size counts as zero; for example, sizes 100, null and 50 give 150.
            fileSize += (bean.getFileSize() == null ? 0 : bean.getFileSize());
        }
        return fileSize;
    }

    /**
     * 查询事务海报路径
     *
     * @param fileBeanList 文件bean列表
     * @return {@link String}
     */
    private String queryTransactionPosterPath(List<FileBean> fileBeanList) throws YcSqlException {
        for (int i = 0; i < fileBeanList.size(); i++) {
            FileBean file = fileBeanList.get(i);
            // The poster of the first VIDEO file is used, and "" is returned when there is none.
            if (file.getFileType() == FileType.VIDEO) {
                return file.getPosterPath();
            }
        }
        return "";
    }

    /**
     * 根据事务获取文件
     *
     * @param transactionBean 事务bean
     * @return {@link List<FileBean>}
     * @throws YcSqlException yc sql异常
     */
    public List<FileBean> getFileByTransactionList(TransactionBean transactionBean) throws YcSqlException {
        // Hands the query straight to the model, with no filtering.
        return listPageModel.queryFile(transactionBean);
    }

    /**
     * 全面回溯事务
     *
     * @param transactionBean 事务bean
     */
    public void onFullBackTransaction(TransactionBean transactionBean) throws YcSqlException {
        // Each file is reset and saved before the transaction itself. If an update throws part
        // way, the files already saved stay reset while the transaction keeps its old upload
        // state.
        List<FileBean> fileData = listPageModel.queryFile(transactionBean);
        for (int j = 0; j < fileData.size(); j++) {
            FileBean bean = fileData.get(j);
            bean.setUploadType(UploadType.NOT_UPLOADED);
            // Upload progress goes back to zero, and the cache entry keyed by the file id is
            // removed, so that a later upload starts from the beginning.
            bean.setUploadSize(0L);

            //删除缓存
            CacheTool.removeKey(bean.getFileId());
            listPageModel.updateFile(bean);
        }
        // The transaction is reset last and saved through updateTransaction.
        transactionBean.setUploadType(UploadType.NOT_UPLOADED);
        updateTransaction(transactionBean);
    }

    /**
     * 更新事务
     *
     * @param transactionBean 事务bean
     */
    public void updateTransaction(TransactionBean transactionBean) throws YcSqlException {
        listPageModel.updateTransaction(transactionBean);
    }

    /**
     * 删除事务
     *
     * @param bean 事务bean
     * @param type
     * @throws YcSqlException yc sql异常
     */
    public void deleteTransaction(TransactionBean bean, OperationType type) throws YcSqlException {
        // The view is told only when the model reports that the delete happened; on false nothing
        // is reported.
        if (listPageModel.deleteTransaction(bean)) {
            getView().deleteTransactionSuccess(bean, type);
        }
    }

    /**
     * 检查事务文件
     *
     * @param transactionBean 事务bean
     */
    public void checkTransactionFile(TransactionBean transactionBean) throws YcSqlException {
        // Runs the same video lookup as getTransactionFile and passes the boolean result to the
        // view together with the bean.
        if (checkVideoFile(transactionBean)) {
            getView().checkTransactionFile(true, transactionBean);
        } else {
            getView().checkTransactionFile(false, transactionBean);
        }
    }

    /**
     * 获取事务文件路径
     *
     * @param transactionBean 事务bean
     * @return {@link String}
     * @throws YcSqlException yc sql异常
     */
    public String getTransactionFile(TransactionBean transactionBean) throws YcSqlException {
        // A File is built from each path. Its length is read only for VIDEO entries, because &&
        // stops early for other types.
        List<FileBean> fileBeanList = listPageModel.queryFile(transactionBean);
        // The first file that is a VIDEO larger than 1024 bytes is used; a missing file has
        // length 0.
        for (int i = 0; i < fileBeanList.size(); i++) {
            FileBean bean = fileBeanList.get(i);
            FileType type = bean.getFileType();
            String path = bean.getFilePath();
            File file = new File(path);
            // PublicConstant.FILE_MIN_SIZE is the threshold; "" comes back when no video
            // qualifies.
            if (type == FileType.VIDEO && file.length() > PublicConstant.FILE_MIN_SIZE) {
                return path;
            }
        }
        return "";
    }

    /**
     * 检查视频文件
     *
     * @param transactionBean 事务bean
     * @return boolean
     * @throws YcSqlException yc sql异常
     */
    public boolean checkVideoFile(TransactionBean transactionBean) throws YcSqlException {
        // True exactly when getTransactionFile finds a path, so it costs a database query plus
        // file length checks.
        return !getTransactionFile(transactionBean).isEmpty();
    }

    /**
     * 基础信息检查
     *
     * @param context         上下文
     * @param hasVideoFile    是否有视频文件
     * @param transactionBean 事务bean
     * @return boolean
     */
    public boolean baseInfoCheck(Context context, boolean hasVideoFile, TransactionBean transactionBean) {
        // The checks run in a fixed order, and the first one that fails returns false: first the
        // video file, then the network setting, then whether the record already exists.
        if (!hasVideoFile) {
            Toast.makeText(context, "当前业务单没有视频文件，请检查", Toast.LENGTH_SHORT).show();
            return false;
        }
        // When AppUtils.isNetworkToOnlyWifi() returns true, the MessageInfo.onlyWifi toast is
        // shown and the check fails.
        if (AppUtils.isNetworkToOnlyWifi()) {
            Toast.makeText(context, MessageInfo.onlyWifi, Toast.LENGTH_SHORT).show();
            return false;
        }
        //业务单如果已经存在不允许入时
        if (TransactionManager.getInstance(context).checkExists(transactionBean)) {
            // A record that already exists fails without a toast here; any message has to come
            // from TransactionManager.checkExists.
            return false;
        }
        return true;
    }

    /**
     * Posts an ADD_TRANSACTION event carrying the bean as its object, for any subscriber on the
     * default bus.
     */
    public void addTransaction(final TransactionBean transactionBean) {
        EventBusBean eventBean = new EventBusBean();
        eventBean.setEventBusType(EventBusType.ADD_TRANSACTION);
        eventBean.setObject(transactionBean);
        EventBus.getDefault().post(eventBean);
    }

    /**
     * Posts ITEM_EDIT with TAB_BUSINESS as the object and the record as params.
     */
    public void sendItemInfo(TransactionBean data) {
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setEventBusType(EventBusType.ITEM_EDIT);
        eventBusBean.setObject(MainTabType.TAB_BUSINESS);
        eventBusBean.setParams(data);
        EventBus.getDefault().post(eventBusBean);
    }

    /**
     * Same layout as sendItemInfo, but the type is RECORD_EDIT.
     */
    public void sendRecordItemInfo(TransactionBean data) {
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setEventBusType(EventBusType.RECORD_EDIT);
        eventBusBean.setObject(MainTabType.TAB_BUSINESS);
        eventBusBean.setParams(data);
        EventBus.getDefault().post(eventBusBean);
    }
}
