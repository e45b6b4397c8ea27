/*
 * Builds a share request from a Bundle of extras. The constructor keeps the caller's local entry,
 * then creates the media object by reflection from a class name stored in the Bundle. That object
 * restores its own fields from the same Bundle. checkArgs later reports whether a media object
 * exists and passes its own validation.
 */
package app.share.impl;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.share.base.BaseRequest;
import app.share.model.MediaContent;
import app.share.model.MediaObject;
import app.share.model.MicroAppInfo;
import app.util.text.TextHelpers;

/**
 * 分享请求，由 Bundle 解析而来。
 *
 */
public class ShareRequest extends BaseRequest{
    public MediaContent mediaContent;

    public ShareRequest(Bundle bundle) {
        bundle.getString("_aweme_open_sdk_params_caller_package");
        String mVersion = bundle.getString("_aweme_open_sdk_params_caller_sdk_version");
        Bundle extras = bundle.getBundle("_aweme_open_sdk_params_extra");
        callerLocalEntry = bundle.getString("_aweme_open_sdk_params_caller_local_entry");
        String state = bundle.getString("_aweme_open_sdk_params_state");
        String clientKey = bundle.getString("_aweme_open_sdk_params_client_key");
        int targetShareType = bundle.getInt("_aweme_open_sdk_params_target_scene", 0);
        String targetShareChannel = bundle.getString("_aweme_open_sdk_params_target_scene", "");
        // mediaContent is never null after construction; only its media may stay null.
        mediaContent = new MediaContent();
        String mediaObjName = bundle.getString("_dyobject_identifier_");
        // A null or empty identifier leaves media null, which checkArgs later rejects.
        if (mediaObjName != null && mediaObjName.length() > 0) {
            try {
                // Every occurrence of "sdk" in the name is rewritten before lookup, so a.sdk.B
                // becomes a.sdk.account.B.
                if (mediaObjName.contains("sdk")) {
                    mediaObjName = mediaObjName.replace("sdk", "sdk.account");
                }
                // The class is loaded uninitialized through this class's loader and must implement
                // MediaObject, otherwise asSubclass throws ClassCastException, which the catch
                // below handles.
                Class<? extends MediaObject> mediaClass = Class.forName(mediaObjName, false,
                        ShareRequest.class.getClassLoader()).asSubclass(MediaObject.class);
                // newInstance needs an accessible no-argument constructor. media is assigned
                // before restoreFromBundle, so if restoring throws, the partly restored object
                // stays attached.
                MediaObject mediaObject = mediaClass.newInstance();
                mediaContent.media = mediaObject;
                mediaObject.restoreFromBundle(bundle);
            } catch (Exception e) {
                // Any failure here is logged and swallowed, so a bad identifier never makes the
                // constructor throw.
                TextHelpers.logException(e, TextHelpers.concatThree("get media object from bundle failed: unknown ident ",
                        mediaObjName, ", ex = "), "AWEME.SDK.TikTokMediaContent");
            }
        }
        String microAppInfo = bundle.getString("_aweme_open_sdk_params_micro_app_info");
        try {
            // A null or empty string skips parsing, and malformed JSON is caught and printed.
            if (!TextUtils.isEmpty(microAppInfo)) {
                MicroAppInfo obj = new Gson().fromJson(microAppInfo, MicroAppInfo.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs and fails when no media object was built; otherwise the result is the media object's
     * own checkArgs.
     */
    @SuppressLint("MissingSuperCall")
    public boolean checkArgs(){
        if(mediaContent==null || mediaContent.media==null){
            Log.e("Aweme.OpenSDK.Share","checkArgs fail ,mediaContent is null");
            return false;
        }
        return this.mediaContent.media.checkArgs();
    }
}
