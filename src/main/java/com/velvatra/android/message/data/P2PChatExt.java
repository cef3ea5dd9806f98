package com.velvatra.android.message.data;

import java.io.Serializable;

/** The other side of a one-to-one chat: user id, IM contact (account) id and display name. */
public class P2PChatExt implements Serializable {

    private String uid;
    private String contactId;
    private String name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
