/*
 * Supplies OkHttp with addresses: a host is first offered to GslbManager.convert with its customer
 * parameters, and lookup uses the system resolver only when no converted address comes back.
 */
package com.meizu.gslb2.okhttp;

import com.meizu.gslb2.GlobalConfiguration;
import com.meizu.gslb2.GslbManager;
import com.meizu.gslb2.IPHelper;
import com.meizu.gslb2.IpInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

class GslbDns implements Dns {
    private GslbManager mGslbManager;
    GslbDns(GslbManager gslbManager) {
        mGslbManager = gslbManager;
    }
    //if no need convert, return null
    public IpInfo getIpInfo(String host) {
        //no need to convert ip host
        if (!IPHelper.isMatch(host)) {
            // Hosts for which IPHelper.isMatch is true skip conversion and go to the system
            // resolver.
            return mGslbManager.convert(host, GlobalConfiguration.getInstance().getCustomerParams(host));
        }
        return null;
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        List<InetAddress> ips = null;

        IpInfo ipInfo = getIpInfo(host);

        if (ipInfo != null) {
            ips = new ArrayList<>();
            // A converted result yields exactly one address, the IpInfo's ip.
            ips.add(InetAddress.getByName(ipInfo.getIp()));
        }
        try {
            if (ips == null) {
                ips = Dns.SYSTEM.lookup(host);
            }
        }
        catch (IllegalArgumentException e) {
            // Rethrown as UnknownHostException, the only checked exception Dns.lookup declares.
            throw new UnknownHostException(e.getMessage());
        }
        return ips;
    }
}
