/*
 * Handles share traffic chosen by request type. Type 3 builds a ShareRequest from the Bundle and,
 * if its arguments pass, hands it to the listener. Type 4 reads the result fields and returns
 * true. Any other type returns false.
 */
package app.share.impl;

import android.os.Bundle;

import app.share.callback.ResponseListener;
import app.share.core.result.ShareResultReceiver;
import app.share.handler.RequestHandler;

/**
 * 分享请求处理
 *
 */
public class ShareHandler implements RequestHandler{

    @Override
    public boolean handle(int requestType,Bundle bundle, ResponseListener handler) {
        if (requestType == 3) {
            ShareRequest req = new ShareRequest(bundle);
            // The listener must be a ShareResultReceiver at this point, or the cast throws. A
            // request whose media fails checkArgs is rejected with false.
            if (req.checkArgs()) {
                ((ShareResultReceiver) handler).onShareRequest(req);
                return true;
            }
            return false;
        }
        if(requestType == 4){
            int errorCode = bundle.getInt("_aweme_open_sdk_params_error_code");
            String errorMsg = bundle.getString("_aweme_open_sdk_params_error_msg");
            Bundle extras = bundle.getBundle("_aweme_open_sdk_params_extra");
            String state = bundle.getString("_aweme_open_sdk_params_state");

            return true;
        }
        return false;
    }
}
