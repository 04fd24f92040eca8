/*
 * Drives PhotoSelectActivity under Robolectric through the camera, gallery, cancel and recreation
 * paths. The tests act as the camera, gallery and crop apps: they write a JPEG to the file each
 * started intent names, then feed the result back through the shadow activity. start() asks for a
 * 450x270 output, and the camera and gallery tests look for those numbers in the crop and pick
 * intents. assertPictureHandedBack checks what a successful run leaves behind: a finishing
 * activity, RESULT_OK, a "data" extra and a non-empty tmp.jpg in the image directory.
 */
package com.garsano.yigongchezhu.general.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.garsano.yigongchezhu.FakeMediaStore;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.photocropper.CropHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A photo from the camera or the gallery, cropped to the asked size, handed back. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, ahead of any activity being built.
        FakeMediaStore.install();
    }

    private PhotoSelectActivity start() {
        // 450 and 270 come back as outputX/outputY in the camera test and 450 as aspectX in the
        // gallery test, so changing them here means changing those assertions too.
        Intent intent = new Intent().putExtra(PhotoSelectActivity.OUTPUT_WIDTH, 450)
                .putExtra(PhotoSelectActivity.OUTPUT_HEIGHT, 270);
        // setup() takes the activity through create, start and resume, so its views exist for
        // findViewById.
        return Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
    }

    /** What the camera or crop app does: writes a picture to the file the intent names. */
    private static void writePictureTo(Intent request) throws Exception {
        // The Uri's path is opened as a local file, so this helper only works when the activity
        // passes a file Uri in EXTRA_OUTPUT.
        Uri uri = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream out = new FileOutputStream(new File(uri.getPath()));
        // Any non-empty image is enough, since the later checks only look at the file's length or
        // at the activity's result.
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private static void assertPictureHandedBack(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertNotNull(shadow.getResultIntent().getParcelableExtra("data"));
        // The directory is joined by plain string concatenation, so the path is right only if the
        // image_dir string starts with a separator.
        File saved = new File(Environment.getExternalStorageDirectory()
                + activity.getString(R.string.image_dir), "tmp.jpg");
        assertTrue(saved.length() > 0);
    }

    @Test
    public void photoFromCameraIsCroppedAndHandedBack() throws Exception {
        PhotoSelectActivity activity = start();
        activity.findViewById(R.id.dialog_photo_takephotos).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        writePictureTo(capture.intent);
        // The camera result carries no data intent, so the activity has to find the photo through
        // the file it named in the capture intent.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);

        // The crop request is started only after the capture result arrives, so it is the next
        // activity started for a result.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(450, crop.intent.getIntExtra("outputX", 0));
        assertEquals(270, crop.intent.getIntExtra("outputY", 0));
        writePictureTo(crop.intent);
        // After the crop result, the activity decodes the cropped file, saves it and finishes with
        // it.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);

        assertPictureHandedBack(activity);
    }

    @Test
    public void photoFromGalleryIsHandedBack() throws Exception {
        PhotoSelectActivity activity = start();
        // On this path the pick intent already carries the crop extras and EXTRA_OUTPUT, so one
        // result is enough and no separate crop intent follows.
        activity.findViewById(R.id.dialog_photo_benjiphots).performClick();

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(450, pick.intent.getIntExtra("aspectX", 0));
        writePictureTo(pick.intent);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, null);

        assertPictureHandedBack(activity);
    }

    @Test
    public void cancelledCropHandsBackNothing() {
        PhotoSelectActivity activity = start();
        activity.findViewById(R.id.dialog_photo_benjiphots).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Cancelling the first request is enough to end the whole flow with a toast and
        // RESULT_CANCELED.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals("取消截图!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
    }

    @Test
    public void aPhotoTakenBeforeTheScreenIsRecreatedIsStillThereToCrop() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Built without size extras, because this test only checks that a crop request is started.
        ActivityController<PhotoSelectActivity> controller = Robolectric.buildActivity(PhotoSelectActivity.class).setup();
        controller.get().findViewById(R.id.dialog_photo_takephotos).performClick();
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        writePictureTo(capture);

        // recreate() destroys the activity without finishing it, so
        // BasePhotoCropActivity.onDestroy keeps the cached file and the new instance must still
        // know where the photo is.
        PhotoSelectActivity again = controller.recreate().get();
        // The result goes straight to the new instance, because the capture was started by the
        // instance that was destroyed.
        shadowOf(again).callOnActivityResult(CropHelper.REQUEST_CAMERA, Activity.RESULT_OK, null);
        assertEquals("com.android.camera.action.CROP", shadowOf(again).getNextStartedActivityForResult().intent.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo written before the recreation must still be on disk.
        assertTrue(new File(photo.getPath()).length() > 0);
    }
}
