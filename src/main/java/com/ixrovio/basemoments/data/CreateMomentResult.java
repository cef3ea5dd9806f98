/*
 * Carries the outcome of publishing a moment: a success flag, a message describing it and the new
 * moment's id. The constructor sets all three at once, and each can be replaced later through its
 * setter.
 */
package com.ixrovio.basemoments.data;

/**
 * <p> 描述：发布结果
 */
public class CreateMomentResult {
    /**
     * A Boolean wrapper, so it can be null as well as true or false, and unboxing a null value
     * throws.
     */
    private Boolean success;// 是否成功
    private String message;// 描述信息
    private String momentId;// 动态id

    public CreateMomentResult(Boolean success, String message, String momentId) {
        this.success = success;
        this.message = message;
        this.momentId = momentId;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }
}
