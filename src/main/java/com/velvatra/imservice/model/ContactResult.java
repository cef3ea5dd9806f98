package com.velvatra.imservice.model;

import com.velvatra.imservice.sdk.RecentContact;

import java.util.List;

/**
 * One page of contacts; anchor is where the next page starts.
 */
public class ContactResult {
    public List<RecentContact> list;
    public boolean end;
    public String anchor;
}
