// Stand-in for the host platform: the request's context, holding the current user.
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CURRENT = new RequestContext();

    private long userId = 1L;

    public static RequestContext get() {
        return CURRENT;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
