package com.velvatra.accountservice;

/**
 * How the account came in: an existing user signing in, or a new one registering.
 */
public enum LoginType {
    Login,
    Register
}
