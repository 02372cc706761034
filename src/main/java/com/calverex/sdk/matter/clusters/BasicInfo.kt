/*
 * Holds identifying and version attributes as mutable properties with defaults, so an instance can
 * be built empty and filled field by field; data-class equality and copy cover all sixteen fields.
 */
package com.calverex.sdk.matter.clusters

data class BasicInfo(
    var nodeLabel: String = "",
    var productName: String = "",
    var vendorName: String = "",
    var vendorId: Int = 0,
    var productId: Int = 0,
    var hardwareVersion: Int = 0,
    var softwareVersion: Int = 0,
    var location: String = "XX",
    var hardwareVersionString: String = "",
    var softwareVersionString: String = "",
    var uniqueId: String = "",
    var productUrl: String = "",
    var serialNumber: String = "",
    var productLabel: String = "",
    var partNumber: String = "",
    var manufacturingDate: String = ""
)
