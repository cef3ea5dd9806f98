/*
 * Plain holder pairing a random string with a ticket, both public.
 */
package com.ixrovio.login.tools;

public class SlideCode {
    public String randomStr;
    public String ticket;
}
