/*
 * Result type for a message list: the messages, a page number and an unread count.
 */
package com.rendalio.sqnativeproject.bean;

import com.rendalio.sqnativeproject.model.BEMessage;

import java.util.ArrayList;

public class MessageListBean extends ResultBean {
    public int unReadList=0;//未读消息数
    public int pageNum=0;
    public ArrayList<BEMessage> messageArrayList = new ArrayList<>();
}
