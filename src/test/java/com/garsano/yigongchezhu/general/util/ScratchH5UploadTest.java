package com.garsano.yigongchezhu.general.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.section.account.entity.PictureEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ScratchH5UploadTest {
    @Test
    public void roundTrip() {
        AppServer server = TestServer.start();
        try {
            final List<Message> got = new ArrayList<>();
            Handler h = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    got.add(Message.obtain(msg));
                }
            };
            Bitmap b = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
            ImageUploadUtils.uploadImg(RuntimeEnvironment.getApplication(), ApiConfig.IMAGE_UPLOAD, 4, "car.jpeg", b, h);
            ImageUploadUtils.uploadFile(RuntimeEnvironment.getApplication(), 0, "", "video.mp4", new byte[]{1, 2, 3}, h);
            ImageUploadUtils.uploadVideoFile(RuntimeEnvironment.getApplication(), 0, "", "video.amr", new byte[]{4, 5}, h);
            TestServer.idleUntil(() -> got.size() == 3);
            for (Message m : got) {
                System.out.println("H5 what=" + m.what + " arg1=" + m.arg1 + " obj=" + (m.obj instanceof PictureEntity ? ((PictureEntity) m.obj).getContent().getAddress() : m.obj));
                assertEquals(1, m.what);
            }
            String addr = ((PictureEntity) got.get(0).obj).getContent().getAddress();
            assertTrue(addr.startsWith("upload"));
            final boolean[] done = {false};
            final String[] fileName = {null};
            OpenFileUtil.getInstance(RuntimeEnvironment.getApplication()).getPath();
            String vaddr = ((PictureEntity) got.get(1).obj).getContent().getAddress();
            DownloadingSoftwareUtils.getInstance().startDownloadfile(ApiConfig.getDownUrl(ApiConfig.IMAGE_URL + vaddr), "v.mp4", new DownloadingSoftwareUtils.DownloadCallBack() {
                public void onDownloadStart() {}
                public void onDownloading(int p, String m) { System.out.println("H5 progress " + p + " " + m); }
                public void onDownloadSuccess() { done[0] = true; }
                public void onDownloadFailed() { done[0] = true; fileName[0] = "failed"; }
                public void ondownstop() {}
            });
            TestServer.idleUntil(() -> done[0]);
            System.out.println("H5 url=" + ApiConfig.getDownUrl(ApiConfig.IMAGE_URL + vaddr) + " result=" + fileName[0] + " exists=" + OpenFileUtil.getInstance(RuntimeEnvironment.getApplication()).checkFoldeIsExit("YGmediav.mp4"));
        } finally {
            server.stop();
        }
    }
}
