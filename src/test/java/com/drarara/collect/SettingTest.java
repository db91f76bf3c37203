package com.drarara.collect;

import static com.drarara.kit.vcs.VcsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.repository.widget.BaseDialog;
import com.belsatra.repository.widget.SelectDialog;
import com.drarara.collect.modular.common.view.activity.ThinkTankActivity;
import com.drarara.collect.modular.common.view.activity.ThinkTankInfoActivity;
import com.drarara.collect.modular.common.view.activity.ThinkTankListActivity;
import com.drarara.collect.modular.common.view.activity.UserCenterActivity;
import com.drarara.collect.modular.main.view.activity.MainActivity;
import com.drarara.kit.common.type.SwitchType;
import com.drarara.kit.vcs.bean.ThinkTankBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.utils.VideoUtils;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The settings screen, opened from the home screen: switches, sign-out, card upload, think tank. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void theSwitchesAreKeptAndShownAgain() throws Exception {
        Activity settings = openSettings("agent01", "Abc12345");
        boolean wifiOnly = SwitchType.isOnlyWifi();
        boolean pdf = SwitchType.openPdf();
        boolean encoder = SwitchType.openVideoEncode();

        for (int id : new int[]{R.id.mSwitchButton, R.id.mShowPdfBtn, R.id.mVideoEncoder}) {
            settings.findViewById(id).performClick();
        }
        assertEquals(!wifiOnly, SwitchType.isOnlyWifi());
        assertEquals(!pdf, SwitchType.openPdf());
        assertEquals(!encoder, SwitchType.openVideoEncode());

        Activity again = CollectTestSupport.open(settings.getIntent());
        assertEquals(!wifiOnly, ((Checkable) again.findViewById(R.id.mSwitchButton)).isChecked());
        assertEquals(!pdf, ((Checkable) again.findViewById(R.id.mShowPdfBtn)).isChecked());
        assertEquals(!encoder, ((Checkable) again.findViewById(R.id.mVideoEncoder)).isChecked());
    }

    @Test
    public void signingOutAfterConfirmingOpensTheLoginForm() throws Exception {
        Activity settings = openSettings("agent01", "Abc12345");

        settings.findViewById(R.id.btnSignOut).performClick();
        shownDialog().findViewById(R.id.btnPositive).performClick();

        Activity login = CollectTestSupport.reach(settings, UserCenterActivity.class);
        assertEquals("登录", ((TextView) login.findViewById(R.id.tvTitle)).getText().toString());
        assertFalse(VCSKitManager.getInstance().isCheckUserStatus());
    }

    @Test
    public void cardsOfALockedAccountStayAndAPickedCardIsUploadedAndKept() throws Exception {
        Activity locked = openCards("agent02", "Xyz67890");
        locked.findViewById(R.id.frame_idcard_up).performClick();
        assertEquals("请到人管系统上更新证件信息", ShadowToast.getTextOfLatestToast());

        Activity cards = openCards("agent01", "Abc12345");
        cards.findViewById(R.id.frame_workcard).performClick();
        ListView choices = (ListView) ((ViewGroup) shownDialog().findViewById(android.R.id.content)).getChildAt(0);
        choices.performItemClick(null, 1, 1);
        Intent picker = shadowOf(cards).getNextStartedActivity();
        File picked = File.createTempFile("workcard", ".jpg");
        Files.write(picked.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        ImageItem item = new ImageItem();
        item.uri = Uri.fromFile(picked);
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(cards).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));

        File kept = new File(VideoUtils.getCardDir() + "workcard.jpg");
        await(kept::isFile);
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(kept.toPath())));
        assertEquals(View.GONE, cards.findViewById(R.id.workcard_add).getVisibility());
    }

    @Test
    public void theThinkTankListsItsCategoriesAndOpensThem() throws Exception {
        Activity settings = openSettings("agent01", "Abc12345");
        settings.findViewById(R.id.mThinkTank).performClick();
        ThinkTankActivity thinkTank = CollectTestSupport.reach(settings, ThinkTankActivity.class);
        RecyclerView rows = thinkTank.findViewById(R.id.mRecyclerView);
        await(() -> rows.getChildCount() == 2);
        assertEquals("产品培训", ((TextView) rows.getChildAt(0).findViewById(R.id.think_tank_title)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.mThinkTank).performClick();
        Intent category = shadowOf(thinkTank).getNextStartedActivity();
        assertEquals(ThinkTankListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(2, ((ThinkTankBean) category.getSerializableExtra("data")).getInfo().size());

        rows.getChildAt(1).findViewById(R.id.mThinkTank).performClick();
        Intent file = shadowOf(thinkTank).getNextStartedActivity();
        assertEquals(ThinkTankInfoActivity.class.getName(), file.getComponent().getClassName());
        assertEquals("1", file.getStringExtra("flag"));
    }

    /** Signs in, waits on the home screen for the config, and taps the settings entry. */
    private static Activity openSettings(String account, String password) throws Exception {
        CollectTestSupport.storeUser(account, password);
        Activity home = CollectTestSupport.reach(CollectTestSupport.launch(), MainActivity.class);
        await(() -> VCSKitManager.getInstance().getConfigBean() != null);
        home.findViewById(R.id.mSetting).performClick();
        Activity settings = CollectTestSupport.reach(home, UserCenterActivity.class);
        assertNotNull(settings.findViewById(R.id.btnSignOut));
        return settings;
    }

    /** Opens the card page from the settings and waits for the account's card state. */
    private static Activity openCards(String account, String password) throws Exception {
        Activity settings = openSettings(account, password);
        settings.findViewById(R.id.mCardUploadLinear).performClick();
        await(() -> settings.findViewById(R.id.frame_idcard_up) != null
                && settings.findViewById(R.id.frame_idcard_up).hasOnClickListeners());
        return settings;
    }

    private static Dialog shownDialog() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
