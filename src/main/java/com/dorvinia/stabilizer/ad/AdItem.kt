/*
 * Names an IAdProvider class for AdManager to build by reflection, together with its ad unit id.
 */
package com.dorvinia.stabilizer.ad

data class AdItem(
    val providerClass: String,
    val unitId: String
)
