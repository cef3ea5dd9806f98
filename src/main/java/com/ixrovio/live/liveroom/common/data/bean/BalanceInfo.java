/*
 * Plain holder for an account's balance figures, text fields and display flags. Values pass
 * through getters and setters unchanged. The one derived value is isActive, which turns the
 * numeric status into a flag.
 */
package com.ixrovio.live.liveroom.common.data.bean;

import com.bx.soraka.trace.core.AppMethodBeat;

public class BalanceInfo {
    private long diamondBalance;
    private long giftBalance;
    private long timestamp;
    private long coinCount;
    private long offset;
    private long expireTime;
    private String label;
    private String subtitle;
    private String title;
    /**
     * Status is exposed only through isActive; no getter returns the raw number.
     */
    private int status;
    private double rate;
    private String remark;
    private boolean enabled;
    private boolean hidden;
    private boolean vip;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isActive() {
        // True only when status is exactly 1; 0, any other number, or a status never set all give
        // false.
        return status == 1;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public long getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(long coinCount) {
        this.coinCount = coinCount;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * 账户余额-钻石
     */
    public long getDiamondBalance() {
        // Returned as stored, with no conversion or range check, so a negative value passes
        // straight through.
        return diamondBalance;
    }

    public void setDiamondBalance(long diamondBalance) {
        this.diamondBalance = diamondBalance;
    }


    /**
     * 账户余额-礼物券
     * 已废弃
     */
    @Deprecated
    public long getGiftBalance() {
        return giftBalance;
    }

    public void setGiftBalance(long giftBalance) {
        this.giftBalance = giftBalance;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * The boxed argument is unboxed when it is assigned, so the caller must pass a non-null value;
     * null raises NullPointerException.
     */
    public void setHidden(Boolean hidden) {
        // Unlike the other setters, this body is wrapped in paired AppMethodBeat enter and exit
        // calls that share one id.
        AppMethodBeat.i(23937);
        this.hidden = hidden;
        AppMethodBeat.o(23937);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
