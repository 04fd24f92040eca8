// Part of the stand-in for the app's server (see AppServer): an answer with its own code and msg,
// returned by a handler instead of bare content (bare content is answered as code 1 "操作成功").
package stubserver;

public class Result {
    public final int code;
    public final String msg;
    public final Object content;

    public Result(int code, String msg, Object content) {
        this.code = code;
        this.msg = msg;
        this.content = content;
    }

    /** Code 1 with a message of the handler's choice. */
    public static Result ok(String msg, Object content) {
        return new Result(1, msg, content);
    }
}
