/*
 * Routes an incoming Intent to one of two handlers by a numeric request type read from its extras.
 * The constructor fills a map under keys 1 and 2. handleIntent checks the listener, the Intent and
 * its extras, then reads the type. It passes the type, the Bundle and the listener to the chosen
 * handler and returns that handler's result.
 */
package app.share.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.share.callback.ResponseListener;
import app.share.core.AppInfo;
import app.share.core.media.MediaHandler;
import app.share.handler.RequestHandler;
import app.share.impl.HandlerRegistry;
import app.share.impl.ShareHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息分发器
 *
 */
public class RequestDispatcher {

    public Context context;

    public Map<Integer, RequestHandler> handlers;

    public RequestDispatcher(Context context, AppInfo info, HandlerRegistry registry, int n) {
        handlers = new HashMap<>(2);
        this.context = context;
        handlers.put(1, new MediaHandler());
        handlers.put(2, new ShareHandler());
    }

    public boolean handleIntent(Intent intent, ResponseListener respose) {
        if (respose == null) {
            return false;
        }
        if (intent == null) {
            return false;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }

        // Bundle.getInt returns 0 when the key is absent, so a 0 here sends the lookup to the
        // second key.
        int type = bundle.getInt("_bytedance_params_type");
        if (type == 0) {
            type = bundle.getInt("_aweme_open_sdk_params_type");
        }

        // Types 1 and 2 go to the handler under key 1 and types 3 and 4 to key 2. Any other type
        // falls through to key 1, including 0 when neither key is present.
        if (type==1 || type==2) {
            return handlers.get(1).handle(type, bundle, respose);
        }else if (type==3 || type==4) {
            return handlers.get(2).handle(type, bundle, respose);
        }
        return handlers.get(1).handle(type, bundle, respose);
    }
}
