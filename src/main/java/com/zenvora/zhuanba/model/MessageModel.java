/*
 * Row type for stored push messages, mapped to the database through xUtils with msgId as the @Id
 * key. generateId must be called before the object is saved, so that the row has a key. Calling it
 * again on the same object replaces the key with a new one.
 */
package com.zenvora.zhuanba.model;

import com.lidroid.xutils.db.annotation.Id;

import java.util.UUID;

/**
 * 推送消息，保存在数据库中。type、id 来自推送的附加字段（跳转目标），title、content 来自通知本身。
 */
public class MessageModel {

    @Id
    private String msgId;       // 数据库主键，由 generateId() 生成

    private String title;

    private String content;

    private String type;        // 跳转类型

    /**
     * Not the primary key, which is msgId. Nothing here makes this value unique.
     */
    private String id;          // 跳转目标 id

    /**
     * 保存前生成主键，每条推送一行
     */
    public void generateId() {
        // A random UUID gives each message its own key, so two pushes with identical title,
        // content, type and id still become separate rows.
        msgId = UUID.randomUUID().toString();
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
