// Part of the stand-in for the app's server (see AppServer): a refusal, answered as
// {"code": code, "msg": msg, "content": content}.
package stubserver;

public class Reply extends Exception {
    private static final long serialVersionUID = 1L;

    public final int code;
    public final String msg;
    public final Object content;

    public Reply(int code, String msg) {
        this(code, msg, null);
    }

    public Reply(int code, String msg, Object content) {
        super(code + " " + msg, null, false, false);
        this.code = code;
        this.msg = msg;
        this.content = content;
    }

    /** Code 0 ("nothing to do", delivered to the app's onFailure) with a message. */
    public static Reply fail(String msg) {
        return new Reply(0, msg);
    }
}
