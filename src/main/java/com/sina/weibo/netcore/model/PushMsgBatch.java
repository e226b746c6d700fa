package com.sina.weibo.netcore.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages read from one frame, in stream order.
 */
public class PushMsgBatch {
    public List<PushMsgModel> messages = new ArrayList<PushMsgModel>();

    public void add(PushMsgModel model) {
        messages.add(model);
    }
}
