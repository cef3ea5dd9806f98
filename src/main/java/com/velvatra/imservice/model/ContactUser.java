package com.velvatra.imservice.model;

/**
 * The other user of a P2P contact, as kept in the contact's extension.
 */
public class ContactUser {
    public String accId;
    public String uid;
    public String userId;
    public String nickname;
    public String avatar;
}
