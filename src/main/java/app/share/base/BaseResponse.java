/*
 * Base for response messages, carrying an error code, an error message and an optional extras
 * Bundle.
 */
package app.share.base;

import android.os.Bundle;

/**
 * 返回消息基类
 */
public abstract class BaseResponse{

    public int errorCode;
    public String errorMsg;
    public Bundle extras;
}
