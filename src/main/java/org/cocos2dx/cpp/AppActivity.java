/*
 * Receives store purchases, starts one VerifyReciptTask for each, and turns the outcome passed to
 * completeReciptVerify into a log line and a long toast. getContext() returns null until onCreate
 * has run, and after that the activity created most recently.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.net.HttpURLConnection;
import java.util.List;

//ゲームのActivity いんあぷの購入を受けてレシートを検証する
public class AppActivity extends Activity implements PurchasesUpdatedListener {

    private static final String TAG = "AppActivity";

    /**
     * Static, so every instance shares it, and nothing here clears it.
     */
    private static AppActivity context;

    public static AppActivity getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    //ストアから購入が届いたらレシートを検証するタスクを走らせる
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // An empty list starts no task, and each purchase in a list is verified on its own.
            new VerifyReciptTask().execute(purchase);
        }
    }

    //通信が成功しステータスコードが200のときだけ検証済みとする
    public void completeReciptVerify(Purchase purchase, String result, int httpResponseStatusCode, boolean isSuccess) {
        // For example, a connection that succeeds but gets 402 gives false, and so does 200 with
        // isSuccess false.
        boolean verified = isSuccess && httpResponseStatusCode == HttpURLConnection.HTTP_OK;
        Log.d(TAG, "アプリ内課金 レシート検証結果 : " + verified);
        Toast.makeText(this, verified ? "購入を確認しました" : "購入を確認できませんでした", Toast.LENGTH_LONG).show();
    }
}
