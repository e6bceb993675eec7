/*
 * Robolectric tests drive AppActivity end to end against a loopback VerifyServer. Each test points
 * the verify.url system property at the server and hands onPurchasesUpdated one Purchase, as the
 * store would. It then waits for the toast and checks its text: a 200 answer must confirm the
 * purchase, while the server's default 402 answer or a stopped server must not.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import receipts.VerifyServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private static final String JSON = "{\"orderId\":\"GPA.1\",\"purchaseToken\":\"token\"}";

    /**
     * Volatile because the server's handler thread writes it and the test thread reads it.
     */
    private volatile String received;

    private String verify(String url) throws InterruptedException {
        System.setProperty("verify.url", url);
        Robolectric.buildActivity(AppActivity.class).setup().get().onPurchasesUpdated(List.of(new Purchase(JSON)));
        // Polls for at most about 10 seconds (400 × 25 ms), idling the main looper on each pass so
        // that work posted there can show the toast; if no toast appears, the assertion fails.
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void paidReceiptIsVerified() throws Exception {
        VerifyServer server = new VerifyServer() {
            @Override
            protected String answer(String receipt) {
                received = receipt;
                return "{\"status\":0}";
            }
        };
        assertEquals("購入を確認しました", verify(server.url()));
        // The server must get the receipt JSON byte for byte.
        assertEquals(JSON, received);
        server.stop();
    }

    @Test
    public void unpaidReceiptIsNotVerified() throws Exception {
        VerifyServer server = new VerifyServer();
        assertEquals("購入を確認できませんでした", verify(server.url()));
        server.stop();
    }

    @Test
    public void failedConnectionIsNotVerified() throws Exception {
        VerifyServer server = new VerifyServer();
        // Stopped before the purchase arrives, so the connection fails.
        server.stop();
        assertEquals("購入を確認できませんでした", verify(server.url()));
    }
}
