/*
 * Groups permission and supplier info; it is not Parcelable, unlike both of its parts.
 */
package com.ixrovio.live.pages.api.bean.res

data class StreamPreInfo(
        var permissionInfo: StreamPermissionInfo,
        var supplierInfo: StreamSupplierInfo
)
