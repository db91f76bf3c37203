/*
 * Shows the user's business records as a paged, filterable list with a search box, a pair of tabs,
 * sort toggles and a state filter. Every query goes through MyBusinessPresenter with a page
 * request built from pageNum and pageSize plus the createTime, auditTime and state filters. The
 * presenter answers through showQYList, showBQList or showSearchItem, each of which appends rows
 * to myBusinessBeanList. A change of tab, sort, filter or search first calls clearData, so the
 * next response lands on page 1 and rebuilds the adapter; load-more raises pageNum and appends
 * instead. The tab row is shown only when a pending AppJumpBean exists or the config bean's isBq
 * is "1"; otherwise every reload takes the flag 1 path.
 */
package com.drarara.kit.vcs.modular.main.view.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.belsatra.repository.utils.ViewUtils;
import com.drarara.kit.common.tool.exception.YcException;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.AppJumpBean;
import com.drarara.kit.vcs.bean.MyBusinessBean;
import com.drarara.kit.vcs.bean.MyBusinessSearchBean;
import com.drarara.kit.vcs.bean.PageBean;
import com.drarara.kit.vcs.bean.WaitDealsBean;
import com.drarara.kit.vcs.listener.RecordListener;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.CompatFragment;
import com.drarara.kit.vcs.modular.main.presenter.MyBusinessPresenter;
import com.drarara.kit.vcs.modular.main.view.MyBusinessView;
import com.drarara.kit.vcs.modular.main.view.adapter.MyBusinessAdapter;
import com.drarara.kit.vcs.modular.main.view.adapter.MyBusinessCheckAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view and as both the refresh and load-more listener of the swipe layout.
 */
public class MyBusinessFragment extends CompatFragment<MyBusinessView, MyBusinessPresenter> implements MyBusinessView, OnRefreshListener, OnLoadMoreListener {
    private LinearLayout mOrderLayout,checkStateLayout,createTimeLayout,checkTimeLayout,mSearchLayout;
    private TextView mOrderQY, mOrderBQ,tvEmpty,tvLoadMore,checkStateTv;
    private EditText mOrderEt;
    private ImageView clearEt,createTimeImg,checkTimeImg;
    /**
     * One-based page requested next; clearData resets it to 1 and only onLoadMore raises it.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    /**
     * Paging info from the last response, which onLoadMore reads to detect the final page.
     */
    private PageBean page;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private MyBusinessAdapter businessAdapter;
    /**
     * Query kind passed to the presenter's search and used to pick the adapter type: 1 gives "TB"
     * and 2 gives "BQ".
     */
    private int flag = 0;
    /**
     * True while the tab row is visible; when false, showList and the search button ignore which
     * tab is selected and use flag 1.
     */
    private boolean layoutIsShow = false;
    /**
     * One list instance is handed to each adapter built on page 1 and later pages add to it in
     * place, so it is cleared rather than replaced.
     */
    private List<MyBusinessBean> myBusinessBeanList = new ArrayList<>();
    /**
     * Sort and filter arguments for every request; an empty string means that sort or filter is
     * not applied, and the click handlers keep at most one of createTime and auditTime set.
     */
    private String createTime,auditTime,state;
    /**
     * Sent unchanged with every presenter request.
     */
    public String isPracticeVideo = "0";
    private PopupWindow popupWindow;
    private List<String> listStatus;
    private RecordListener listener = new RecordListener() {
        @Override
        public void recordTransaction(WaitDealsBean waitDealsBean, String content) {
            // A null bean opens nothing; otherwise a BusinessFragment is built for that record and
            // content and pushed.
            if (waitDealsBean == null) {
                return;
            }
            BusinessFragment fragment = BusinessFragment.newInstance();
            fragment.createTransaction(waitDealsBean, content);
            startFragment(fragment, true);
        }
    };
    @Override
    public int getContentView() {
        return R.layout.fragment_my_vcs_kit_drarara;
    }

