/*
 * Resolves host names to IP strings through a two-level cache: the outer key is the current
 * network type and the inner key is the host, with each entry holding the IP and the time it was
 * resolved. Entries younger than sIPCacheDuration are served from the cache; older or absent ones
 * are resolved again and overwritten. A change of network type therefore reads from its own set of
 * cached results.
 */
package com.sina.weibo.netcore.Utils;

import android.content.Context;

import com.sina.weibo.netcore.model.DnsCacheEntry;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class DNSUtil {
    
    /**
     * Cache lifetime in ms, default 30*60*1000 = 1 800 000 (30 minutes); setIPCacheDuration
     * changes it for every later lookup.
     */
    private static long sIPCacheDuration = 30 * 60 * 1000;

    private static final long IP_CACHE_DURATION = 30 * 60 * 1000;

    /**
     * Static map shared by every caller of getIpByHost.
     */
    private static Map<String, Map<String, DnsCacheEntry>> dnsIPs = new HashMap<String, Map<String, DnsCacheEntry>>();
    
    public static String getIpByHost(Context ctx, String hostAddr){
        String currentNetType = NetStateUtils.getCurrentNetType(ctx);
        // No lookup and no caching while disconnected; the caller gets "".
        if(currentNetType.equals("net_disconnected")) {
            return "";
        }
        String ip = "";
        if(dnsIPs.containsKey(currentNetType)) {
            Map<String, DnsCacheEntry> ipForType = dnsIPs.get(currentNetType);
            if(ipForType.containsKey(hostAddr)) {
                DnsCacheEntry dnsEntry  = ipForType.get(hostAddr);
                // A host key mapped to null yields "" without a fresh lookup.
                if(dnsEntry==null){
                    return "";
                }
                long lastDnsTime = dnsEntry.getTime();
                long currTime = System.currentTimeMillis();
                // With the default duration, an entry resolved at time 0 is reused at 1 799 999 ms
                // and resolved again at 1 800 000 ms.
                if((currTime-lastDnsTime)<sIPCacheDuration){
                    ip = dnsEntry.getIp();
                }else{
                    // A failed resolution stores "" with a fresh time, so that empty result is
                    // itself cached for the full duration.
                    ip = parseHost(hostAddr);
                    DnsCacheEntry newDnsEntry = new DnsCacheEntry(hostAddr, ip, System.currentTimeMillis());
                    ipForType.put(hostAddr, newDnsEntry);
                }
            }else {
                ip = parseHost(hostAddr);
                DnsCacheEntry newDnsEntry = new DnsCacheEntry(hostAddr, ip, System.currentTimeMillis());
                ipForType.put(hostAddr, newDnsEntry);
            }

            dnsIPs.put(currentNetType, ipForType);
        }else {
            ip = parseHost(hostAddr);

            DnsCacheEntry dnsEntry = new DnsCacheEntry(hostAddr, ip, System.currentTimeMillis());
            Map<String, DnsCacheEntry> ipForType = new HashMap<String, DnsCacheEntry>();
            ipForType.put(hostAddr, dnsEntry);

            dnsIPs.put(currentNetType, ipForType);
        }
        return ip;
    }

    public static boolean isIp(String str) {
        String ip = str.trim();
        if(ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")){
            String[] array = ip.split("\\.");
            if(Integer.parseInt(array[0])<=255&&Integer.parseInt(array[1])<=255&&Integer.parseInt(array[2])<=255&&Integer.parseInt(array[3])<=255){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the textual address InetAddress gives for the name, or "" when the name cannot be
     * resolved.
     */
    private static String parseHost(String hostAddr){
        String ip = "";
        try {
            InetAddress ia = InetAddress.getByName(hostAddr);
            ip = ia.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ip;
    }
    
    /**
     * Negative values are ignored; with 0 no cached entry is young enough, so each lookup resolves
     * again.
     */
    public static void setIPCacheDuration(long value){
        if(value>=0) {
            sIPCacheDuration = value;
        }
    }

}
