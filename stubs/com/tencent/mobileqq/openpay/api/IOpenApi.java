// Stand-in for the QQ wallet open-pay SDK (com.tencent.mobileqq.openpay), which no registry serves.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public interface IOpenApi {

    boolean isMobileQQInstalled();

    boolean isMobileQQSupportApi(String apiName);

    boolean execApi(BaseApi api);
}
