/*
 * Checks AddressEditActivity: the order of its field checks, saving without a street, and refusals
 * from the server. Each test starts from the empty form that setUp opens for the owner signed in
 * by MyKit. Region and street are chosen through AddressListActivityTest.pick on the picker the
 * row tap opens. A save that succeeds ends with the screen finishing, and saved() then reads the
 * stored record from the server.
 */
package com.garsano.yigongchezhu.section.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.garsano.yigongchezhu.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules of AddressEditActivity: the checks in order, the "no street" choices, server refusals. */
@RunWith(RobolectricTestRunner.class)
public class AddressRulesTest extends MyKit {
    /**
     * Set fresh by setUp for each test, and replaced in showsRefusalsAndNetworkErrors by a screen
     * opened on an existing address.
     */
    private AddressEditActivity edit;

    @Before
    public void setUp() {
        // With address_type 0 the form opens empty.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddressEditActivity.class).putExtra("address_type", 0);
        edit = Robolectric.buildActivity(AddressEditActivity.class, add).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) edit.findViewById(id)).setText(text);
    }

    /**
     * Taps confirm and returns the toast shown at once, which is the first failed check while no
     * request is sent.
     */
    private String save() {
        edit.findViewById(R.id.btn_address_confirm).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Waits until the screen finishes after a good save, then takes the owner's first stored
     * address. This relies on the test having stored only one.
     */
    private JsonObject saved() {
        idleTicking(edit::isFinishing);
        return server.findAll("address", "accountId", myId(server)).get(0);
    }

    @Test
    public void checksTheFieldsInOrder() {
        // Each message appears only once the field before it is valid: name, then name length (a
        // single character is refused), phone, phone format, region, detail, street.
        assertEquals("请输入姓名", save());
        type(R.id.et_address_name, "李");
        assertEquals("请输入正确的姓名", save());
        type(R.id.et_address_name, "李四");
        assertEquals("请输入手机号", save());
        type(R.id.et_address_phone, "12345");
        assertEquals("请输入正确的手机号", save());
        type(R.id.et_address_phone, "13800001111");
        assertEquals("请选择所在地区", save());
        // The street row refuses to open before a region is chosen.
        edit.findViewById(R.id.linear_address_street).performClick();
        assertEquals("请先选择地区", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.linear_address_province).performClick();
        AddressListActivityTest.pick(edit, "广东", "广州市", "天河区");
        assertEquals("请输入详细地址", save());
        type(R.id.et_address_detail, "天河路1号");
        assertEquals("请选择街道", save());
        // None of the failed saves may store a record.
        assertTrue(server.table("address").isEmpty());
    }

    @Test
    public void savesWithoutAStreetWhenNoneIsChosen() {
        type(R.id.et_address_name, "李四");
        type(R.id.et_address_phone, "13800001111");
        type(R.id.et_address_detail, "天河路1号");
        edit.findViewById(R.id.linear_address_province).performClick();
        AddressListActivityTest.pick(edit, "广东", "广州市", "天河区");
        edit.findViewById(R.id.linear_address_street).performClick();
        // Choosing "暂不选择" lets the save go through without a street, and the town is stored as an
        // empty string.
        AddressListActivityTest.pick(edit, "暂不选择");
        save();

        JsonObject a = saved();
        assertEquals("天河区", a.get("country").getAsString());
        assertEquals("", a.get("town").getAsString());
    }

    @Test
    public void savesAMunicipalitysOtherDistrict() {
        type(R.id.et_address_name, "李四");
        type(R.id.et_address_phone, "13800001111");
        type(R.id.et_address_detail, "长安街1号");
        edit.findViewById(R.id.linear_address_province).performClick();
        // For this municipality the region takes only two picks, province and district.
        AddressListActivityTest.pick(edit, "北京", "其他区");
        edit.findViewById(R.id.linear_address_street).performClick();
        // After the "其他区" choice the street row already shows "暂不选择" when tapped, so no street
        // pick is needed.
        assertEquals("暂不选择", text(edit, R.id.tv_address_street));
        save();

        JsonObject a = saved();
        // The three stored parts joined must read "北京其他区", checked whole so that it does not
        // depend on which part holds which piece.
        assertEquals("北京其他区", a.get("province").getAsString() + a.get("city").getAsString() + a.get("country").getAsString());
        assertEquals("", a.get("town").getAsString());
    }

    @Test
    public void showsRefusalsAndNetworkErrors() {
        // Stores one address and opens it from the list, so the edit screen gets the intent the
        // list itself builds.
        JsonObject gone = AddressListActivityTest.address(server, "张三", 1);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        idleTicking(() -> count(list(list, R.id.listview_address)) == 1);
        row(list(list, R.id.listview_address), 0).findViewById(R.id.tv_address_item_edit).performClick();
        edit = Robolectric.buildActivity(AddressEditActivity.class, next(list)).setup().get();
        // Removing the record after the form is open makes the save hit a missing address on the
        // server.
        server.remove("address", gone);
        save();
        idleTicking(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast()));

        // The same form saved again with the server down must end in the network-error toast.
        server.stop();
        save();
        idleTicking(() -> "网络错误，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }
}
