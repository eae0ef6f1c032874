/*
 * Calls ApiUtils and HttpUtils against the CloudServer that World.start() returns, covering calls
 * no screen makes. These are share codes, guest bindings, binding by MAC and by QR text, groups,
 * failure codes, token logging and remarks. Every request goes through call, which waits for the
 * listener and unwraps the reply. logIn stores the session that the following calls run under, so
 * the order of logins decides whose account each call uses.
 */
package com.pritavan.juyang.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import standin.CloudServer;
import standin.World;

/** The ApiUtils calls that no screen makes, each against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiUtilsCloudTest {

    /** Runs one call and returns its data, or "failed CODE MSG". */
    private static Object call(Consumer<HttpUtils.OnHttpListener> request) throws Exception {
        // A one-element array lets the anonymous listener hand its answer back to the enclosing
        // method.
        Object[] answer = {null};
        request.accept(new HttpUtils.OnHttpListener() {
            @Override
            public void onSuccess(String msg) {
                answer[0] = msg;
            }

            @Override
            public void onFailed(int code, String msg) {
                answer[0] = "failed " + code + " " + msg;
            }
        });
        // Polls at most 500 times with a 10 ms pause, about 5 s in all. The main looper is idled
        // each time so that callbacks posted to it can run.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String s = (String) answer[0];
        // A JSON reply is reduced to its "data" object; a failure string is returned as it is.
        return s.startsWith("{") ? new JSONObject(s).getJSONObject("data") : s;
    }

    private static void logIn(String account) throws Exception {
        // The login data is wrapped back into {"data": ...} because loginSuccess is given a whole
        // reply. This sets the ApiUtils.uid and ApiUtils.token that later calls and assertions
        // read.
        ApiUtils.loginSuccess("{\"data\":" + call(l -> ApiUtils.login(account, "pw123456", l)) + "}");
    }

    @Test
    public void callsNoScreenMakes() throws Exception {
        CloudServer cloud = World.start().cloud;
        ApiUtils.init();
        String owner = "acct-owner@example.com", guest = "acct-guest@example.com";
        cloud.addUser(owner, "pw123456");
        cloud.addUser(guest, "pw123456");
        cloud.addKnownLight("acct-l1", "pid-acct", "acc-l1", "AC:CF:23:AC:00:01", "Hall", "1.0");
        cloud.addKnownLight("acct-l2", "pid-acct", "acc-l2", "AC:CF:23:AC:00:02", "Stairs", "1.0");
        cloud.addKnownLight("acct-l3", "pid-acct", "acc-l3", "AC:CF:23:AC:00:03", "Yard", "1.0");
        cloud.bind(owner, "acct-l1");

        // share code: the owner shares, the guest binds by the code, the owner lists and removes the guest
        logIn(owner);
        // The owner, who is logged in here, asks for acct-l1's share code; the guest then binds
        // with that code.
        String code = ((JSONObject) call(l -> ApiUtils.getDeviceShareCode("acct-l1", l))).getString("code");
        logIn(guest);
        call(l -> ApiUtils.bindDeviceByShareCode(code, l));
        assertTrue(cloud.isBound(guest, "acct-l1"));
        // The uid is read while the guest is still logged in, so it is the guest's uid.
        String guestUid = ApiUtils.uid;
        logIn(owner);
        JSONObject users = (JSONObject) call(l -> ApiUtils.getDeviceBindings("acct-l1", l));
        // The guest is the entry at index 1 of the light's users.
        assertEquals(guestUid, users.getJSONArray("users").getJSONObject(1).getString("uid"));
        // A uid that has no guest binding fails with 9015, and the real guest stays bound until
        // the next call.
        assertEquals("failed 9015 Guest not found", call(l -> ApiUtils.unbindGuestDevice("acct-l1", "u0", l)));
        call(l -> ApiUtils.unbindGuestDevice("acct-l1", guestUid, l));
        assertFalse(cloud.isBound(guest, "acct-l1"));

        // bind by MAC (signed with the product secret) and by QR content
        assertEquals("failed 9030 Signature error",
                call(l -> ApiUtils.bindDeviceByMac("AC:CF:23:AC:00:02", "pid-acct", "other", l)));
        // The fourth argument must match the secret given to addKnownLight for acct-l2 ("acc-l2").
        // Passing "other" above fails with 9030.
        call(l -> ApiUtils.bindDeviceByMac("AC:CF:23:AC:00:02", "pid-acct", "acc-l2", l));
        assertTrue(cloud.isBound(owner, "acct-l2"));
        // The QR text carries product_key, did and passcode as query parameters; here they name
        // acct-l3.
        call(l -> ApiUtils.bindDeviceByQrcode("http://qr.example?product_key=pid-acct&did=acct-l3&passcode=acc-l3", l));
        assertTrue(cloud.isBound(owner, "acct-l3"));

        // groups
        String id = ((JSONObject) call(l -> ApiUtils.addGroup("pid-acct", "Garden", l))).getString("id");
        call(l -> ApiUtils.editGroup(id, "Front", l));
        call(l -> ApiUtils.addGroupDevices(id, Arrays.asList("acct-l1", "acct-l2"), l));
        call(l -> ApiUtils.deleteGroupDevices(id, Arrays.asList("acct-l1"), l));
        // acct-l1 and acct-l2 were added and then acct-l1 removed, so only acct-l2 ("Stairs") is
        // left.
        assertEquals("[{\"did\":\"acct-l2\",\"name\":\"Stairs\"}]",
                ((JSONObject) call(l -> ApiUtils.getGroupDevices(id, l))).getJSONArray("devices").toString());
        ConcurrentHashMap<String, Object> attrs = new ConcurrentHashMap<>();
        attrs.put("power", true);
        assertEquals("{\"power\":true}",
                ((JSONObject) call(l -> ApiUtils.controlGroupDevices(id, attrs, l))).getJSONObject("attrs").toString());
        JSONObject group = ((JSONObject) call(ApiUtils::getGroupList)).getJSONArray("groups").getJSONObject(0);
        // The list shows the name given by editGroup, not "Garden", the name the group was created
        // with.
        assertEquals("Front", group.getString("group_name"));
        call(l -> ApiUtils.deleteGroup(id, l));
        assertEquals(0, ((JSONObject) call(ApiUtils::getGroupList)).getJSONArray("groups").length());
    }

    @Test
    public void failuresReachTheListener() throws Exception {
        String api = World.start().cloud.url();
        ApiUtils.init();
        // a JSON answer with a non-zero code, another HTTP status, no server at all
        assertEquals("failed 9404 Unknown request GET /user/none", call(l -> HttpUtils.get(api + "/user/none", null, l)));
        // A path outside /api gets a plain HTTP 404, which reaches onFailed as the status code.
        assertTrue(((String) call(l -> HttpUtils.post(api.replace("/api", "/none"), null, null, l))).startsWith("failed 404 "));
        // Nothing listens on port 1, so the request fails with code -1 and a null message.
        assertEquals("failed -1 null", call(l -> HttpUtils.delete("http://127.0.0.1:1/api", null, null, l)));
    }

    @Test
    public void requestHeadersLeaveTheTokenOutOfTheLog() throws Exception {
        CloudServer cloud = World.start().cloud;
        ApiUtils.init();
        cloud.addUser("acct-log@example.com", "pw123456");
        logIn("acct-log@example.com");
        call(ApiUtils::getGroupList);
        assertFalse(ApiUtils.token.isEmpty());
        // After a logged-in request, no line under the "lyy-HttpUtils" log tag contains the token.
        assertFalse(ShadowLog.getLogsForTag("lyy-HttpUtils").stream().anyMatch(l -> l.msg.contains(ApiUtils.token)));
    }

    @Test
    public void changeDeviceInfoSendsTheRemark() throws Exception {
        CloudServer cloud = World.start().cloud;
        ApiUtils.init();
        cloud.addUser("acct-remark@example.com", "pw123456");
        cloud.addKnownLight("acct-l4", "pid-acct", "acc-l4", "AC:CF:23:AC:00:04", "Hall", "1.0");
        cloud.bind("acct-remark@example.com", "acct-l4");
        logIn("acct-remark@example.com");
        call(l -> ApiUtils.changeDeviceInfo("acct-l4", "Hall", "by the door", l));
        // The third argument of changeDeviceInfo is stored by the server as the light's remark.
        assertEquals("by the door", cloud.remark("acct-l4"));
    }
}
