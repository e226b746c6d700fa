package com.sina.weibo.netcore;

import com.sina.weibo.netcore.interfaces.PostBaseHandler;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.response.Response;

import java.io.IOException;
import java.util.List;

/**
 * The handler chain: each call hands the request to the handler at index, giving it a chain that
 * starts at the next handler.
 */
public class RealHandlerLinkHelper implements PostBaseHandler.LinkHelper {
    private final Object connection;
    private final List<PostBaseHandler> handlers;
    private final int index;
    private final Request request;

    public RealHandlerLinkHelper(Object connection, List<PostBaseHandler> handlers, int index, Request request) {
        this.connection = connection;
        this.handlers = handlers;
        this.index = index;
        this.request = request;
    }

    @Override
    public Request request() {
        return request;
    }

    public Response proceed(Request request) throws IOException {
        return process(request, connection);
    }

    public Response process(Request request, Object connection) throws IOException {
        if (index >= handlers.size()) {
            return null;
        }
        RealHandlerLinkHelper next = new RealHandlerLinkHelper(connection, handlers, index + 1, request);
        return handlers.get(index).handle(next);
    }
}
