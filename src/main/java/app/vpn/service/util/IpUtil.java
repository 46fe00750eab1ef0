package app.vpn.service.util;

import sdk.base.common.util.CommonUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * IPv4 range arithmetic for the routes SslVpnService hands to its builder. Addresses are held as
 * unsigned 32-bit numbers in long, ranges as inclusive {first, last} pairs.
 */
public class IpUtil {

    /**
     * "192.168.163.252" gives 3232277500.
     */
    public static long ipToLong(String ip) {
        long value = 0;
        for (String part : ip.split("\\.")) {
            value = (value << 8) | Long.parseLong(part);
        }
        return value;
    }

    /**
     * Returns new ranges, sorted ascending by their first address, in which overlapping input
     * ranges are joined. The input list is left as it is.
     */
    public static List<Long[]> mergeRanges(List<Long[]> ranges) {
        List<Long[]> sorted = new ArrayList<>(ranges);
        sorted.sort(Comparator.comparing((Long[] range) -> range[0]));
        List<Long[]> merged = new ArrayList<>();
        for (Long[] range : sorted) {
            Long[] last = merged.isEmpty() ? null : merged.get(merged.size() - 1);
            if (last != null && range[0] <= last[1]) {
                last[1] = Math.max(last[1], range[1]);
            } else {
                merged.add(new Long[]{range[0], range[1]});
            }
        }
        return merged;
    }

    /**
     * Covers first to last, both included, with the fewest "a.b.c.d/prefix" blocks.
     */
    public static List<String> rangeToCidrs(long first, long last) {
        List<String> cidrs = new ArrayList<>();
        while (first <= last) {
            int prefix = 32;
            // widen the block while it stays aligned on first and ends at or before last
            while (prefix > 0) {
                long wider = 1L << (33 - prefix);
                if (first % wider != 0 || first + wider - 1 > last) {
                    break;
                }
                prefix--;
            }
            cidrs.add(CommonUtil.longToIp(first) + "/" + prefix);
            first += 1L << (32 - prefix);
        }
        return cidrs;
    }
}
