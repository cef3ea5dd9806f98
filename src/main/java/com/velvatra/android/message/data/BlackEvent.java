package com.velvatra.android.message.data;

/** Posted when a contact is blocked (action 101), so the conversation lists drop its session. */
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
