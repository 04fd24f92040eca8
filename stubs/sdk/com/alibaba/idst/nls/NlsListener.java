// Stand-in for the Alibaba Cloud speech recognition SDK (com.alibaba.idst.nls): the listener of a
// recognition result. Status 0 is success; asr_out holds the answer as JSON
// {"version", "uid", "status", "finish", "result"}, "result" being the recognised text.
package com.alibaba.idst.nls;

public abstract class NlsListener {

    public abstract void onRecognizingResult(int status, RecognizedResult result);

    public static class RecognizedResult {

        public String asr_out;
    }
}
