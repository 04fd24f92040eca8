// Stand-in for the Alibaba Cloud speech recognition SDK (com.alibaba.idst.nls): the recogniser.
// There is no microphone input or speech server here: start() runs the stages (recognising,
// recording, end of recording) and answers status 0 with the text that a test gave through
// setNextRecognizedText(...), else an empty text, then ends recognising; all on the main thread.
package com.alibaba.idst.nls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.idst.nls.internal.protocol.NlsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class NlsClient {

    private static final int STATUS_SUCCESS = 0;

    private static String nextText;

    private final NlsListener recognizeListener;
    private final StageListener stageListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private NlsClient(NlsListener recognizeListener, StageListener stageListener) {
        this.recognizeListener = recognizeListener;
        this.stageListener = stageListener != null ? stageListener : new StageListener();
    }

    public static void openLog(boolean open) {
    }

    public static void configure(Context context) {
    }

    public static NlsClient newInstance(Context context, NlsListener recognizeListener,
            StageListener stageListener, NlsRequest request) {
        return new NlsClient(recognizeListener, stageListener);
    }

    /**
     * For tests: the next recognition (one) answers this text; later ones answer an empty text.
     */
    public static synchronized void setNextRecognizedText(String text) {
        nextText = text;
    }

    private static synchronized String takeText() {
        String text = nextText != null ? nextText : "";
        nextText = null;
        return text;
    }

    /**
     * Ignored, like the other record limits below; the real SDK applies them to recording.
     */
    public void setMaxRecordTime(int millis) {
    }

    public void setMaxStallTime(int millis) {
    }

    public void setMinRecordTime(int millis) {
    }

    public void setRecordAutoStop(boolean autoStop) {
    }

    public void setMinVoiceValueInterval(int millis) {
    }

    public boolean start() {
        final String text = takeText();
        handler.post(new Runnable() {
            @Override
            public void run() {
                stageListener.onStartRecognizing(NlsClient.this);
                stageListener.onStartRecording(NlsClient.this);
                stageListener.onVoiceVolume(0);
                stageListener.onStopRecording(NlsClient.this);
                if (recognizeListener != null) {
                    NlsListener.RecognizedResult result = new NlsListener.RecognizedResult();
                    result.asr_out = asrOut(text);
                    recognizeListener.onRecognizingResult(STATUS_SUCCESS, result);
                }
                stageListener.onStopRecognizing(NlsClient.this);
            }
        });
        return true;
    }

    private static String asrOut(String text) {
        JSONObject json = new JSONObject();
        try {
            json.put("version", "4.0");
            json.put("uid", "");
            json.put("status", 0);
            json.put("finish", 1);
            json.put("result", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
