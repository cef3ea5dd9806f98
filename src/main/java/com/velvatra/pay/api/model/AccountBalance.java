/*
 * Holds a snapshot of an account's balances in several currencies, plus display flags, tip text
 * and scheme links, as a Serializable bean with no validation. Values pass in and out only through
 * setters and getters; the one derived read is onlyDiamond, which turns the integer display mode
 * into a flag. No field depends on another, so setters may be called in any order.
 */
package com.velvatra.pay.api.model;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;

/**
 * 账户余额
 */
public class AccountBalance implements Serializable {
    /**
     * 虚拟币余额
     */
    private double balanceBiXinCoin;

    /**
     * 钻石余额
     */
    private long diamondAmount;
    /**
     * 星钻余额
     */
    private long balanceStar;


    /**
     * 魅力值余额
     */
    private long charmAmount;


    /**
     * 开通状态
     */
    private boolean isIdentity;

    /**
     * 是否第一次充值
     */
    private boolean isFirstRecharge;

    /**
     * 星钻使用说明链接
     */
    private String starSchemeUrl;

    /**
     * 魅力值使用说明链接
     */
    private String charmSchemeUrl;

    /**
     * 账户余额
     */
    private long balanceDiamond;


    /**
     * 真实账户余额 - 余额钻石(单位：钻石个数)
     */
    private long balanceDiamondNobility;

    /**
     * 真实账户余额 - 通用钻石(单位：钻石个数)
     */
    private long balanceDiamondGeneral;

    /**
     * 显示方式
     * 1：只展示钻石
     */
    private int currencySwitch;

    /**
     * 弹窗提示
     */
    private String tipsContent;
    /**
     * Paired in meaning with tipsContent, but each is set and read on its own; nothing here ties
     * the flag to whether tip text is present.
     */
    private boolean showTips;

    /**
     * 真实账户余额 - （余额钻石）个数描述
     */
    private String balanceInstruction;


    public long getBalanceDiamondGeneral() {
        return balanceDiamondGeneral;
    }

    public void setBalanceDiamondGeneral(long balanceDiamondGeneral) {
        this.balanceDiamondGeneral = balanceDiamondGeneral;
    }

    public long getBalanceDiamondNobility() {
        return balanceDiamondNobility;
    }

    public void setBalanceDiamondNobility(long balanceDiamondNobility) {
        this.balanceDiamondNobility = balanceDiamondNobility;
    }

    public String getBalanceInstruction() {
        return balanceInstruction;
    }

    public void setBalanceInstruction(String balanceInstruction) {
        this.balanceInstruction = balanceInstruction;
    }

    // 是否只展示钻石
    public boolean onlyDiamond() {
        // Only the value 1 selects diamond-only display; 0, the default when setCurrencySwitch is
        // never called, and any other value yield false. No getter exposes the raw mode.
        return currencySwitch == 1;
    }

    public void setCurrencySwitch(int currencySwitch) {
        this.currencySwitch = currencySwitch;
    }

    public String getTipsContent() {
        return tipsContent;
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }

    public boolean isShowTips() {
        return showTips;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public String getStarSchemeUrl() {
        return starSchemeUrl;
    }

    public void setStarSchemeUrl(String starSchemeUrl) {
        this.starSchemeUrl = starSchemeUrl;
    }

    public String getCharmSchemeUrl() {
        return charmSchemeUrl;
    }

    public void setCharmSchemeUrl(String charmSchemeUrl) {
        this.charmSchemeUrl = charmSchemeUrl;
    }

    public long getCharmAmount() {
        return charmAmount;
    }

    public void setCharmAmount(long charmAmount) {
        this.charmAmount = charmAmount;
    }

    /**
     * A double, unlike the other balances, which are whole counts held in long fields.
     */
    public double getBalanceBiXinCoin() {
        return balanceBiXinCoin;
    }

    public void setBalanceBiXinCoin(double balanceBiXinCoin) {
        this.balanceBiXinCoin = balanceBiXinCoin;
    }

    public long getDiamondAmount() {
        return diamondAmount;
    }

    public void setDiamondAmount(long diamondAmount) {
        this.diamondAmount = diamondAmount;
    }

    public long getBalanceStar() {
        return balanceStar;
    }

    public void setBalanceStar(long balanceStar) {
        this.balanceStar = balanceStar;
    }

    /**
     * Still returns the stored value; setBalanceDiamond carries no deprecation mark and keeps
     * writing it.
     */
    @Deprecated
    public long getBalanceDiamond() {
        return balanceDiamond;
    }

    public void setBalanceDiamond(long balanceDiamond) {
        this.balanceDiamond = balanceDiamond;
    }

    /**
     * Named getIdentity rather than isIdentity; returns the primitive field, so it reads false
     * until setIdentity runs.
     */
    public boolean getIdentity() {
        return isIdentity;
    }

    /**
     * Accepts a boxed Boolean that is unboxed into the primitive field, so passing null throws
     * NullPointerException at the assignment.
     */
    public void setIdentity(Boolean b) {
        // The i and o calls share one id and bracket the assignment; with no try/finally, the o
        // call is skipped if unboxing throws.
        AppMethodBeat.i(19498);
        this.isIdentity = b;
        AppMethodBeat.o(19498);
    }

    public boolean isFirstRecharge() {
        return isFirstRecharge;
    }

    public void setFirstRecharge(boolean firstRecharge) {
        isFirstRecharge = firstRecharge;
    }
}
