package com.velvatra.imservice.constant;

/**
 * Fields of an IM user profile that can be updated.
 */
public enum UserInfoFieldEnum {
    Name, AVATAR, SIGNATURE, GENDER, EMAIL, BIRTHDAY, MOBILE, EXTEND
}
