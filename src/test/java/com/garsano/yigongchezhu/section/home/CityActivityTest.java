/*
 * Tests CityActivity both on its own and as a screen that MainActivity opens for a result. The
 * result intent is handed back with receiveResult. The list always has one header row above the
 * cities. That is why `loaded` waits for the row count plus one, `names` skips header views and
 * list positions are the city index plus one. Search runs on the keyboard's search action, and the
 * located city arrives asynchronously, so waits use idleTicking.
 */
package com.garsano.yigongchezhu.section.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garsano.yigongchezhu.MainActivity;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.home.entity.CityEntiy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Choosing a city in CityActivity (the located one, the A-Z list or a search). */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest extends HomeKit {
    /**
     * The sixteen cities the list shows, ordered by pinyin initial; names(list) must equal this
     * order exactly.
     */
    private static final List<String> ALL = Arrays.asList("北京", "重庆", "成都", "长沙", "福州", "广州", "杭州",
            "马鞍山", "绵阳", "南京", "宁波", "泉州", "上海", "深圳", "武汉", "厦门");

    @Before
    public void setUp() {
        grantPermissions();
    }

    @Test
    public void theCityLabelOpensTheListAndTheChosenCityShowsOnTheHomeTab() {
        MainActivity main = main();
        main.findViewById(R.id.tv_title_city).performClick();
        // The city screen is started for a result, so the chosen city flows back to MainActivity
        // through receiveResult.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CityActivity.class.getName(), asked.intent.getComponent().getClassName());
        CityActivity city = Robolectric.buildActivity(CityActivity.class, asked.intent).setup().get();
        // Waits for the full list; passing the count means no assertion reads a half-loaded
        // adapter.
        ListView list = loaded(city, ALL.size());
        assertEquals(ALL, names(list));

        // Position 0 is the header, so 南京 (index 9) is clicked at position 10.
        list.performItemClick(null, 1 + ALL.indexOf("南京"), 0);
        assertTrue(city.isFinishing());
        Intent answer = shadowOf(city).getResultIntent();
        // The result carries the city's province as fatherName.
        assertEquals("江苏", answer.getStringExtra("fatherName"));
        // The result intent is handed back by hand so MainActivity's result handling runs.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        assertEquals("南京", text(main, R.id.tv_title_city));
        assertEquals("南京", Constant.AREANAME);

        main.findViewById(R.id.tv_title_city).performClick();
        asked = shadowOf(main).getNextStartedActivityForResult();
        city = Robolectric.buildActivity(CityActivity.class, asked.intent).setup().get();
        GridView hot = city.findViewById(R.id.gv_headview_city);
        // The fourth hot-city cell returns 深圳, checked on the home tab below.
        hot.performItemClick(null, 3, 0);
        assertTrue(city.isFinishing());
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        assertEquals("深圳", text(main, R.id.tv_title_city));

        main.findViewById(R.id.tv_title_city).performClick();
        asked = shadowOf(main).getNextStartedActivityForResult();
        CityActivity located = Robolectric.buildActivity(CityActivity.class, asked.intent).setup().get();
        // The located city arrives after a delay, so the test ticks time until the button shows
        // it.
        idleTicking(() -> text(located, R.id.cityButton).equals("广州"));
        located.findViewById(R.id.cityButton).performClick();
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(located).getResultIntent());
        assertEquals("广州", text(main, R.id.tv_title_city));
    }

    @Test
    public void theLocatedCityIsChosenWithItsProvince() {
        CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
        idleTicking(() -> text(city, R.id.cityButton).equals("广州"));
        city.findViewById(R.id.cityButton).performClick();

        Intent answer = shadowOf(city).getResultIntent();
        assertEquals("广州", answer.getStringExtra("cityname"));
        assertEquals("广东", answer.getStringExtra("fatherName"));
    }

    @Test
    public void searchesByNameOrInitialAndMunicipalitiesAreTheirOwnProvince() {
        CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
        loaded(city, ALL.size());
        // "州" matches by name, which gives four cities in list order; "n" matches by initial,
        // which gives the two N cities; an empty search restores the full list.
        assertEquals(Arrays.asList("福州", "广州", "杭州", "泉州"), names(search(city, "州", 4)));
        assertEquals(Arrays.asList("南京", "宁波"), names(search(city, "n", 2)));
        assertEquals(ALL, names(search(city, "", ALL.size())));

        // The single match 北京 is at position 1, just under the header.
        ListView list = search(city, "北京", 1);
        list.performItemClick(null, 1, 0);
        // A municipality comes back as its own province.
        assertEquals("北京", shadowOf(city).getResultIntent().getStringExtra("fatherName"));
    }

    @Test
    public void theLetterBarJumpsToItsGroupAndTheFloatingLetterFollows() {
        CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
        ListView list = loaded(city, ALL.size());
        View bar = city.findViewById(R.id.cityLetterListView);
        // The bar holds 27 equal slots, "#" and then A–Z. The middle of slot index 6 ("F") sits at
        // 6.5/27 of the height, for example y = 130 on a 540 px bar.
        float y = bar.getHeight() * 6.5f / 27; // "#", "A" .. "Z": the 7th is "F"
        long now = SystemClock.uptimeMillis();
        // One ACTION_DOWN in the horizontal middle of the bar at that height.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        // 福州 is index 4, so the F group starts at list position 5.
        idleTicking(() -> list.getFirstVisiblePosition() == 1 + ALL.indexOf("福州"));

        assertEquals(View.VISIBLE, city.findViewById(R.id.tv_city_catalog).getVisibility());
        assertEquals("F", text(city, R.id.tv_city_catalog));
    }

    private static ListView loaded(CityActivity city, int rows) {
        ListView list = (ListView) city.findViewById(R.id.listview_city);
        // Counts rows plus one for the header.
        idleTicking(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 1);
        return list;
    }

    private static ListView search(CityActivity city, String text, int rows) {
        EditText box = (EditText) city.findViewById(R.id.et_search);
        box.setText(text);
        // The search is run by the keyboard's search action, so the text is set first and the
        // action is fired after it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return loaded(city, rows);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Starts after the header views so the header row is never read as a city.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            names.add(((CityEntiy) list.getAdapter().getItem(i)).getAreaName());
        }
        return names;
    }
}
