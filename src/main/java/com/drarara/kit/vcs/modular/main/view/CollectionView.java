package com.drarara.kit.vcs.modular.main.view;

import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.vcs.bean.NewStyleBean;
import com.drarara.kit.vcs.bean.TransactionTipsBean;
import com.drarara.kit.vcs.modular.base.view.BaseView;
import com.drarara.kit.vcs.type.RequestType;

import java.util.List;

public interface CollectionView extends BaseView {
    void onGetUserDetail(NewStyleBean newStyleBean, String address, String nation);

    /**
     * Seven positional arguments, all but two of them strings, so the order must match at every
     * call site.
     */
    void onSuccessTips(List<TransactionTipsBean> tipsList, RequestType vQuality, String content, String idNo, String customerId, String reason,String mobile);

    void onFailedTips(String error, RequestType transaction);

    void startCheck();

    void onGetUserAge(NewStyleBean newStyleBean);

    void queryFileBean(List<FileBean> fileBeanList);

    /**
     * Argument order is the contract here. Seven strings and then five booleans are positional, so
     * swapping two values of the same type still compiles and silently passes wrong settings.
     */
    void onGetRTCInfo(String accessKey,
                      String appId,
                      String appKey,
                      String type,
                      String startTime,
                      String endTime,
                      String recordType,
                      boolean isBroadcast,
                      boolean isCloudService,
                      boolean isCameraFilter,
                      boolean isBeautify,
                      boolean isWaterMark);
}
