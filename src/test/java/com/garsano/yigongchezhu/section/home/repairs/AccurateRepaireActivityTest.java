/*
 * Drives a full precise repair on AccurateRepaireActivity: a fault type, then text, voice, picture
 * and video parts, then submit. The controller is kept so the screen can be paused and resumed
 * after the fault chooser returns. The part list is checked to grow by one row for each piece
 * added. Voice and video go through real files in the app's storage, and pictures through
 * FakeMediaStore. The submitted repair is read back from the stub server by the repairsCode that
 * the started detail Intent carries.
 */
package com.garsano.yigongchezhu.section.home.repairs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.FakeMediaStore;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.home.maintainer.RepairKit;
import com.garsano.yigongchezhu.section.home.nickming.view.AudioRecordButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** A precise repair with a fault type, text, voice, a picture and a video. */
@RunWith(RobolectricTestRunner.class)
public class AccurateRepaireActivityTest extends RepairKit {
    /**
     * Kept so the test can run pause and resume after choosing the fault type.
     */
    private ActivityController<AccurateRepaireActivity> controller;
    private AccurateRepaireActivity activity;
    /**
     * The list of description parts; its count is how the test knows each part was added.
     */
    private ListView parts;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AccurateRepaireActivity.class).setup();
        activity = controller.get();
        parts = activity.findViewById(R.id.listView1);
    }

    @Test
    public void submitsAPreciseRepair() throws IOException {
        activity.findViewById(R.id.rl_choosefault).performClick();
        ChooseFaluseActivity faults = Robolectric.buildActivity(ChooseFaluseActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView types = faults.findViewById(R.id.lv_choosefaluse);
        // The fault types load asynchronously; seven are expected, and row 3 is the brake fault.
        idleUntil(() -> count(types) == 7);
        row(types, 3).performClick();
        // The chosen type is read back into the label on resume, so the pause and resume cycle is
        // needed before checking it.
        controller.pause().resume();
        assertEquals("刹车故障", ((TextView) activity.findViewById(R.id.tv_falusetype)).getText().toString());

        ((EditText) activity.findViewById(R.id.editText1)).setText("刹车时有异响");
        activity.findViewById(R.id.img_send).performClick();

        activity.findViewById(R.id.img_voice).performClick();
        AudioRecordButton talk = activity.findViewById(R.id.recordButton);
        // A long click starts recording, which creates the clip file in the Music folder; bytes
        // are written into it so the upload has content.
        talk.performLongClick();
        File[] clips = activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC).listFiles();
        write(clips[0], new byte[]{35, 33, 65, 77, 82});
        // Idling three seconds before lifting the finger sets the clip length to 3, which the row
        // shows and the server stores as "3".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        idleUntil(() -> count(parts) == 2);
        assertEquals("3\"|▶ 语音|", text(parts, 1));

        FakeMediaStore.install();
        FakeMediaStore.addPicture("photo.jpg");
        activity.findViewById(R.id.img_tupian).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker result is a media content URI that FakeMediaStore answers with the picture
        // added above.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        idleUntil(() -> count(parts) == 3);

        activity.findViewById(R.id.img_shipin).performClick();
        Intent record = shadowOf(activity).getNextStartedActivity();
        // Video capture goes to LuZhiActivity, which returns the recorded file's path in the path
        // extra.
        assertEquals(LuZhiActivity.class.getName(), record.getComponent().getClassName());
        File video = new File(activity.getCacheDir(), "clip.mp4");
        write(video, new byte[]{0, 0, 0, 24, 102, 116, 121, 112});
        shadowOf(activity).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("path", video.getPath()));
        idleUntil(() -> count(parts) == 4);

        // Submitting finishes the screen and starts the detail with the new repairsCode.
        activity.findViewById(R.id.title_right_tv).performClick();
        idleUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccurateRepaireDetailActivity.class.getName(), next.getComponent().getClassName());
        JsonObject repair = server.find("repair", "repairsCode", next.getStringExtra("repairsCode"));
        assertEquals("刹车故障", repair.get("faultName").getAsString());
        JsonArray sent = repair.getAsJsonArray("faultDescribeList");
        assertEquals("刹车时有异响", sent.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("3", sent.get(1).getAsJsonObject().get("length").getAsString());
        // Part types follow the order the parts were added: text 0, voice 2, picture 1, video 3.
        for (int i = 0; i < 4; i++) {
            assertEquals(new int[]{0, 2, 1, 3}[i], sent.get(i).getAsJsonObject().get("type").getAsInt());
        }
    }

    @Test
    public void needsAFaultTypeAndADescription() {
        // With nothing chosen, the fault type is checked first; once the static field is set
        // directly, the empty description is the next check. Neither submit reaches the server.
        activity.findViewById(R.id.title_right_tv).performClick();
        assertEquals("请选择故障类型", ShadowToast.getTextOfLatestToast());
        AccurateRepaireActivity.falusetype = "刹车故障";
        activity.findViewById(R.id.title_right_tv).performClick();
        assertEquals("请描述报修内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.table("repair").size());
    }

    /**
     * Overwrites the file with the given bytes, and closes it even if the write fails.
     */
    private static void write(File file, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
