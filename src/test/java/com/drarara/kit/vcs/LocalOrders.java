package com.drarara.kit.vcs;

import static com.drarara.kit.vcs.VcsTestSupport.await;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.repository.utils.EncryptUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drarara.collect.CollectTestSupport;
import com.drarara.collect.modular.common.view.activity.ShowActionActivity;
import com.drarara.collect.modular.common.view.activity.UserCenterActivity;
import com.drarara.collect.modular.main.view.activity.MainActivity;
import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.tool.db.DBTool;
import com.drarara.kit.common.tool.db.base.FileBeanDao;
import com.drarara.kit.common.tool.db.base.TransactionBeanDao;
import com.drarara.kit.common.type.FileType;
import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.common.type.VideoType;
import com.drarara.kit.vcs.modular.main.view.activity.YCoreVideoCaptureActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Local orders as the recording page leaves them in the database, and the way to the screens that
 * show them: signed in, the home screen, one of its buttons.
 */
public final class LocalOrders {

    private LocalOrders() {
    }

    /** Signs agent01 in, opens the home screen and taps the button, which opens the tab container. */
    public static YCoreVideoCaptureActivity open(int homeButton) throws Exception {
        return open("agent01", "Abc12345", homeButton);
    }

    /** Signs the user in, opens the home screen and taps the button, which opens the tab container. */
    public static YCoreVideoCaptureActivity open(String account, String password, int homeButton) throws Exception {
        CollectTestSupport.storeUser(account, password);
        Activity home = CollectTestSupport.reach(CollectTestSupport.launch(), MainActivity.class);
        home.findViewById(homeButton).performClick();
        return CollectTestSupport.reach(home, YCoreVideoCaptureActivity.class);
    }

    /** Signs the user in and opens the practice screen (home → 设置 → 我要练习), then taps its button. */
    public static YCoreVideoCaptureActivity openPractice(String account, String password, int practiceButton) throws Exception {
        CollectTestSupport.storeUser(account, password);
        Activity home = CollectTestSupport.reach(CollectTestSupport.launch(), MainActivity.class);
        home.findViewById(R.id.mSetting).performClick();
        Activity settings = CollectTestSupport.reach(home, UserCenterActivity.class);
        await(() -> settings.findViewById(R.id.mShowLayout) != null);
        settings.findViewById(R.id.mShowLayout).performClick();
        Activity practice = CollectTestSupport.reach(settings, ShowActionActivity.class);
        practice.findViewById(practiceButton).performClick();
        return CollectTestSupport.reach(practice, YCoreVideoCaptureActivity.class);
    }

    /** A saved order of agent01 with one 30 kB video, its meta holding insuranceNo, insuranceType and the given entries. */
    public static TransactionBean save(String businessKey, UploadType uploadType, Date createTime, String isBQ, String practice,
                                       String... metaEntries) throws Exception {
        TransactionBean transaction = new TransactionBean();
        transaction.setTransactionId(UUID.randomUUID().toString().replace("-", ""));
        transaction.setBusinessKey(businessKey);
        transaction.setUserName("agent01");
        StringBuilder meta = new StringBuilder("[" + entry("insuranceNo", businessKey) + "," + entry("insuranceType", "true".equals(isBQ) ? "BQ" : "TB"));
        for (int i = 0; i < metaEntries.length; i += 2) {
            meta.append(',').append(entry(metaEntries[i], metaEntries[i + 1]));
        }
        transaction.setTransactionMeta(meta.append(']').toString());
        transaction.setIsBQ(isBQ);
        transaction.setIsPracticeVideo(practice);
        transaction.setCreateTime(createTime);
        transaction.setUploadType(uploadType);
        DBTool.insert(transaction);

        File video = File.createTempFile("video", ".mp4");
        byte[] bytes = new byte[30_000];
        new Random().nextBytes(bytes);
        Files.write(video.toPath(), bytes);
        FileBean fileBean = new FileBean();
        fileBean.setFileId(UUID.randomUUID().toString().replace("-", ""));
        fileBean.setTransactionId(transaction.getTransactionId());
        fileBean.setFilePath(video.getPath());
        fileBean.setFileName(video.getName());
        fileBean.setFileSize((long) bytes.length);
        fileBean.setFileMd5(EncryptUtils.getFileMd5(video));
        fileBean.setFileType(FileType.VIDEO);
        fileBean.setUploadType(UploadType.NOT_UPLOADED);
        fileBean.setCreateTime(createTime);
        fileBean.setVideoType(VideoType.CAMERA);
        fileBean.setRecordType("1");
        fileBean.setVideoStartTime(createTime.getTime() / 1000);
        fileBean.setVideoDuration("12000");
        fileBean.setTransactionType("0");
        fileBean.setIsPracticeVideo(practice);
        fileBean.setUserClickPlayTipVoice(false);
        DBTool.insert(fileBean);
        return transaction;
    }

    private static String entry(String key, String value) {
        return "{\"key\":\"" + key + "\",\"value\":\"" + value.replace("\"", "\\\"") + "\",\"type\":\"\",\"visible\":\"1\"}";
    }

    /** The order as the database holds it now, or null. */
    public static TransactionBean stored(TransactionBean transaction) throws Exception {
        List<TransactionBean> rows = DBTool.query(TransactionBean.class,
                TransactionBeanDao.Properties.TransactionId.eq(transaction.getTransactionId()));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The file of the order's video as the database holds it. */
    public static FileBean video(TransactionBean transaction) throws Exception {
        return DBTool.<FileBean>query(FileBean.class, FileBeanDao.Properties.TransactionId.eq(transaction.getTransactionId())).get(0);
    }

    /** The row of the page's list that shows the order of the business key (or transaction id), laid out; waits for it. */
    public static View row(Fragment page, String key) {
        RecyclerView list = page.getView().findViewById(R.id.swipe_target);
        int[] position = {-1};
        await(() -> (position[0] = position(list, key)) >= 0);
        list.scrollToPosition(position[0]);
        await(() -> list.findViewHolderForAdapterPosition(position[0]) != null);
        return list.findViewHolderForAdapterPosition(position[0]).itemView;
    }

    /** The position of the order of the business key (or transaction id) in the list, or -1. */
    public static int position(RecyclerView list, String key) {
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            TransactionBean row = (TransactionBean) rows.get(i);
            if (key.equals(row.getBusinessKey()) || key.equals(row.getTransactionId())) {
                return i;
            }
        }
        return -1;
    }
}
