/*
 * Names a chat room, an account and one boolean value for a member option.
 */
package com.velvatra.imservice.chatroom.model;

public class MemberOption {
    public String roomId;
    public String account;
    public boolean value;
}