    public static MyBusinessFragment newInstance() {
        // The arguments bundle stays empty; the fragment reads its starting state from
        // VCSKitManager instead.
        MyBusinessFragment fragment = new MyBusinessFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initContentView(View view) {
        mOrderLayout = view.findViewById(R.id.mOrderLayout);
        mOrderQY = view.findViewById(R.id.mOrderQY);
        mOrderBQ = view.findViewById(R.id.mOrderBQ);
        mOrderEt = view.findViewById(R.id.mOrderEt);
        mSearchLayout = view.findViewById(R.id.mSearchLayout);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        // The list is the swipe layout's scrolling child, found under the id that layout expects
        // for its target.
        recyclerView = view.findViewById(R.id.swipe_target);
        clearEt = view.findViewById(R.id.clear_et);
        createTimeLayout = view.findViewById(R.id.createTimeLayout);
        checkTimeLayout = view.findViewById(R.id.checkTimeLayout);
        checkStateLayout = view.findViewById(R.id.checkStateLayout);
        createTimeImg = view.findViewById(R.id.createTimeImg);
        checkTimeImg = view.findViewById(R.id.checkTimeImg);

        checkStateTv = view.findViewById(R.id.checkStateTv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        tvLoadMore = view.findViewById(R.id.tvLoadMore);
        // These are the views whose clicks onClick branches on.
        ViewUtils.viewClick(this, mOrderQY, mOrderBQ, mSearchLayout, clearEt,createTimeLayout,checkTimeLayout,checkStateLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Each entry's position is the index that the popup's item listener maps to a state code,
        // so the entries must stay in the same order as that switch.
        listStatus = new ArrayList<>();
        listStatus.add("全部状态");
        listStatus.add("驳回");
        listStatus.add("通过");
        listStatus.add("免检");
        listStatus.add("等待抽检");
        listStatus.add("待质检");
        listStatus.add("被抓取");
        listStatus.add("无法识别件");
        listStatus.add("抽检失败");
        // Filters are reset before judgeOrg issues the first request, so that request sorts by
        // createTime descending with no state filter.
        resetConditionQueryInfo();
        judgeOrg();
    }

    /**
     * 判断组织是否支持保全
     */
    private void judgeOrg() {
        clearData();
        // A pending jump bean takes priority: its document number is searched directly on the
        // first tab.
        AppJumpBean appJumpBean = VCSKitManager.getInstance().getAppJumpBean();
        if (appJumpBean != null) {
            mOrderLayout.setVisibility(View.VISIBLE);
            layoutIsShow = true;
            mOrderQY.setSelected(true);
            mOrderBQ.setSelected(false);
            flag = 1;
            mOrderEt.setText(appJumpBean.getDocumentNo());
            // Cleared right after reading, so later reloads and re-entries do not repeat the jump
            // search.
            VCSKitManager.getInstance().setAppJumpBean(null);
            try {
                getPresenter().showSearchItem(getActivity(),mOrderEt.getText().toString(), flag, getPageBean(),createTime,auditTime,state,isPracticeVideo);
            } catch (YcException e) {
                e.printStackTrace();
            }
            return;
        }
        // Both branches start on flag 1 and load the first tab; they differ only in whether the
        // tab row is shown and tracked through layoutIsShow.
        if ("1".equals(VCSKitManager.getInstance().getConfigBean().getIsBq())){
            mOrderLayout.setVisibility(View.VISIBLE);
            layoutIsShow = true;
            mOrderQY.setSelected(true);
            mOrderBQ.setSelected(false);
            flag = 1;
            reloadQY();
        }else {
            mOrderLayout.setVisibility(View.GONE);
            layoutIsShow = false;

            flag = 1;
            reloadQY();
        }
    }
    /**
     * Also calls clearData, so callers get paging reset along with the filters; the search text is
     * left as it is.
     */
    private void resetConditionQueryInfo(){
        clearData();
        createTime = "desc";
        auditTime = "";
        state = "";

        // The arrow drawables double as the sort state that onClick reads back, so they must
        // change together with createTime and auditTime.
        createTimeImg.setBackground(getResources().getDrawable(R.drawable.mybusiness_time_down_arrow));
        checkTimeImg.setBackground(getResources().getDrawable(R.drawable.mybusiness_time_default_arrow));
        checkStateTv.setText("全部状态");
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mOrderQY) {
            resetConditionQueryInfo();
            clearData();
            flag = 1;
            mOrderQY.setSelected(true);
            mOrderBQ.setSelected(false);
            // The text is cleared before reloading so that reloadQY makes the list request rather
            // than the search request.
            mOrderEt.setText("");
            mOrderEt.setHint("请输入投保单号");
            reloadQY();
        } else if (id == R.id.mOrderBQ) {
            resetConditionQueryInfo();
            clearData();
            flag = 2;
            mOrderQY.setSelected(false);
            mOrderBQ.setSelected(true);
            mOrderEt.setText("");
            mOrderEt.setHint("请输入保单号或保全受理号");
            reloadBQ();
        } else if (id == R.id.mSearchLayout) {
            clearData();
            // The selected tab decides the flag only while the tab row is visible.
            if (layoutIsShow){
                if (mOrderQY.isSelected()) {
                    flag = 1;
                }else{
                    flag = 2;
                }
            }else{
                flag = 1;
            }

            // Trimmed text is sent even when empty, so this button always calls the presenter's
            // search rather than a list request.
            String orderText = mOrderEt.getText().toString().trim();
            try {
                getPresenter().showSearchItem(getActivity(),orderText, flag, getPageBean(),createTime,auditTime,state,isPracticeVideo);
            } catch (YcException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.clear_et) {
            mOrderEt.setText("");
        } else if (id == R.id.createTimeLayout) {
            // The current arrow is identified by comparing drawable constant states. From default
            // or up the sort becomes descending, and from down it flips to ascending, so three
            // taps starting at default give desc, asc, desc.
            if (createTimeImg.getBackground().getConstantState() == getResources().getDrawable(R.drawable.mybusiness_time_default_arrow).getConstantState()) {
                createTimeImg.setBackground(getResources().getDrawable(R.drawable.mybusiness_time_down_arrow));
                createTime = "desc";
            } else if(createTimeImg.getBackground().getConstantState() == getResources().getDrawable(R.drawable.mybusiness_time_up_arrow).getConstantState()){
                createTimeImg.setBackground(getResources().getDrawable(R.drawable.mybusiness_time_down_arrow));
                createTime = "desc";
            }else{
                createTimeImg.setBackground(getResources().getDrawable(R.drawable.mybusiness_time_up_arrow));
                createTime = "asc";
            }
            // Sorting by create time drops any audit-time sort, keeping a single active sort.
            auditTime = "";
            checkTimeImg.setBackground(getResources().getDrawable(R.drawable.mybusiness_time_default_arrow));
            clearData();
            showList();
        } else if (id == R.id.checkTimeLayout) {
            if (checkTimeImg.getBackground().getConstantState() == getResources().getDrawable(R.drawable.mybusiness_time_default_arrow).getConstantState()) {
                checkTimeImg.setBackground(getResources().getDrawable(R.drawable.mybusiness_time_down_arrow));
                auditTime = "desc";
            } else if(checkTimeImg.getBackground().getConstantState() == getResources().getDrawable(R.drawable.mybusiness_time_up_arrow).getConstantState()){
                checkTimeImg.setBackground(getResources().getDrawable(R.drawable.mybusiness_time_down_arrow));
                auditTime = "desc";
            }else{
                checkTimeImg.setBackground(getResources().getDrawable(R.drawable.mybusiness_time_up_arrow));
                auditTime = "asc";
            }
            // Mirror of the createTime branch: the create-time sort is dropped and its arrow
            // returns to default.
            createTime = "";
            createTimeImg.setBackground(getResources().getDrawable(R.drawable.mybusiness_time_default_arrow));
            clearData();
            showList();
        }else if (id == R.id.checkStateLayout) {
            popupWindow();
        }
    }

    private void popupWindow() {
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_mybusiness, null);
        //弹窗中的状态筛选列表
        ListView listView = (ListView) mView.findViewById(R.id.pop_list);
        // Rows come from listStatus, so the tapped position i matches its index in that list.
        listView.setAdapter(new MyBusinessCheckAdapter(getActivity(), listStatus));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 clears the filter, and positions 1 to 8 map to the state code sent to
                // the server; for example, tapping position 2 sets "pass" and shows
                // listStatus.get(2) as the label.
                if (i == 0){
                    state = "";
                    checkStateTv.setText("全部状态");
                }else {
                    switch (i) {
                        case 1:
                            state = "reject";
                            break;
                        case 2:
                            state = "pass";
                            break;
                        case 3:
                            state = "exemption";
                            break;
                        case 4:
                            state = "waiting";
                            break;
                        case 5:
                            state = "auditing";
                            break;
                        case 6:
                            state = "grabbed";
                            break;
                        case 7:
                            state = "unrecognized";
                            break;
                        case 8:
                            state = "samplingFailed";
                            break;
                        default:
                    }
                    checkStateTv.setText(listStatus.get(i));
                }
                // Any selection, including the one already active, restarts from page 1 on the
                // active tab.
                clearData();
                showList();
                // The popup field is assigned below before the popup is shown, so it is set by the
                // time an item can be tapped.
                popupWindow.dismiss();
            }
        });

