// Stand-in for Tencent MSDK's HttpDNS resolver, which is not served here: it resolves through the
// system's resolver (InetAddress) and answers in HttpDNS's form, the addresses joined by ';'.
package com.tencent.msdk.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MSDKDnsResolver {
    private static final MSDKDnsResolver instance = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return instance;
    }

    /** The addresses of the domain joined by ';', or null when it doesn't resolve. */
    public String getAddrByName(String domain) {
        try {
            StringBuilder addresses = new StringBuilder();
            for (InetAddress address : InetAddress.getAllByName(domain)) {
                if (addresses.length() > 0) addresses.append(';');
                addresses.append(address.getHostAddress());
            }
            return addresses.toString();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
