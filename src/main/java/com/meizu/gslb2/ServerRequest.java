/*
 * Resolves a domain to server-supplied addresses and returns the verified reply wrapped in a JSON
 * record. Form parameters and device headers are gathered and passed to the GslbManager's
 * IExecutor. The reply's HTTP code, signature header and body are then checked, and the body is
 * verified against the embedded RSA public key. It is wrapped with the domain, app key and load
 * time. Each request, whether it succeeds or fails, emits one ServerUsage event carrying the host,
 * response code, elapsed time and any error text.
 */
package com.meizu.gslb2;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.flyme.internet.util.Device;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerRequest {
    private static final String URL_DOMAIN_TO_IP = "https://servicecut.example/interface/locate";
    private static final String PARAM_VERSION = "version";
    private static final String PARAM_SIM_TYPE = "sim_card_sp";
    private static final String PARAM_DOMAIN = "name";
    private static final String HEADER_IMEI = "X-IMEI";
    private static final String HEADER_SN = "X-SN";
    private static final String HEADER_MAC = "X-MAC";
    private static final String HEADER_SDK_VERSION = "X-SDK-VERSION";
    private static final String HEADER_SIGN = "secrete";
    private static final int CODE_SUCCESS = 200;
    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDFRh6o89BH2bel0G2Fq0BQXc8+QK9HA1M9fytmpjJKxb3MXpQuSdyWkZPfZJavVMURwY9yvc6WzdHO/5dnmh3zR9LVFaAV+R6i1dGWx4/nm2+qC67rP/cjNZ1oDVvdN4nivFtOdnH5cot7sS7laTz7h7t3dMUUrQ+/v+jQnBG1QwIDAQAB";
    public interface IStringResponse {
        int getCode();
        String getHeader(String key);
        String getBody();
    }
    public interface IExecutor {
        IStringResponse execute(String url, Map<String, String> params, Map<String, String> headers) throws IOException;
    }

    private GslbManager mGslbManager;
    /**
     * Built on first use from RSA_PUBLIC_KEY and reused for every later signature check on this
     * instance.
     */
    private PublicKey mPublicKey;
    ServerRequest(GslbManager gslbManager) {
        mGslbManager = gslbManager;
    }
    /**
     * Returns an object with name, key, load_time (wall-clock milliseconds at receipt) and body
     * (the parsed server JSON), the shape ServerResponseParser.parser reads back; failures inside
     * the request are logged and rethrown.
     */
    JSONObject getIpsByDomain(String domain, String appKey,
                              Map<String, String> customerParams)
            throws InvalidKeySpecException, NoSuchAlgorithmException, JSONException, IOException, SignatureException, InvalidKeyException {
        mGslbManager.logger().d("getIpsByDomain: domain = " + domain);

        JSONObject responseJson;
        IStringResponse response;

        //prepare request params
        Map<String, String> httpParams = new HashMap<>();
        //version
        httpParams.put(PARAM_VERSION, "2.0");
        //sim card type
        String simType = GslbUtil.getSimType(mGslbManager.context());
        if (simType != null) {
            httpParams.put(PARAM_SIM_TYPE, simType);
        }
        //domain
        httpParams.put(PARAM_DOMAIN, domain);
        //customer params
        if (customerParams != null && customerParams.size() > 0) {
            for (String key : customerParams.keySet()) {
                String value = customerParams.get(key);
                if (key != null && value != null) {
                    httpParams.put(key, value);
                }
            }
        }

        //prepare request headers
        Map<String, String> headers = new HashMap<>();
        String imei = Device.id(mGslbManager.context());
        if (imei != null) headers.put(HEADER_IMEI, imei);
        String sn = Device.sn();
        if (sn != null) headers.put(HEADER_SN, sn);
        headers.put(HEADER_MAC, "");
        headers.put(HEADER_SDK_VERSION, "2.2.1");

        ServerUsage usage = new ServerUsage(mGslbManager.usage());
        long begElapsedRealtime = SystemClock.elapsedRealtime();
        usage.host(domain);
        try {
            //send request
            response = mGslbManager.executor().execute(URL_DOMAIN_TO_IP, httpParams, headers);

            // Recorded before validation so the usage event keeps the status even when the checks
            // below throw; -1 marks a null reply.
            usage.code(response == null ? -1 : response.getCode());

            //check params
            if (response == null) {
                throw new IOException("server response is null");
            }
            if (response.getCode() != CODE_SUCCESS) {
                throw new IOException("http code is not " + CODE_SUCCESS);
            }
            String json = response.getBody();
            mGslbManager.logger().i("server response: " + json);
            String sign = response.getHeader(HEADER_SIGN);
            if (TextUtils.isEmpty(sign)) {
                throw new IOException("server response without a sign");
            }
            if (TextUtils.isEmpty(json)) {
                throw new IOException("server body is empty");
            }
            if (mPublicKey == null) {
                mPublicKey = GslbUtil.generatePublic(RSA_PUBLIC_KEY);
            }

            //check sign
            GslbUtil.checkRSASign(json, sign, mPublicKey);

            //create response json
            JSONObject body = new JSONObject();
            body.put("name", domain);
            body.put("key", appKey);
            // Wall-clock time, because ServerResponseParser compares it with
            // System.currentTimeMillis() to decide expiry.
            body.put("load_time", System.currentTimeMillis());
            body.put("body", new JSONObject(json));

            responseJson = body;
        }
        catch (Exception e) {
            // The full stack trace goes to both the usage event and the logger, then the same
            // exception is rethrown unchanged.
            String msg = Log.getStackTraceString(e);
            usage.exception(msg);
            mGslbManager.logger().e(msg);

            throw e;
        }
        finally {
            // Runs on success and failure alike, so every request logs exactly one server_request
            // event.
            long spend = SystemClock.elapsedRealtime() - begElapsedRealtime;
            usage.requestTime(spend).onLog();
        }

        mGslbManager.logger().i("json response:" + responseJson);
        return responseJson;
    }
}
