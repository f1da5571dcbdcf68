package com.qihoo.gamecenter.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.qihoo.gamecenter.sdk.common.domain.DomainHostManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DomainHostManagerTest {

    @Test
    public void carrierAddressFromTheDefaultHostsFileAndHijackReportedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46001");

        DomainHostManager manager = DomainHostManager.getInstance(app);
        assertTrue(new File(app.getFilesDir(), "qihoo_h/domainHosts").isFile());
        // China Unicom's only address for games.example
        assertEquals("203.0.113.1", manager.getIp("http://games.example/api/x"));
        assertNull(manager.getIp("http://unknown.example/"));

        // this machine's DNS answers 127.0.0.1 for games.example: not one of its addresses
        assertTrue(manager.isHijacked("http://games.example/api/x"));
        assertTrue(manager.isHijacked("http://games.example/api/y"));
        assertFalse(manager.isHijacked("http://unknown.example/"));
        int reports = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QHStatDo")) {
            assertEquals("360sdk_common_domain_name_hijack {domain_name=games.example, dns_ip=127.0.0.1}", item.msg);
            reports++;
        }
        assertEquals(1, reports);
    }
}
