// Stand-in for the Alibaba Cloud speech recognition SDK (com.alibaba.idst.nls): the listener of
// the stages of a recognition; each stage does nothing unless overridden.
package com.alibaba.idst.nls;

public class StageListener {

    public void onStartRecognizing(NlsClient recognizer) {
    }

    public void onStopRecognizing(NlsClient recognizer) {
    }

    public void onStartRecording(NlsClient recognizer) {
    }

    public void onStopRecording(NlsClient recognizer) {
    }

    public void onVoiceVolume(int volume) {
    }
}
