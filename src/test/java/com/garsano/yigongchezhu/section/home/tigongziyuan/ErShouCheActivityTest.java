/*
 * Fills the used car form with a picture, three picker choices, typed fields and the located
 * position, submits it, and reads the first secondcar row the fake server stored. type comes from
 * YouCheZiYuanActivityTest; pickPicture, choose and idleTicking come from ResKit.
 */
package com.garsano.yigongchezhu.section.home.tigongziyuan;

import static com.garsano.yigongchezhu.section.home.tigongziyuan.YouCheZiYuanActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.home.car.ResKit;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A used car published with a picture, the pickers and the located position. */
@RunWith(RobolectricTestRunner.class)
public class ErShouCheActivityTest extends ResKit {
    @Test
    public void publishesAUsedCar() {
        Activity form = Robolectric.buildActivity(ErShouCheActivity.class).setup().get();
        pickPicture(form);
        // Type, brand and model are chosen in that order; each choice passes an id and the name it
        // shows.
        choose(form, R.id.rl_leixing, "4", "挖掘机");
        choose(form, R.id.rl_pinpai, "6", "三一重工");
        choose(form, R.id.rl_xinghao, "601", "SY215C挖掘机");
        type(form, R.id.et_carAge, "4");
        type(form, R.id.et_money, "260000");
        type(form, R.id.et_lianxiren, "张三");
        type(form, R.id.et_phone, "13800001111");
        type(form, R.id.et_miaosu, "手续齐全");
        form.findViewById(R.id.rl_weizhi).performClick();
        // Waits until the located position has been written into tv_weizhi before submitting.
        idleTicking(() -> ((TextView) form.findViewById(R.id.tv_weizhi)).getText().length() > 0);

        form.findViewById(R.id.title_right_tv).performClick();
        idleTicking(form::isFinishing);
        JsonObject car = server.table("secondcar").get(0);
        // money and userAge are joined as their JSON text, so 260000.0 and an unquoted 4 also
        // check that both are stored as numbers, with money as a double.
        assertEquals("挖掘机|三一重工|SY215C挖掘机|260000.0|4|手续齐全", car.get("typeName").getAsString() + "|"
                + car.get("brandName").getAsString() + "|" + car.get("motorcycleName").getAsString() + "|"
                + car.get("money") + "|" + car.get("userAge") + "|" + car.get("cardescribe").getAsString());
        // The picture is stored as a path under upload/.
        assertTrue(car.get("carImage").getAsString().startsWith("upload/"));
    }
}