        // A new popup is built on every tap of the state bar and replaces the previous one held in
        // the field.
        popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touchable and focusable, with a background set below, so touching outside the
        // popup closes it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#ffffff"));
        popupWindow.setBackgroundDrawable(dw);
        //在状态筛选栏下方弹出
        popupWindow.showAsDropDown(checkStateLayout);
    }

    @Override
    public MyBusinessPresenter createPresenter() {
        return new MyBusinessPresenter(mContext);
    }

    @Override
    public void onRequestSuccess(String msg) {

    }

    /**
     * The failure message is shown as a short toast, and the current list is left as it is.
     */
    @Override
    public void onRequestFailed(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadMore() {
        // The footer indicator is stopped at once rather than waiting for the response.
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
        // page is only set once a show* callback has run, so a load-more before the first response
        // does nothing. Paging stops when the current page equals the server's total; with a
        // total of 0 the equality never holds and pageNum keeps rising.
        if (page == null) {
            return;
        }
        if (pageNum == page.getPageTotal()){
            tvLoadMore.setText("已加载完");
            return;
        }
        pageNum++;
        showList();

    }

    @Override
    public void onRefresh() {
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        // Refresh restores the default sort and filter but keeps the search text, so with text
        // present showList runs a search.
        resetConditionQueryInfo();
        clearData();
        showList();
    }

    /**
     * Picks the request for the active tab; with the tab row hidden it always uses reloadQY.
     */
    private void showList(){
        if (layoutIsShow) {
            if (mOrderQY.isSelected()) {
                reloadQY();
            } else {
                reloadBQ();
            }
        }else{
            reloadQY();
        }
    }
    /**
     * 展示保全
     */
    @Override
    public void showBQList(List<MyBusinessBean> list, MyBusinessSearchBean myBusinessSearchBean,String practiceVideo) {
        page = myBusinessSearchBean.getPage();
        // An empty page hides the whole list and returns before appending, but only when no rows
        // are loaded yet, so running out of rows mid-scroll keeps the loaded rows.
        if (list.size()<1 && myBusinessBeanList.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setVisibility(View.GONE);
            return;
        } else {
            tvEmpty.setVisibility(View.GONE);
            swipeToLoadLayout.setVisibility(View.VISIBLE);
        }
        myBusinessBeanList.addAll(list);
        // Page 1 builds a fresh adapter over the shared list; later pages have already appended to
        // that list and only call updateUI on the adapter built for page 1.
        if (pageNum == 1) {
            businessAdapter = new MyBusinessAdapter(getActivity(), myBusinessBeanList, listener,"BQ",getPresenter(),practiceVideo);
            recyclerView.setAdapter(businessAdapter);
        } else {
            businessAdapter.updateUI();
        }
    }

    /**
     * 展示投保
     */
    @Override
    public void showQYList(List<MyBusinessBean> list, MyBusinessSearchBean myBusinessSearchBean,String practiceVideo) {
        // Same handling as showBQList, with adapter type "TB".
        page = myBusinessSearchBean.getPage();
        if (list.size()<1 && myBusinessBeanList.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setVisibility(View.GONE);
            return;
        } else {
            tvEmpty.setVisibility(View.GONE);
            swipeToLoadLayout.setVisibility(View.VISIBLE);
        }
        myBusinessBeanList.addAll(list);
        if (pageNum == 1) {
            businessAdapter = new MyBusinessAdapter(getActivity(), myBusinessBeanList, listener,"TB",getPresenter(),practiceVideo);
            recyclerView.setAdapter(businessAdapter);
        } else {
            businessAdapter.updateUI();
        }

    }

    /**
     * 展示搜索结果
     */
    @Override
    public void showSearchItem(List<MyBusinessBean> list, MyBusinessSearchBean myBusinessSearchBean,String practiceVideo) {
        page = myBusinessSearchBean.getPage();
        if (list.size()<1 && myBusinessBeanList.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setVisibility(View.GONE);
            return;
        } else {
            tvEmpty.setVisibility(View.GONE);
            swipeToLoadLayout.setVisibility(View.VISIBLE);
        }
        myBusinessBeanList.addAll(list);
        // The type follows flag; any other flag value leaves it empty.
        String type = "";
        if (1 == flag) {
            type = "TB";
        } else if (2 == flag) {
            type = "BQ";
        }
        if (pageNum == 1) {
            businessAdapter = new MyBusinessAdapter(getActivity(), myBusinessBeanList, listener,type,getPresenter(),practiceVideo);
            recyclerView.setAdapter(businessAdapter);
        } else {
            businessAdapter.updateUI();
        }

    }

    /**
     * Resets paging and empties the shared list. Before the first response no adapter exists, so
     * notifyDataSetChanged throws and the catch swallows it, but the reset above it has already
     * taken effect.
     */
    private void clearData() {
        try {
            pageNum = 1;
            myBusinessBeanList.clear();
            businessAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MyBusinessSearchBean getPageBean() {
        // Request page for the presenter; for example, after two load-mores it asks for current 3
        // with size 10.
        MyBusinessSearchBean contentsBean = new MyBusinessSearchBean();
        PageBean pageBean = new PageBean();
        pageBean.setCurrent(pageNum);
        pageBean.setPageSize(pageSize);
        contentsBean.setPage(pageBean);
        return contentsBean;
    }

    /**
     * 重新加载投保
     */
    private void reloadQY() {
        // Any non-empty text, even only spaces, turns a reload into a search with the untrimmed
        // text and the current flag; otherwise the plain list is requested.
        if(mOrderEt.getText().toString().length()>0){
            try {
                getPresenter().showSearchItem(getActivity(),mOrderEt.getText().toString(), flag, getPageBean(),createTime,auditTime,state,isPracticeVideo);
            } catch (YcException e) {
                e.printStackTrace();
            }
        }else {
            try {
                getPresenter().showQYList(getActivity(),getPageBean(),createTime,auditTime,state,isPracticeVideo);
            } catch (YcException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 重新加载保全
     */
    private void reloadBQ() {
        // Same choice as reloadQY, except that the list request is the one answered through
        // showBQList.
        if(mOrderEt.getText().toString().length()>0){
            try {
                getPresenter().showSearchItem(getActivity(),mOrderEt.getText().toString(), flag, getPageBean(),createTime,auditTime,state,isPracticeVideo);
            } catch (YcException e) {
                e.printStackTrace();
            }
        }else {
            try {
                getPresenter().showBQList(getActivity(),getPageBean(),createTime,auditTime,state,isPracticeVideo);
            } catch (YcException e) {
                e.printStackTrace();
            }
        }

    }
}
