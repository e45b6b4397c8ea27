/*
 * Contract for a request handler: it gets the request type, the extras Bundle and a response
 * listener, and returns whether it handled the request.
 */
package app.share.handler;

import android.os.Bundle;

import app.share.callback.ResponseListener;

/**
 * 请求处理接口
 *
 */
public interface RequestHandler {

    boolean handle(int type, Bundle bundle, ResponseListener handler);
}
