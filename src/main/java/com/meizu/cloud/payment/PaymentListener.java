/*
 * Callback through which a payment flow reports download details or an error.
 */
package com.meizu.cloud.payment;

import com.meizu.cloud.app.request.model.DownloadInfo;

public interface PaymentListener {

    void onPaySuccess(DownloadInfo downloadInfo);

    void onPayError(int errorCode, String errorMessage);

}
