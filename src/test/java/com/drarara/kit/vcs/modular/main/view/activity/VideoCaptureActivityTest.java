/*
 * Builds the recording screen the way the app starts it. The test signs in, fetches the config,
 * posts the order's metadata to the tips endpoint and stores the returned script in VCSKitManager.
 * It then fakes mounted storage and a battery level before starting VideoCaptureActivity from a
 * plain activity's intent. After the record button and the first script row's restart control are
 * clicked, it checks the title, the first step's text, the speaking state and the voiceFinish
 * flag. The main looper is advanced by hand between steps because the screen's work is posted to
 * it.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import static com.drarara.kit.vcs.VcsTestSupport.VCS_URL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.VcsTestSupport;
import com.drarara.kit.vcs.bean.ChildTipsBean;
import com.drarara.kit.vcs.bean.TransactionTipsBean;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.yanzhenjie.nohttp.RequestMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The recording screen, started for a local recording as the recording page starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCaptureActivityTest {

    @Test
    public void aLocalRecordingShowsTheScriptAndReadsItsFirstStep() throws Exception {
        UserBean user = VcsTestSupport.signIn();
        VcsTestSupport.fetchConfig(user.getVcsToken());
        JSONArray meta = JSONArray.parseArray("[{\"key\":\"insuranceNo\",\"value\":\"P2024000001\"},{\"key\":\"insuranceType\",\"value\":\"TB\"},"
                + "{\"key\":\"showPdf\",\"value\":\"0\"},{\"key\":\"originTransactionId\",\"value\":\"\"}]");
        // The token header authenticates the request. The response's content object carries the
        // script as a JSON string under content, plus the picture fields passed on to the screen.
        JSONObject tips = VcsTestSupport.send(RequestMethod.POST, VCS_URL + "vcs/api/tips/_get",
                new HashMap<>(Collections.singletonMap("x-ycore-auth-user-token", user.getVcsToken())), meta.toJSONString())
                .get().get().getJSONObject("content");
        List<TransactionTipsBean> script = JSONObject.parseArray(tips.getString("content"), TransactionTipsBean.class);
        // Set before the activity is built, so the list the screen shows can be compared with
        // script's size.
        VCSKitManager.getInstance().setTipsBeanList(script);

        // a phone with 4 GB of free storage and a charged battery
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are the path, block count, free blocks and available blocks. With
        // Robolectric's 4096-byte block, 1,000,000 blocks is about 4 GB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000);
        // The broadcast is sticky, so any later registration for battery changes receives it at
        // once: level 80 of scale 100 is 80%.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Activity recordingPage = Robolectric.setupActivity(Activity.class);
        VideoCaptureActivity.startActivity(recordingPage, false, "P2024000001", "北京", "张三", "110101197001011111",
                tips.getString("policyFront"), tips.getString("policyReverse"), "李四", "110101199501012222",
                tips.getString("insuredFront"), tips.getString("insuredReverse"), "0");
        // Under Robolectric, startActivity only records the intent. The screen is then built from
        // that intent so it gets the extras the helper put in.
        Intent started = shadowOf(recordingPage).getNextStartedActivity();
        VideoCaptureActivity screen = Robolectric.buildActivity(VideoCaptureActivity.class, started).setup().get();
        // One second of looper time lets the posted setup run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView scriptList = screen.findViewById(R.id.recyclerTopTip);
        assertEquals(script.size(), scriptList.getAdapter().getItemCount());

        screen.findViewById(R.id.btnRecord).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Measuring and laying out gives the RecyclerView child views, since getChildAt returns
        // null before a layout pass.
        scriptList.measure(1000, 1000);
        scriptList.layout(0, 0, 1000, 1000);
        scriptList.getChildAt(0).findViewById(R.id.textReStart).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ChildTipsBean firstStep = script.get(0).getTipsList().get(0);
        // The title is the section's main title prefixed with its 1-based number.
        assertEquals("1、" + script.get(0).getMainTitle(), ((TextView) screen.findViewById(R.id.textTopTitle)).getText().toString());
        assertEquals(firstStep.getContent(), ((TextView) screen.findViewById(R.id.textSecondTipContent)).getText().toString());
        assertTrue(VCSKitManager.getInstance().getVoiceTextUtil().getSpeackState());
        // Ten seconds of looper time let the speech for the first step run to its end, after which
        // voiceFinish must be 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, firstStep.getVoiceFinish());
    }
}
