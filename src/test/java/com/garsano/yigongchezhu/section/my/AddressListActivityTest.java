/*
 * Exercises the address list and editor: adding an address through the chained area picker, making
 * another address the default, deleting, editing, and picking an address for an order. Addresses
 * are seeded straight into the stub server's address table by address. The tests then read those
 * same JsonObjects to see what the server changed. pick runs GeneralListActivity for one picker
 * launch, clicking each named row in turn, and answer hands the picker's result intent to the
 * screen that started it.
 */
package com.garsano.yigongchezhu.section.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.my.entity.AddressEntity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.AppServer;

/** Manage delivery addresses with the area picker; pick one for an order (AddressListActivity). */
@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest extends MyKit {
    /** Opens the picker that the screen started, taps the rows named, and hands its answer back. */
    static void pick(Activity starter, String... names) {
        // The picker must be the activity the starter launched most recently, since next reads
        // that intent.
        Intent started = next(starter);
        GeneralListActivity picker = Robolectric.buildActivity(GeneralListActivity.class, started).setup().get();
        ListView rows = list(picker, R.id.plv);
        for (String name : names) {
            // A tap can load the next level of the list, so each named row has to appear before it
            // is clicked.
            idleTicking(() -> position(rows, name) >= 0);
            // The click position is one more than the adapter index, so a name at index 0 is
            // clicked at position 1.
            rows.performItemClick(null, position(rows, name) + 1, 0);
        }
        // After the last name the picker must have closed itself, so passing fewer names than it
        // has levels fails here.
        assertTrue(picker.isFinishing());
        answer(starter, started, shadowOf(picker).getResultIntent());
    }

    private static int position(ListView rows, String name) {
        // Compares each adapter item to the name and returns the first index that matches. The -1
        // for no match keeps the wait in pick going.
        for (int i = 0; i < count(rows); i++) {
            if (name.equals(adapter(rows).getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** An address of the signed-in owner, as an earlier add left it. */
    static JsonObject address(AppServer server, String name, int isDefault) {
        // Builds a complete record with fixed contact and area data; only the name and isDefault
        // vary between calls.
        JsonObject a = new JsonObject();
        a.addProperty("accountId", myId(server));
        a.addProperty("name", name);
        a.addProperty("mobile", "13800001111");
        a.addProperty("province", "广东");
        a.addProperty("city", "广州市");
        a.addProperty("country", "天河区");
        a.addProperty("town", "石牌街道");
        a.addProperty("address", "天河路1号");
        a.addProperty("countryId", 20101);
        a.addProperty("location", "广东广州市天河区");
        a.addProperty("isDefault", isDefault);
        // insert stores the object and returns it with an addressId, which the order-picking test
        // reads back.
        return server.insert("address", "addressId", a);
    }

    @Test
    public void addsAnAddressWithTheAreaPicker() {
        AddressListActivity activity = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        // With no addresses the empty-state view shows, so its appearance marks the first load as
        // done.
        idleTicking(() -> activity.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btn_add).performClick();
        Intent add = next(activity);
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, add).setup().get();
        ((EditText) edit.findViewById(R.id.et_address_name)).setText("李四");
        ((EditText) edit.findViewById(R.id.et_address_phone)).setText("13800001111");
        edit.findViewById(R.id.linear_address_province).performClick();
        // Three names, one for each level of a single picker run: province, city, district.
        pick(edit, "福建", "厦门市", "思明区");
        assertEquals("福建 厦门市 思明区", text(edit, R.id.tv_address_area));
        edit.findViewById(R.id.linear_address_street).performClick();
        // The street comes from a separate picker launch with one level.
        pick(edit, "鹭江街道");
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText("鹭江道100号");
        edit.findViewById(R.id.btn_address_confirm).performClick();
        idleTicking(edit::isFinishing);

        JsonObject saved = server.findAll("address", "accountId", myId(server)).get(0);
        // countryId 30101 comes from the district picked, not from typed text. isDefault is 1 for
        // this only address.
        assertEquals("福建|厦门市|思明区|鹭江街道|30101|1", saved.get("province").getAsString() + "|" + saved.get("city").getAsString()
                + "|" + saved.get("country").getAsString() + "|" + saved.get("town").getAsString() + "|"
                + saved.get("countryId").getAsInt() + "|" + saved.get("isDefault").getAsInt());
        // The editor's result has to be passed to the list; only then does the new row appear.
        answer(activity, add, shadowOf(edit).getResultIntent());
        ListView rows = list(activity, R.id.listview_address);
        idleTicking(() -> count(rows) == 1);
        // The row text puts the area parts and the detail together with no separators between
        // them.
        assertTrue(text(rows, 0).contains("李四|13800001111|福建厦门市思明区鹭江街道鹭江道100号|"));
    }

    @Test
    public void setsTheDefaultDeletesAndEdits() {
        address(server, "张三", 1);
        JsonObject second = address(server, "王五", 0);
        AddressListActivity activity = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ListView rows = list(activity, R.id.listview_address);
        idleTicking(() -> count(rows) == 2);

        // Row 1 holds the second, non-default address, and its checkbox asks for it to become the
        // default.
        CheckBox makeDefault = row(rows, 1).findViewById(R.id.checkbox_address_item);
        makeDefault.performClick();
        // After the change the new default must move to the top while the count stays 2.
        idleTicking(() -> count(rows) == 2 && text(rows, 0).contains("王五"));
        // second is the server's stored object, so its isDefault shows the update directly.
        assertEquals(1, second.get("isDefault").getAsInt());

        // Row 1 is now the former default. sure answers the confirmation that the delete opens.
        row(rows, 1).findViewById(R.id.tv_address_item_delete).performClick();
        sure();
        idleTicking(() -> count(rows) == 1);
        assertEquals(1, server.table("address").size());

        row(rows, 0).findViewById(R.id.tv_address_item_edit).performClick();
        Intent edit = next(activity);
        // address_type 1 is the edit mode, and the editor title must match it.
        assertEquals(1, edit.getIntExtra("address_type", -1));
        AddressEditActivity editor = Robolectric.buildActivity(AddressEditActivity.class, edit).setup().get();
        assertEquals("修改收货地址", text(editor, R.id.title_name));
        ((EditText) editor.findViewById(R.id.et_address_detail)).setText("天河路9号");
        editor.findViewById(R.id.btn_address_confirm).performClick();
        idleTicking(editor::isFinishing);
        // Only the detail was changed, and the change lands on the one remaining record.
        assertEquals("天河路9号", second.get("address").getAsString());
    }

    @Test
    public void picksAnAddressForAnOrder() {
        address(server, "张三", 1);
        JsonObject second = address(server, "王五", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class)
                .putExtra("address_type", 3).putExtra("address_id", second.get("addressId").getAsString());
        AddressListActivity activity = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        ListView rows = list(activity, R.id.listview_address);
        idleTicking(() -> count(rows) == 2);
        assertEquals("选择收货地址", text(activity, R.id.title_name));
        // The preselected address is row 1 because the default one is listed first.
        assertTrue(((CheckBox) row(rows, 1).findViewById(R.id.checkbox_address_sel)).isChecked());

        // In pick mode, tapping a row returns that address in the result and finishes the list.
        row(rows, 0).findViewById(R.id.liner_address_item).performClick();
        assertTrue(activity.isFinishing());
        AddressEntity.AddressDetail chosen = (AddressEntity.AddressDetail) shadowOf(activity).getResultIntent()
                .getSerializableExtra("item");
        assertEquals("张三", chosen.name);
        List<JsonObject> mine = server.findAll("address", "accountId", myId(server));
        // The chosen id must equal that of the account's first seeded address, the default one
        // shown in row 0.
        assertEquals(mine.get(0).get("addressId").getAsString(), chosen.addressId);
    }
}
