package com.elralix.pay.reposity.model;

import java.io.Serializable;
import java.util.List;

/**
 * The pay channels (ALIPAY, WEIXIN, UNION_ALIPAY, UNION_WEIXIN, UNION_PAY, QQ, BALANCE) offered
 * for a business type, in display order.
 */
public class PayChannelConfig implements Serializable {

    public List<String> payTypes;
}
