package com.elralix.pay.listener;

import com.elralix.pay.reposity.model.PayChannelConfig;

/**
 * Gets the pay channels of a business type; null when they could not be loaded.
 */
public interface IPayConfigListener {

    void onConfigLoaded(PayChannelConfig config);
}
