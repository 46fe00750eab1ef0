/*
 * Checks the IPv4 helpers the VPN routing relies on: address and mask conversion, the bounds of a
 * network, merging ranges and splitting a range into CIDR blocks. The last test runs the service
 * under Robolectric, puts one network in the static exception list, lets the service add its
 * routes to a builder and reads them back from the shadow. The covers helper turns those routes
 * into ranges, so each check asks whether any route reaches a given address.
 */
package com.seldarex.emm.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.VpnService;

import com.huawei.secoclient.callBack.JniCallBack;
import com.huawei.secoclient.mode.RouteModel;
import com.huawei.secoclient.service.SslVpnService;
import com.seldarex.emm.demo.device.ShadowVpnServiceBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

import app.vpn.service.util.IpUtil;
import sdk.base.common.util.CommonUtil;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    private static long ip(String address) {
        return IpUtil.ipToLong(address);
    }

    /**
     * Returns true when any "address/prefix" route's inclusive range holds the address; an empty
     * list gives false.
     */
    private static boolean covers(List<String> routes, String address) {
        for (String route : routes) {
            // With false, getIpRange gives the first and last address of the network, as the
            // second test shows.
            Long[] range = CommonUtil.getIpRange(route.split("/")[0], route.split("/")[1], false);
            if (range[0] <= ip(address) && ip(address) <= range[1]) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addressesAndMasksConvert() {
        // 192·2^24 + 168·2^16 + 163·2^8 + 252 = 3232277500.
        assertEquals(3232277500L, ip("192.168.163.252"));
        assertEquals("192.168.163.252", CommonUtil.longToIp(3232277500L));
        assertEquals(24, CommonUtil.maskToPrefixLength(ip("255.255.255.0")));
        assertTrue(CommonUtil.isIpAddress("10.19.12.121"));
        // One octet above 255 is enough to reject the address.
        assertFalse(CommonUtil.isIpAddress("10.19.12.256"));
        assertFalse(CommonUtil.isIpAddress("vpn.example.com"));
    }

    @Test
    public void anExceptionRangeReachesOneBeyondItsNetwork() {
        assertArrayEquals(new Long[]{ip("10.1.2.0"), ip("10.1.2.255")}, CommonUtil.getIpRange("10.1.2.77", "24", false));
        assertArrayEquals(new Long[]{ip("10.1.1.255"), ip("10.1.3.0")}, CommonUtil.getIpRange("10.1.2.77", "24", true));
    }

    @Test
    public void mergeSortsAndJoinsOverlaps() {
        // The input is unsorted: after sorting, 10–20 and 15–30 overlap and join into 10–30, while
        // 50–60 stays apart.
        List<Long[]> merged = IpUtil.mergeRanges(List.of(new Long[]{50L, 60L}, new Long[]{10L, 20L}, new Long[]{15L, 30L}));
        assertEquals(2, merged.size());
        assertArrayEquals(new Long[]{10L, 30L}, merged.get(0));
        assertArrayEquals(new Long[]{50L, 60L}, merged.get(1));
    }

    @Test
    public void rangesBecomeTheFewestCidrs() {
        // .1 is odd, so it stands alone as a /32; .2–.3 is an aligned /31 and .4–.7 an aligned
        // /30, giving 1 + 2 + 4 = 7 addresses.
        assertEquals(List.of("10.0.0.1/32", "10.0.0.2/31", "10.0.0.4/30"), IpUtil.rangeToCidrs(ip("10.0.0.1"), ip("10.0.0.7")));
        assertEquals(List.of("0.0.0.0/0"), IpUtil.rangeToCidrs(0, ip("255.255.255.255")));
    }

    @Test
    public void fullRoutingLeavesOutTheGatewayAndExceptions() {
        SslVpnService service = Robolectric.buildService(SslVpnService.class).create().get();
        RouteModel exception = new RouteModel();
        exception.setVip("203.0.113.0");
        exception.setMask(String.valueOf(ip("255.255.255.252")));
        // The exception list is static and shared, so it is cleared first to keep entries from
        // other tests out.
        JniCallBack.getExceptionList().clear();
        JniCallBack.getExceptionList().add(exception);
        VpnService.Builder builder = service.new Builder();
        service.addGatewayExcludedRoutes("127.0.0.1", builder);
        List<String> routes = ((ShadowVpnServiceBuilder) Shadow.extract(builder)).routes;
        assertFalse(covers(routes, "127.0.0.1"));
        assertFalse(covers(routes, "203.0.113.0"));
        assertFalse(covers(routes, "203.0.113.3"));
        // These addresses sit just outside each excluded block or at the ends of the address
        // space, so gaps must be exactly as wide as the exclusions.
        for (String address : List.of("0.0.0.0", "126.255.255.255", "127.0.0.2", "203.0.112.255", "203.0.113.4", "255.255.255.255")) {
            assertTrue(address, covers(routes, address));
        }
    }
}
