/*
 * Exercises 我的业务单 against orders held on the server. openList opens the list and waits for its
 * first page. shown reads the insurance numbers from the adapter's data in display order, row
 * scrolls to a position and waits for its view holder, and history expands a row's audit records.
 * Every check polls with await because loads finish asynchronously. The tests cover search,
 * sorting by create time, the state filter popup, the preservation tab, audit history with
 * rectification leading to the edit form, and paging to the end.
 */
package com.drarara.kit.vcs.modular.main.view.fragment;

import static com.drarara.kit.vcs.VcsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drarara.collect.CollectTestSupport;
import com.drarara.kit.vcs.LocalOrders;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.VcsTestSupport;
import com.drarara.kit.vcs.bean.MyBusinessBean;
import com.drarara.kit.vcs.modular.main.view.activity.YCoreVideoCaptureActivity;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.yanzhenjie.nohttp.RequestMethod;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** 我的业务单 (home → 我的业务单): the uploaded orders on the server, their audit history and rectification. */
@RunWith(RobolectricTestRunner.class)
public class MyBusinessFragmentTest {

    @After
    public void closeScreens() {
        CollectTestSupport.closeAll();
    }

    @Test
    public void theOrdersAreSearchedSortedFilteredAndSplitIntoNewAndPreservationOrders() throws Exception {
        YCoreVideoCaptureActivity screen = openList();
        assertEquals("我的业务单", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        ((TextView) screen.findViewById(R.id.mOrderEt)).setText("P202400000");
        // A search by a prefix shared by the sample numbers returns P2024000003 before
        // P2024000002.
        screen.findViewById(R.id.mSearchLayout).performClick();
        await(() -> shown(screen).equals(List.of("P2024000003", "P2024000002")));
        // Tapping the create-time header reverses that order.
        screen.findViewById(R.id.createTimeLayout).performClick();
        await(() -> shown(screen).equals(List.of("P2024000002", "P2024000003")));

        // performItemClick at position 1 picks the second entry of the state popup. The label then
        // reads 驳回 and only the rejected order remains.
        screen.findViewById(R.id.checkStateLayout).performClick();
        PopupWindow states = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) states.getContentView().findViewById(R.id.pop_list)).performItemClick(null, 1, 1);
        await(() -> shown(screen).equals(List.of("P2024000003")));
        assertEquals("驳回", ((TextView) screen.findViewById(R.id.checkStateTv)).getText().toString());

