package com.dalravio.gemvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalravio.gemvpn.managers.NotificationManager;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.models.UserBean;
import com.dalravio.gemvpn.utils.DateUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.hjq.gson.factory.GsonFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class UserManagerTest extends AppTestBase {
    private final UserManager user = UserManager.getInstance();
    private long now;

    /** Expiry times are wall-clock seconds; a second may pass between the test's and the app's reading. */
    private void assertAbout(long expected, long actual) {
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) <= 1);
    }

    private static UserBean server(int type, long expire, boolean china) {
        return GsonFactory.getSingletonGson().fromJson("{\"invisi\":{\"the_type\":" + type
                + ",\"expire_timestamp\":" + expire + ",\"enabled_in_china\":" + china
                + "},\"team\":{\"team_name\":\"T\"}}", UserBean.class);
    }

    @Test
    public void tiersAndTimeArithmetic() {
        now = DateUtils.getUTCTimeStamp();
        // basic: lapsed time restarts from now, running time is stacked
        user.basicExpiredTime = now - 100;
        user.addBasicTime(60);
        assertAbout(now + 60, user.basicExpiredTime);
        user.addBasicTime(60);
        assertAbout(now + 120, user.basicExpiredTime);
        assertAbout(120, user.getUserTime());
        // setBasicTime only moves the expiry later
        user.setBasicTime(now + 10);
        assertAbout(now + 120, user.basicExpiredTime);
        user.setBasicTime(now + 1000);
        assertAbout(now + 1000, user.basicExpiredTime);

        // VIP: a basic user is upgraded, counts down the VIP time
        user.addVIPTime(50);
        assertEquals(UserManager.UserTypeVIP, user.getUserType());
        assertAbout(now + 50, user.vipExpiredTime);
        assertAbout(50, user.getUserTime());
        // VIP run out: back to basic with the basic remainder
        user.vipExpiredTime = now - 1;
        user.start();
        assertEquals(UserManager.UserTypeBasic, user.getUserType());
        assertAbout(1000, user.getUserTime());

        user.addSubscribeTime(100);
        user.addSubscribeTime(100);
        assertEquals(UserManager.UserTypeSubscribe, user.getUserType());
        assertAbout(now + 200, user.subscribeExpiredTime);
        // a subscriber keeps the tier while VIP time accrues
        user.addVIPTime(30);
        assertEquals(UserManager.UserTypeSubscribe, user.getUserType());
        assertAbout(now + 30, user.vipExpiredTime);
        // subscription expired: a fixed 300 s until the server is asked again
        user.subscribeExpiredTime = now - 5;
        user.start();
        assertEquals(UserManager.UserTypeSubscribe, user.getUserType());
        assertEquals(300, user.getUserTime());
    }

    @Test
    public void serverSync() {
        now = DateUtils.getUTCTimeStamp();
        AtomicInteger posted = new AtomicInteger();
        NotificationManager.defaultCenter().addFunctionForNotification("NotificationSyncServerUser",
                posted::incrementAndGet);
        user.setBasicTime(now + 1000);

        // basic keeps the later of the two expiry times
        user.syncServerUserInfo(server(0, now + 500, true));
        assertAbout(now + 1000, user.basicExpiredTime);
        assertTrue(user.enabledInChina);
        assertEquals("T", user.teamBean.team_name);
        user.syncServerUserInfo(server(0, now + 2000, false));
        assertAbout(now + 2000, user.basicExpiredTime);
        assertFalse(user.enabledInChina);

        // VIP and subscribe take the server's value, even an earlier one
        user.addVIPTime(5000);
        user.syncServerUserInfo(server(10, now + 100, false));
        assertEquals(UserManager.UserTypeVIP, user.getUserType());
        assertEquals(now + 100, user.vipExpiredTime);
        assertAbout(100, user.getUserTime());
        user.syncServerUserInfo(server(20, now + 300, false));
        assertEquals(UserManager.UserTypeSubscribe, user.getUserType());
        assertEquals(now + 300, user.subscribeExpiredTime);
        assertEquals(4, posted.get());

        // an answer without invisi changes nothing
        user.syncServerUserInfo(new UserBean());
        assertEquals(UserManager.UserTypeSubscribe, user.getUserType());
        assertEquals(4, posted.get());
    }

    @Test
    public void nodeListFollowsTier() {
        Robolectric.buildActivity(GuideActivity.class).setup();
        assertEquals(4, nodeList().size());
        assertFalse(nodeList().toString().contains("VIP"));
        user.addVIPTime(100);
        JsonArray all = nodeList();
        assertEquals(7, all.size());
        assertTrue(all.toString().contains("VIP"));
    }

    private JsonArray nodeList() {
        AtomicReference<Object> answer = new AtomicReference<>();
        user.getNodeList((success, data) -> answer.set(data));
        waitFor(() -> answer.get() != null);
        return JsonParser.parseString((String) answer.get()).getAsJsonArray();
    }
}
