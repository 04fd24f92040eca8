/*
 * Runs a QR scanner on the legacy Camera API. The camera permission is requested in onCreate, and
 * the camera opens only once the permission has been granted and the activity is resumed,
 * whichever happens second. The preview starts only once the surface also exists. Frames are
 * pulled one at a time with one-shot preview callbacks and decoded on a background HandlerThread;
 * when a frame holds no code, the next frame is requested back on the main thread. A decoded text
 * reaches onScanResult on the main thread, and onPause gives the camera back.
 */
package com.garsano.yigongchezhu.section.my;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 扫一扫
 * Shows the back camera and decodes its preview frames as QR codes. The first code read opens
 * MyCardAcitvity with the text in the extra "result" and closes this screen. Without a camera
 * (or without the camera permission) the screen just waits.
 */
public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "ScanActivity";

    private SurfaceHolder mHolder;
    /**
     * The camera and the surface can become ready in either order, so startPreview is called from
     * both openCamera and surfaceCreated and goes ahead only when both are ready.
     */
    private boolean mSurfaceReady;
    private TextView tv_scan_hint;

    private Camera mCamera;
    /**
     * Read once when the camera opens; each frame takes a copy of these values to build its
     * luminance source.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;

    /**
     * mPermitted and mResumed together decide which of onResume and doSomething opens the camera.
     */
    private boolean mPermitted;
    private boolean mResumed;
    /** Set by the first successful decode; later frames are ignored. */
    private boolean mHandled;

    /**
     * One reader is shared by every decode; decodeFrame locks it and resets it after each frame.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    /**
     * Decoding runs on this thread's looper so that the main thread stays free for the preview and
     * the UI.
     */
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        ((TextView) findViewById(R.id.title_name)).setText("扫一扫");
        tv_scan_hint = (TextView) findViewById(R.id.tv_scan_hint);
        SurfaceView sv_scan = (SurfaceView) findViewById(R.id.sv_scan);
        mHolder = sv_scan.getHolder();
        mHolder.addCallback(this);

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Restricting the formats to QR_CODE spares the reader from trying every other barcode
        // type on each frame.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader.setHints(hints);

        mDecodeThread = new HandlerThread("scan-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());

        // Request code 100 ties the answer to doSomething and doFailSomething, which carry the
        // same code.
        PermissionGen.with(this).addRequestCode(100).permissions(
                Manifest.permission.CAMERA).request();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // The first resume usually comes before the permission answer, in which case doSomething
        // opens the camera later.
        if (mPermitted) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        mResumed = false;
        // The camera is released on every pause; mPermitted stays set, so the next onResume opens
        // it again.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Quitting stops the decode looper, and any decode still queued on it is dropped.
        mDecodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        mPermitted = true;
        // If the permission is granted while the activity is paused, the next onResume opens the
        // camera instead.
        if (mResumed) {
            openCamera();
        }
    }

    @PermissionFail(requestCode = 100)
    private void doFailSomething() {
        showHint("未获得相机权限，请在系统设置中开启权限");
        ToastUtil.toastShow(this, "未获得权限，请系统设置中开启权限");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        // If the camera is not open yet, startPreview returns early and openCamera starts the
        // preview later.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            // Stops only the preview and keeps the camera; surfaceCreated sets the display again
            // and restarts the frame loop.
            mCamera.stopPreview();
        }
    }

    private void openCamera() {
        // Both onResume and doSomething can call this, so a second call is a no-op.
        if (mCamera != null) {
            return;
        }
        if (Camera.getNumberOfCameras() <= 0) {
            showHint("未检测到可用的摄像头");
            return;
        }
        try {
            // Camera.open() returns the first back-facing camera or null if there is none, in
            // which case camera 0 is tried.
            mCamera = Camera.open();
            if (mCamera == null) {
                mCamera = Camera.open(0);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
            mCamera = null;
        }
        if (mCamera == null) {
            showHint("无法打开摄像头");
            return;
        }
        // Turns only the on-screen preview for portrait; the frame bytes handed to onPreviewFrame
        // keep the sensor's orientation.
        mCamera.setDisplayOrientation(90);
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only where the camera lists it; otherwise the camera keeps its
        // default focus mode.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        // The size is read back after setParameters, so the decoder gets the size the camera
        // actually uses.
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;
        tv_scan_hint.setText("将二维码放入框内，即可自动扫描");
        startPreview();
    }

    private void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            // Starts the loop in which each frame that fails to decode requests the next one.
            requestFrame();
        } catch (IOException e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    /** Asks the camera for one more frame; each frame is decoded before the next is asked for. */
    private void requestFrame() {
        // The loop ends once a code has been handled or the camera has been released.
        if (mCamera != null && !mHandled) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared before release so that no frame arrives for a camera that is
            // gone.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (mHandled || data == null) {
            return;
        }
        // Copied into finals so the decode uses the size that belonged to this frame.
        final int width = mPreviewWidth;
        final int height = mPreviewHeight;
        mDecodeHandler.post(new Runnable() {

            @Override
            public void run() {
                // Another frame is requested only after a failed decode, and on the main thread
                // where mCamera is used; after a success, decodeFrame has already queued
                // onScanResult.
                if (decodeFrame(data, width, height) == null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            requestFrame();
                        }
                    });
                }
            }
        });
    }

    /**
     * Decodes one preview frame (NV21/YUV, luminance plane first) as a QR code. On success the
     * result screen is opened on the main thread and the text is returned; otherwise null.
     */
    public String decodeFrame(byte[] yuv, int width, int height) {
        // The luminance plane alone is width*height bytes, so a 640x480 frame needs at least
        // 307200 bytes.
        if (yuv == null || width <= 0 || height <= 0 || yuv.length < width * height) {
            return null;
        }
        // The crop is the whole frame, starting at 0,0, and the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height,
                0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        final String text;
        // The lock keeps the stateful reader to one decode at a time, and the finally resets it
        // even after a failed frame.
        synchronized (mReader) {
            try {
                text = mReader.decodeWithState(bitmap).getText();
            } catch (ReaderException e) {
                // A ReaderException is normal for a frame with no readable code; null makes the
                // caller request another frame.
                return null;
            } finally {
                mReader.reset();
            }
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onScanResult(text);
            }
        });
        return text;
    }

    private void onScanResult(String text) {
        // mHandled is read and written only on the main thread, so a second queued result is
        // dropped here.
        if (mHandled) {
            return;
        }
        mHandled = true;
        Intent intent = new Intent(this, MyCardAcitvity.class);
        intent.putExtra("result", text);
        startActivity(intent);
        // Finishing means that going back from the card screen does not return to scanning.
        finish();
    }

    private void showHint(String hint) {
        tv_scan_hint.setText(hint);
        tv_scan_hint.setVisibility(View.VISIBLE);
    }
}
