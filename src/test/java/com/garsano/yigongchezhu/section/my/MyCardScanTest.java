/*
 * Tests scanning a QR card and following the technician named on it. The first test opens the scan
 * entry from MyFragment in a bare host activity and gives ScanActivity one synthetic camera frame.
 * It then checks that the decoded text travels under the "result" extra into MyCardAcitvity, where
 * following writes an attention row on the server. The second test changes CARD's type and
 * isRecommend fields to check when following is hidden or refused. The third test feeds a frame
 * with no code and expects no result. frame() builds the NV21 frame from CARD using ZXing's
 * encoder.
 */
package com.garsano.yigongchezhu.section.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garsano.yigongchezhu.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Scan a technician's QR card (ScanActivity) and follow the technician (MyCardAcitvity). */
@RunWith(RobolectricTestRunner.class)
public class MyCardScanTest extends MyKit {
    /** The card of technician 101 (张建国, certified), as the technician's app draws it. */
    private static final String CARD = "type=1,isUser=0,accountId=101,avatarUrl=upload/worker_101.png,"
            + "realName=张建国,mobile=13912340101,isRecommend=1";

    @Test
    public void scansACardAndFollowsTheTechnician() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists before the scan entry is
        // looked up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
        host.findViewById(R.id.rl_saoyisao).performClick();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, next(host)).setup().get();

        // No camera answers here: the test hands the scanner one preview frame (NV21) of the card.
        assertEquals(CARD, scan.decodeFrame(frame(CARD, 400, 300), 400, 300));
        // The intent that ScanActivity starts after decoding carries the whole card text under
        // "result".
        Intent card = next(scan);
        assertEquals(CARD, card.getStringExtra("result"));
        // A successful decode also finishes the scanner.
        assertTrue(scan.isFinishing());

        MyCardAcitvity activity = Robolectric.buildActivity(MyCardAcitvity.class, card).setup().get();
        assertEquals("张建国", text(activity, R.id.tv_name));
        // The phone number is masked: the first three and last four digits stay and four asterisks
        // replace the middle.
        assertEquals("139****0101", text(activity, R.id.tv_phone));
        activity.findViewById(R.id.tv_attent).performClick();
        // The test waits until the card screen finishes, which follows the follow request.
        idleTicking(activity::isFinishing);

        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The attention row must match both my account id and workerId 101, which is the accountId
        // field of the scanned card.
        assertNotNull(server.where("attention", a -> a.get("accountId").getAsLong() == myId(server)
                && a.get("workerId").getAsInt() == 101).stream().findFirst().orElse(null));
    }

    @Test
    public void onlyACertifiedTechnicianCanBeFollowed() {
        // A card with type=0 and isRecommend=0 hides the follow button entirely.
        Intent owner = new Intent(RuntimeEnvironment.getApplication(), MyCardAcitvity.class)
                .putExtra("result", CARD.replace("type=1", "type=0").replace("isRecommend=1", "isRecommend=0"));
        MyCardAcitvity activity = Robolectric.buildActivity(MyCardAcitvity.class, owner).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_attent).getVisibility());

        // This copy keeps type=1 but sets isRecommend=0, so the button is shown; tapping it gives
        // the not-certified toast, and the attention table stays empty.
        Intent uncertified = new Intent(owner).putExtra("result", CARD.replace("isRecommend=1", "isRecommend=0"));
        activity = Robolectric.buildActivity(MyCardAcitvity.class, uncertified).setup().get();
        activity.findViewById(R.id.tv_attent).performClick();
        assertEquals("尚未认证成功，无法关注", ShadowToast.getTextOfLatestToast());
        assertTrue(server.table("attention").isEmpty());
    }

    @Test
    public void aFrameWithoutACodeKeepsScanning() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // A blank NV21 frame has width*height*3/2 bytes; filling it with one value leaves no
        // finder patterns for the decoder to find.
        byte[] blank = new byte[400 * 300 * 3 / 2];
        Arrays.fill(blank, (byte) 200);

        assertEquals(null, scan.decodeFrame(blank, 400, 300));
        assertEquals(null, next(scan));
        // The hint stays at the no-camera message, because a failed decode does not replace it.
        assertEquals("未检测到可用的摄像头", text(scan, R.id.tv_scan_hint));
    }

    /** An NV21 frame (luminance plane, then neutral colour) showing the text's QR code. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The QR matrix is encoded at the frame's full width and height, with UTF-8 set so the
        // card's non-ASCII text round-trips.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 holds a width*height luminance plane followed by interleaved chroma at half that
        // size; for 400x300 that is 120000 + 60000 = 180000 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        // 128 is the neutral chroma value; only the luminance plane is overwritten below, so the
        // colour bytes stay grey.
        Arrays.fill(yuv, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules get luminance 16 and light ones 235, the limits of video-range
                // luma, which gives the decoder full contrast.
                yuv[y * width + x] = (byte) (m.get(x, y) ? 16 : 235);
            }
        }
        return yuv;
    }
}
