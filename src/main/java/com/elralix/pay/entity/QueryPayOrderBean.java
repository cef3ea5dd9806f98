/*
 * Holds a queried payment state; isSuccess is true only for exactly "PAID", never for null.
 */
package com.elralix.pay.entity;

import java.io.Serializable;

/**
 * Description: 订单查询接口返回bean
 **/
public class QueryPayOrderBean implements Serializable {
    public String payState;

    public boolean isSuccess(){
        return "PAID".equals(payState);
    }
}
