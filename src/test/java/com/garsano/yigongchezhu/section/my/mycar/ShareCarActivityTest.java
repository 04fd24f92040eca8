/*
 * Tests sharing a car with other members, against the stub server. setUp adds a car for the owner
 * and two members with real names. The first test picks a member from the full list and checks the
 * share row and the notification the server stores for that member. The second finds a member by
 * typing part of a name in PeopleSearchActivity and checks that only that member gets a share.
 * shareOf reads the server's share rows for this car.
 */
package com.garsano.yigongchezhu.section.my.mycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.my.repairrecode.MyRepairKit;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.MyRepairRoutes;

/** Sharing a car with members, from the list and from a name search. */
@RunWith(RobolectricTestRunner.class)
public class ShareCarActivityTest extends MyRepairKit {
    private int carId;
    private JsonObject qian;
    private JsonObject sun;

    @Before
    public void setUp() {
        JsonObject fields = new JsonObject();
        fields.addProperty("brandName", "丰田");
        fields.addProperty("motorcycleName", "卡罗拉");
        // Only brand and model are given, which is all the sharing screens use here.
        carId = MyRepairRoutes.addCar(server, owner(server).get("accountId").getAsLong(), fields)
                .get("myCarId").getAsInt();
        qian = server.createAccount("13900000021", "abc123");
        qian.addProperty("realName", "钱朋友");
        sun = server.createAccount("13900000022", "abc123");
        sun.addProperty("realName", "孙同事");
    }

    /**
     * Scans the shares stored for this car and returns the one whose memberId equals the member's
     * accountId as a long. It returns null when there is none, and the tests assert on that null.
     */
    private JsonObject shareOf(JsonObject member) {
        for (JsonObject s : server.findAll(MyRepairRoutes.SHARE, "myCarId", carId)) {
            if (s.get("memberId").getAsLong() == member.get("accountId").getAsLong()) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void sharesTheCarWithTickedMembers() {
        ShareCarActivity activity = Robolectric.buildActivity(ShareCarActivity.class,
                new Intent().putExtra("myCarId", carId)).setup().get();
        ListView people = list(activity, R.id.listview_sharecar);
        // There are three rows: the owner first, shown by a masked phone number, then the two
        // members in the order they were made.
        idleTicking(() -> count(people) == 3);
        assertTrue(text(people, 0).startsWith("138****8000|"));
        assertTrue(text(people, 1).startsWith("钱朋友|"));
        // Pressing share with nobody ticked is refused with a toast.
        activity.findViewById(R.id.title_right_tv).performClick();
        assertEquals("请选择分享人", ShadowToast.getTextOfLatestToast());

        // Row 1 is the first added member, so only that member is ticked.
        row(people, 1).findViewById(R.id.cb_issellect).performClick();
        activity.findViewById(R.id.title_right_tv).performClick();
        idleTicking(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(shareOf(qian));
        // The shared member gets a message of type 9 whose onlyId is the car id.
        List<JsonObject> told = server.findAll("message", "accountId", qian.get("accountId"));
        assertEquals(9, told.get(0).get("type").getAsInt());
        assertEquals(carId, told.get(0).get("onlyId").getAsInt());
    }

    @Test
    public void findsAMemberByNameAndSharesWithHim() {
        ShareCarActivity activity = Robolectric.buildActivity(ShareCarActivity.class,
                new Intent().putExtra("myCarId", carId)).setup().get();
        // Tapping the search field opens PeopleSearchActivity with the car id. Its intent is taken
        // from the started activity.
        activity.findViewById(R.id.et_title_Search).performClick();
        PeopleSearchActivity search = Robolectric.buildActivity(PeopleSearchActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView people = list(search, R.id.listview_sharecar);
        EditText name = search.findViewById(R.id.et_title_Search);
        name.setText("孙");
        // The search runs on the search key of the keyboard, not on each typed character. The one
        // character matches a single member.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleTicking(() -> count(people) == 1);
        assertTrue(text(people, 0).startsWith("孙同事|"));
        row(people, 0).findViewById(R.id.cb_issellect).performClick();
        search.findViewById(R.id.title_right_tv).performClick();
        // The search screen closes after a successful share.
        idleTicking(search::isFinishing);

        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(shareOf(sun));
        // The member from the full list was never ticked, so no share exists for them.
        assertEquals(null, shareOf(qian));
    }
}
