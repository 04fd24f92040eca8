/*
 * Checks where each home-menu entry leads, both signed in and signed out. ENTRIES and SCREENS are
 * parallel arrays: a click on ENTRIES[i] must start SCREENS[i]. An entry added to one array needs
 * its screen at the same index in the other. Every click is checked before the next, so each
 * started screen is matched to its own entry.
 */
package com.garsano.yigongchezhu.section.home;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.garsano.yigongchezhu.MainActivity;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.adcycle.CycleViewPager;
import com.garsano.yigongchezhu.section.account.LoginActivity;
import com.garsano.yigongchezhu.section.home.caifu.WoDeCaiFuActivity;
import com.garsano.yigongchezhu.section.home.car.SecondCarActivity;
import com.garsano.yigongchezhu.section.home.knowledge.KnowledgeBaseActivity;
import com.garsano.yigongchezhu.section.home.maintainer.RepairManActivity;
import com.garsano.yigongchezhu.section.home.message.MessageFirstActivity;
import com.garsano.yigongchezhu.section.home.repairs.FastRepairActivity;
import com.garsano.yigongchezhu.section.home.shop.FittingSearchActivity;
import com.garsano.yigongchezhu.section.home.tigongziyuan.ShangChuanZiYuan;
import com.garsano.yigongchezhu.section.my.repairrecode.RepairRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each home menu entry (and the title's repair hub) opens its screen, or the sign-in first where an account is needed. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest extends HomeKit {
    /**
     * title_right_iv is the title's repair hub; it pairs with FastRepairActivity at the same
     * index.
     */
    private static final int[] ENTRIES = {R.id.tv_tigongziyuan, R.id.tv_wodecaifu, R.id.tv_zhishiku,
            R.id.tv_wodexiaoxi, R.id.tv_wodeweixiu, R.id.tv_zhaoziyuan, R.id.tv_zhaojishi, R.id.tv_ershouche,
            R.id.tv_zhaopeijian, R.id.title_right_iv};
    private static final Class<?>[] SCREENS = {ShangChuanZiYuan.class, WoDeCaiFuActivity.class,
            KnowledgeBaseActivity.class, MessageFirstActivity.class, RepairRecordActivity.class, TiGongZiYuan.class,
            RepairManActivity.class, SecondCarActivity.class, FittingSearchActivity.class, FastRepairActivity.class};

    @Test
    public void eachEntryOpensItsScreen() {
        // Signed in, every entry reaches its own screen.
        signIn(server.createAccount("13900000001", "abc123"));
        MainActivity main = main();
        for (int i = 0; i < ENTRIES.length; i++) {
            main.findViewById(ENTRIES[i]).performClick();
            assertEquals(SCREENS[i].getName(), nextScreen(main));
        }
    }

    @Test
    public void signedOutOnlyTheKnowledgeBaseOpensWithoutSigningIn() {
        MainActivity main = main();
        for (int i = 0; i < ENTRIES.length; i++) {
            main.findViewById(ENTRIES[i]).performClick();
            // Signed out, only the knowledge base opens; every other entry leads to LoginActivity.
            String expected = SCREENS[i] == KnowledgeBaseActivity.class ? SCREENS[i].getName() : LoginActivity.class.getName();
            assertEquals(expected, nextScreen(main));
        }
        // Share and one-key repair also need an account.
        for (int id : new int[]{R.id.onkeyshare, R.id.img_onekeyrepair}) {
            main.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), nextScreen(main));
        }
        CycleViewPager cycle = (CycleViewPager) home(main).getChildFragmentManager()
                .findFragmentById(R.id.cycleViewPager);
        ((ViewPager) ((ViewGroup) cycle.getView()).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(main));
    }
}
