/*
 * Tests MyDataActivity, which setUp rebuilds for each test. The tests cover the avatar upload from
 * the gallery picker, the QR card screen, the rows that open ForgetPwdActivity in different modes,
 * and logging out. The avatar test writes a real PNG, returns it as the picker's result, then
 * checks the server record, the local account store and the stored file against each other. The QR
 * test reads the code image back from the stub server and decodes it with ZXing, so the checked
 * text is what a scanner would read.
 */
package com.garsano.yigongchezhu.section.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.imageselect.MultiImageSelectorActivity;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.account.ForgetPwdActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Change the avatar, my QR card, the account changes it opens, log out (MyDataActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyDataActivityTest extends MyKit {
    private MyDataActivity activity;

    @Before
    public void setUp() {
        // Each test gets a new, fully set-up activity, so one test's dialogs and started intents
        // do not carry into the next.
        activity = Robolectric.buildActivity(MyDataActivity.class).setup().get();
    }

    @Test
    public void changesTheAvatarFromTheGallery() throws Exception {
        activity.findViewById(R.id.rl_image).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_ios_items);
        // The dialog's item list is searched by label, so the test does not depend on the item's
        // position; children that are not TextViews are skipped.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof TextView && "从相册选择".equals(((TextView) items.getChildAt(i)).getText())) {
                items.getChildAt(i).performClick();
            }
        }
        Intent picker = next(activity);
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // A real 40x40 PNG is written to the cache directory so that the upload has actual bytes
        // to send.
        File photo = new File(activity.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add("sdcard://" + photo.getAbsolutePath());
        answer(activity, picker, new Intent().putStringArrayListExtra("select_result", picked));
        // The test waits until the local avatar URL is filled in, which marks the end of the
        // upload round trip.
        idleTicking(() -> !AccountConfig.getAvatarUrl().isEmpty());

        String avatar = me(server).get("avatarUrl").getAsString();
        // The server stores the upload under an "upload/" path; the name after that prefix is used
        // to look up the stored file bytes.
        assertTrue(avatar.startsWith("upload/"));
        assertEquals(avatar, AccountConfig.getAvatarUrl());
        assertNotNull(server.file(avatar.substring("upload/".length())));
    }

    @Test
    public void showsMyQrCard() throws Exception {
        refresh(activity);
        activity.findViewById(R.id.rl_erweima).performClick();
        ErWeiMaActivity erweima = Robolectric.buildActivity(ErWeiMaActivity.class, next(activity)).setup().get();

        assertEquals("139****0012", text(erweima, R.id.tv_phone));
        ImageView code = erweima.findViewById(R.id.imageView1);
        // The wait is for a 300-pixel-wide bitmap, meaning the generated code image has been drawn
        // and not just the layout's default drawable.
        idleTicking(() -> code.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() == 300);
        String path = me(server).get("twoDCode").getAsString();
        // The file name is taken after "upload/" (indexOf + 7, the length of "upload/"), so any
        // prefix in front of the stored path does not matter.
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(server.file(path.substring(path.indexOf("upload/") + 7))));
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels)))).getText();
        // The decoded text uses the same key=value card format that MyCardScanTest scans; here
        // type=0 and isUser=1, avatarUrl is empty and realName prints as null because no name was
        // set.
        assertEquals("type=0,isUser=1,accountId=" + myId(server) + ",avatarUrl=,realName=null,mobile="
                + MyKit.PHONE + ",isRecommend=0", text);
    }

    @Test
    public void opensThePhoneAndPasswordChangesAndTheAvatar() {
        // rows and modes are parallel arrays: phone opens mode 2, login password mode 1 and trade
        // password mode 4.
        int[] rows = {R.id.rl_phone, R.id.rl_denglumima, R.id.rl_jiaoyimima};
        int[] modes = {2, 1, 4};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent next = next(activity);
            assertEquals(ForgetPwdActivity.class.getName(), next.getComponent().getClassName());
            // The default of 0 makes a missing "charge_number" extra fail the check rather than
            // pass it.
            assertEquals(modes[i], next.getIntExtra("charge_number", 0));
        }
        assertEquals("设置", text(activity, R.id.tv_jiaoyi_pwd));
        // Tapping the avatar opens the full-size image screen.
        activity.findViewById(R.id.circleView).performClick();
        assertEquals(BigImageActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void logsOut() {
        activity.findViewById(R.id.btn_exit).performClick();
        // The exit needs confirming in a dialog; afterwards the login flag is cleared and the
        // screen finishes.
        tapDialog(R.id.tv_exit_sure);

        assertFalse(AccountConfig.isLogin());
        assertTrue(activity.isFinishing());
    }
}
