/*
 * Holds a context and a list of request handlers, seeded in the constructor with one ShareHandler.
 */
package app.share.impl;

import android.content.Context;

import app.share.handler.RequestHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有的 handler 都放在这里面
 *
 */
public class HandlerRegistry {
    public Context context;
    public List<RequestHandler> handlers;

    public HandlerRegistry(Context context) {
        handlers = new ArrayList<>();
        this.context = context;
        handlers.add(new ShareHandler());
    }
}