        // mOrderBQ switches to preservation orders, whose rows carry an acceptance number and an
        // audit state.
        screen.findViewById(R.id.mOrderBQ).performClick();
        await(() -> shown(screen).equals(List.of("B2024000001")));
        View row = row(screen, 0);
        assertEquals("保单号：B2024000001", ((TextView) row.findViewById(R.id.prtNo)).getText().toString());
        assertEquals("保全受理号：BQ2024000001", ((TextView) row.findViewById(R.id.acceptCode)).getText().toString());
        assertEquals("状态信息：待质检", ((TextView) row.findViewById(R.id.auditState)).getText().toString());
    }

    @Test
    public void anOrderShowsItsAuditHistoryNewestFirstAndARejectedOneIsRectified() throws Exception {
        YCoreVideoCaptureActivity screen = openList();
        ((TextView) screen.findViewById(R.id.mOrderEt)).setText("P202400000");
        screen.findViewById(R.id.mSearchLayout).performClick();
        await(() -> shown(screen).equals(List.of("P2024000003", "P2024000002")));

        // Row 1 is P2024000002. Its history lists 通过 above 等待抽检, and a passed record hides the
        // rectify button.
        RecyclerView passed = history(row(screen, 1));
        assertEquals("通过", ((TextView) passed.getChildAt(0).findViewById(R.id.State)).getText().toString());
        assertEquals("质检方：总公司质检中心", ((TextView) passed.getChildAt(0).findViewById(R.id.Company)).getText().toString());
        assertEquals("等待抽检", ((TextView) passed.getChildAt(1).findViewById(R.id.State)).getText().toString());
        assertEquals(View.GONE, passed.getChildAt(0).findViewById(R.id.Button).getVisibility());

        // Row 0 is P2024000003, which is rejected. Its record's button opens BusinessFragment
        // titled 编辑业务单 in the same screen.
        View rejected = history(row(screen, 0)).getChildAt(0);
        assertEquals("驳回原因：录制中未出示投保单，请整改后重新录制", ((TextView) rejected.findViewById(R.id.Reason)).getText().toString());
        rejected.findViewById(R.id.Button).performClick();
        await(() -> UploadFragmentTest.shown(screen) instanceof BusinessFragment);
        assertEquals("编辑业务单", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void morePagesLoadUntilTheLastOne() throws Exception {
        // Stores a practice user and posts 11 practice records. That is one more than a first page
        // of 10, so exactly one more page holds a single order.
        String token = CollectTestSupport.storeUser("trainee01", "Trn24680").getVcsToken();
        for (int i = 0; i < 11; i++) {
            JSONObject record = new JSONObject();
            // nanoTime keeps the numbers unique between runs.
            record.put("insuranceNo", "D" + System.nanoTime());
            record.put("insuranceType", "TB");
            VcsTestSupport.send(RequestMethod.POST, VcsTestSupport.VCS_URL + "vcs/api/practice/save_record",
                    new HashMap<>(Collections.singletonMap("x-ycore-auth-user-token", token)), record.toJSONString());
        }
        YCoreVideoCaptureActivity screen = LocalOrders.openPractice("trainee01", "Trn24680", R.id.mTransactionMine);
        assertEquals("我的业务单(演练)", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        await(() -> shown(screen).size() == 10);
        assertEquals("产品名称：演练数据", ((TextView) row(screen, 0).findViewById(R.id.riskMainName)).getText().toString());

        SwipeToLoadLayout pages = screen.findViewById(R.id.swipeToLoadLayout);
        // Setting loading-more asks the list for its next page.
        pages.setLoadingMore(true);
        await(() -> shown(screen).size() == 11);
        // A further request after the last page only shows 已加载完.
        pages.setLoadingMore(true);
        assertEquals("已加载完", ((TextView) screen.findViewById(R.id.tvLoadMore)).getText().toString());
        // Waits one second, then checks the count is still 11, so no further page was appended.
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);
        assertEquals(11, shown(screen).size());
    }

    /** Opens the row's audit history; its list, once shown. */
    private static RecyclerView history(View row) {
        row.findViewById(R.id.openBtnImg).performClick();
        RecyclerView history = row.findViewById(R.id.detailsInfo);
        // The records load after the tap, so the list must be shown and hold children before it is
        // returned.
        await(() -> history.isShown() && history.getChildCount() > 0);
        return history;
    }

    /** Opens 我的业务单 for agent01 and waits for its first page (a search sent earlier would be mixed with it). */
    private static YCoreVideoCaptureActivity openList() throws Exception {
        YCoreVideoCaptureActivity screen = LocalOrders.open(R.id.mTransactionMine);
        await(() -> !shown(screen).isEmpty());
        return screen;
    }

    /** The insurance numbers the list shows, in order. */
    private static List<String> shown(YCoreVideoCaptureActivity screen) {
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        List<String> numbers = new ArrayList<>();
        // Returns an empty list while the adapter is unset or the list is hidden, so callers'
        // awaits keep polling.
        if (list.getAdapter() != null && list.isShown()) {
            for (Object order : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                numbers.add(((MyBusinessBean) order).getInsuranceNo());
            }
        }
        return numbers;
    }

    private static View row(YCoreVideoCaptureActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        // Scrolling makes the RecyclerView bind a holder for the position;
        // findViewHolderForAdapterPosition returns null for positions not bound yet.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
