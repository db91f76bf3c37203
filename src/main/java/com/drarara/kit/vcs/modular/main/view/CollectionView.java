/*
 * Callbacks a collection screen implements to receive results. They cover user details and age,
 * transaction tips with their related images, stored file beans, a start-check signal, and the
 * data needed to join a real-time room.
 */
package com.drarara.kit.vcs.modular.main.view;

import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.vcs.bean.NewStyleBean;
import com.drarara.kit.vcs.bean.TransactionTipsBean;
import com.drarara.kit.vcs.modular.base.view.BaseView;
import com.drarara.kit.vcs.type.RequestType;

import java.util.List;

public interface CollectionView extends BaseView {
    void onGetUserDetail(NewStyleBean newStyleBean, String roomId, String remotePeopleType);

    /**
     * requestType is passed to both tip callbacks so the receiver can tell which request a success
     * or failure belongs to.
     */
    void onSuccessTips(List<TransactionTipsBean> tipsList, RequestType requestType, String policyFront, String policyReverse, String insuredFront, String insuredReverse,String major);

    void onFailedTips(String error, RequestType requestType);

    void startCheck();

    void onGetUserAge(NewStyleBean newStyleBean);

    void queryFileBean(List<FileBean> fileBeanList);

    /**
     * The three together flags describe which pairs of agent, policyholder and insured share one
     * device.
     */
    void onGetRTCInfo(String roomId,
                      String agentUserId,
                      String policyholderUserId,
                      String insuredUserId,
                      String privateMapKey,
                      String sdkAppId,
                      String city,
                      boolean isNewChinaApp,
                      boolean isWXMiniProgram,
                      boolean agentPolicyTogether,
                      boolean agentInsuredTogether,
                      boolean policyInsuredTogether);
}
