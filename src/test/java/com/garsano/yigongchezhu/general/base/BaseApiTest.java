/*
 * Checks how BaseApi hands a login answer to the three RequestCallBack methods, by calling
 * AccountApi.login against the test server. Each test sets up the server, then calls login. login
 * records in the fields which callback ran and what it was given. The test then asserts on those
 * fields. Code 1 gives onSuccess with a LoginEntity matching the created account, a wrong password
 * gives onFailure with code 0 and the server's text, and a stopped server gives onNetworkError.
 */
package com.garsano.yigongchezhu.general.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.section.account.AccountApi;
import com.garsano.yigongchezhu.section.account.entity.LoginEntity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** BaseApi's rules, through a real AccountApi.login against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class BaseApiTest extends TestServer {
    /**
     * Only the callbacks write outcome, and it stays null until one of them has run; the other
     * fields keep their defaults (0 or null) when the callback that ran does not set them.
     */
    private Activity activity;
    private String outcome;
    private int code;
    private String msg;
    private Object entity;

    @Before
    public void setUp() {
        // A real Activity taken through its lifecycle by Robolectric, passed to login as its
        // context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void login(String phone, String password) {
        AccountApi.getInstance().login(activity, phone, password, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int c, String m, Object o) {
                outcome = "success";
                code = c;
                msg = m;
                entity = o;
            }

            @Override
            public void onFailure(int c, String m, Object o) {
                // onFailure keeps the code and message but not o, so entity stays null after a
                // refusal.
                outcome = "failure";
                code = c;
                msg = m;
            }

            @Override
            public void onNetworkError() {
                // A network error carries no code or message, so code stays 0 and msg null.
                outcome = "network";
            }
        });
        // Waits on outcome != null, so the assertions after login read values set by whichever
        // callback ran.
        idleUntil(() -> outcome != null);
    }

    @Test
    public void codeOneReachesOnSuccessWithTheParsedEntity() {
        // The returned account record supplies the accountId and random that the success test
        // compares with the parsed entity.
        JsonObject account = server.createAccount("13900000001", "abc123");
        login("13900000001", "abc123");
        assertEquals("success", outcome);
        assertEquals(1, code);
        assertTrue(entity instanceof LoginEntity);
        LoginEntity.Content content = ((LoginEntity) entity).getContent();
        assertEquals(account.get("accountId").getAsLong(), content.getAccountId());
        assertEquals(account.get("random").getAsString(), content.getRandom());
        assertEquals("13900000001", content.getMobile());
    }

    @Test
    public void failureCodeReachesOnFailureWithTheServersMessage() {
        server.createAccount("13900000001", "abc123");
        login("13900000001", "wrong1");
        assertEquals("failure", outcome);
        assertEquals(0, code);
        assertEquals("密码错误", msg);
    }

    @Test
    public void stoppedServerReachesOnNetworkError() {
        // Stopped before login, so the request cannot be answered and must end in onNetworkError.
        server.stop();
        login("13900000001", "abc123");
        assertEquals("network", outcome);
    }
}
