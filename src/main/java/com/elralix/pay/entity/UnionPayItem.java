package com.elralix.pay.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * The union (ChinaUMS / UnionPay) prepay: a QR code, or the app prepay fields ("tn" for UnionPay).
 */
public class UnionPayItem implements Serializable {
    public String qrCode;
    public Map<String, String> unionAppPrepay;
}
