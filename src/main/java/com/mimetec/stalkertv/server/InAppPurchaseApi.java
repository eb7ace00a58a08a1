/*
 * Declares the HTTP call that asks the server for an activation code for an Android in-app
 * purchase. Device identifiers, the package, the product and the purchase token go along as query
 * parameters.
 */
package com.mimetec.stalkertv.server;

import android.support.annotation.Keep;

import unnamed.ActivationCode;
import unnamed.ApiCall;
import unnamed.HttpGet;
import unnamed.QueryParam;

@Keep
public interface InAppPurchaseApi {
    /**
     * The fixed source=android parameter stays in the path, and the six arguments are added after
     * it as named query parameters.
     */
    @HttpGet("api/v1/activation-codes?source=android")
    ApiCall<ActivationCode> getActivationCode(@QueryParam("meta_1") String androidId,
                                              @QueryParam("meta_2") String mac,
                                              @QueryParam("meta_3") String serialNumber,
                                              @QueryParam("packageName") String packageName,
                                              @QueryParam("productId") String productId,
                                              @QueryParam("token") String purchaseToken);
}
