/*
 * Holds four mutable tag attributes, each defaulting to zero or empty.
 */
package com.calverex.sdk.matter.clusters

data class Tag (
    var mfgCode: Int = 0,
    var namespaceId: Int = 0,
    var tag: String = "",
    var label: String = ""
)
