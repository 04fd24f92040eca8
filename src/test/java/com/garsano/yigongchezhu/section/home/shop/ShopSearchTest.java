/*
 * Drives the search flows that end in FittingFilterActivity: typed search with a chosen search
 * type, sorting by price, voice search, and how many searches the keyboard starts. The search
 * screens send the word and the type in an intent, which is passed on to a freshly opened
 * FittingFilterActivity. The type picker is a PopupWindow in the private field menuWindow, read by
 * reflection.
 */
package com.garsano.yigongchezhu.section.home.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.idst.nls.NlsClient;
import com.garsano.yigongchezhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search by keyword and search type, sort by price, voice search. */
@RunWith(RobolectricTestRunner.class)
public class ShopSearchTest extends ShopTestBase {

    /**
     * Gives the first row's name; it is read again on each poll because sorting rebinds the list.
     */
    private static String firstName(FittingFilterActivity f) {
        return text(row((ListView) f.findViewById(R.id.listview_no_scroll), 0), R.id.tv_fitting_name);
    }

    @Test
    public void partNameSearchFromTheLandingListsMatchesSortedByPrice() throws Exception {
        FittingSearchActivity a = open(FittingSearchActivity.class, null);
        waitFor(() -> count(a, R.id.listview_no_scroll) == 7);
        // The edit row opens the search bar, which is hidden on the landing list.
        click(a, R.id.rl_fitting_edit);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_search).getVisibility());
        click(a, R.id.tv_type);
        ((PopupWindow) field(a, "menuWindow")).getContentView().findViewById(R.id.tv_part).performClick();
        enter(a, R.id.et_search, "刹车");

        Intent sent = next(a);
        assertEquals(FittingFilterActivity.class.getName(), sent.getComponent().getClassName());
        // Choosing tv_part sends type 4; -1 is only the default for a missing extra.
        assertEquals(4, sent.getIntExtra("type", -1));
        FittingFilterActivity f = open(FittingFilterActivity.class, sent);
        waitFor(() -> count(f, R.id.listview_no_scroll) == 2);
        assertEquals("刹车", text(f, R.id.tv_fitting_search_text));
        click(f, R.id.rl_filter_price);
        // The first price tap puts the pads first; the count is checked too, so a half-loaded list
        // cannot pass.
        waitFor(() -> count(f, R.id.listview_no_scroll) == 2 && "布雷博 前刹车片".equals(firstName(f)));
        click(f, R.id.rl_filter_price);
        // A second tap reverses the order and puts the disc first.
        waitFor(() -> count(f, R.id.listview_no_scroll) == 2 && "布雷博 前刹车盘".equals(firstName(f)));
    }

    @Test
    public void searchPageSendsTheTypedWordUnderTheKeyTheListReads() throws Exception {
        SearchActivity a = open(SearchActivity.class, null);
        click(a, R.id.tv_type);
        ((PopupWindow) field(a, "menuWindow")).getContentView().findViewById(R.id.tv_brand).performClick();
        enter(a, R.id.et_search, "博世");
        FittingFilterActivity f = open(FittingFilterActivity.class, next(a));
        // A brand search for 博世 lists three goods and shows the word on the list.
        waitFor(() -> count(f, R.id.listview_no_scroll) == 3);
        assertEquals("博世", text(f, R.id.tv_fitting_search_text));
    }

    @Test
    public void voiceSearchListsTheRecognisedWord() {
        // Both permissions are granted before the screen opens, so voice search can run without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        FittingFilterActivity f = open(FittingFilterActivity.class, null);
        waitFor(() -> count(f, R.id.listview_no_scroll) == 7);
        // Sets the text the next recognition returns; it must be set before the speech button is
        // tapped.
        NlsClient.setNextRecognizedText("火花塞");
        click(f, R.id.tv_speech);
        waitFor(() -> count(f, R.id.listview_no_scroll) == 1);
        assertEquals("NGK 火花塞 CR7HSA", firstName(f));
        // After a result, iv_speech is hidden.
        assertEquals(View.GONE, f.findViewById(R.id.iv_speech).getVisibility());
    }

    @Test
    public void theKeyboardsSearchKeyAndEnterEachSearchOnce() {
        SearchActivity a = open(SearchActivity.class, null);
        EditText et = a.findViewById(R.id.et_search);
        et.setText("博世");
        // The search key starts one list screen; the null after it shows that no second start was
        // queued.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(FittingFilterActivity.class.getName(), next(a).getComponent().getClassName());
        assertNull(next(a));
        // Enter down and Enter up are two events but must start only one screen, which the null
        // that follows checks.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(FittingFilterActivity.class.getName(), next(a).getComponent().getClassName());
        assertNull(next(a));
    }
}
