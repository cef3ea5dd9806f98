package com.velvatra.android.message.data;

/**
 * Posted when a contact's blacklist state changes: action (101 for added) and the contact's IM
 * account.
 */
public class BlackEvent {

    private final int action;

    private String contractId;

    public BlackEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }
}
