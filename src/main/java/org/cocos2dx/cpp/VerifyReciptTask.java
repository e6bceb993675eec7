/*
 * Sends a Play Billing purchase's original JSON to a receipt-verification server on a background
 * thread and reports the outcome to the activity on the UI thread. doInBackground posts the JSON
 * and stores the response body, HTTP status code and a success flag in instance fields.
 * onPostExecute reads those fields and passes them, with the same Purchase, to
 * AppActivity.completeReciptVerify. AsyncTask runs onPostExecute only after doInBackground
 * returns, so the fields are complete when they are read.
 */
package org.cocos2dx.cpp;

import android.os.AsyncTask;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

//HTTP NWで いんあぷレシートを検証するタスク
class VerifyReciptTask extends AsyncTask<Purchase, Purchase, Purchase> {

    private static final String TAG = "VerifyReciptTask";

    private String result;
    private int httpResponseStatusCode;
    private boolean isSuccess;

    @Override
    protected Purchase doInBackground(Purchase... params) {

        // Only the first purchase is verified; any extra arguments are ignored, and calling with
        // none throws ArrayIndexOutOfBoundsException.
        Purchase paramPurchase = params[0];
        String body = paramPurchase.getOriginalJson();

        //レシート本文は購入トークンを含むのでログには長さだけを出す
        Log.d(TAG, "アプリ内課金 レシート検証通信 HTTPリクエスト Json length : " + body.length());


        URL url;
        HttpURLConnection http = null;

        BufferedReader reader = null;

        try {
            //サーバーにリクエスト作成
            url = new URL(System.getProperty("verify.url", "https://receipts.example/verify/1.25/verify_receipt_android.php"));
            http = (HttpURLConnection) url.openConnection();

            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setDoInput(true);
            http.setUseCaches(false);
            http.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            http.setRequestProperty("Content-Length", String.valueOf(body.length()));        //本文のサイズ設定

            //HTTPペイロードに本文を詰め込む
            OutputStreamWriter output = new OutputStreamWriter(http.getOutputStream());
            output.write(body);
            output.flush();
            http.connect();
            Log.d(TAG, "アプリ内課金 レシート検証通信 HTTP通信を開始");

            //リクエスト送信の成功ステータスコードが返ってきてるかチェック
            httpResponseStatusCode = http.getResponseCode();
            Log.d(TAG, "アプリ内課金 レシート検証通信 HTTPレスポンスのステータスコード : " + httpResponseStatusCode);

            // The body is read only for 200; any other code leaves result null.
            if (httpResponseStatusCode == HttpURLConnection.HTTP_OK) {

                InputStream urlStream = http.getInputStream();
                reader = new BufferedReader(new InputStreamReader(urlStream));

                StringBuilder jsonStrBuilder = new StringBuilder();
                String strLine;
                // readLine drops line breaks, so a response of "a\nb" is stored as "ab".
                while (null != (strLine = reader.readLine())) {
                    jsonStrBuilder.append(strLine);
                }

                //レスポンス本文を入れる
                result = jsonStrBuilder.toString();

                Log.d(TAG, "アプリ内課金 レシート検証通信成功 レスポンス全文 : " + jsonStrBuilder.toString());
            } else {
                Log.d(TAG, "アプリ内課金 レシート検証通信がOKではない");
            }

            // This flag means only that the exchange ended without an IOException, so a non-200
            // reply still counts as success.
            isSuccess = true;

        } catch (IOException e) {
            Log.d(TAG, "アプリ内課金 HTTP通信で例外発生");
            e.printStackTrace();
            // If the failure comes before a response, httpResponseStatusCode stays at its default
            // of 0.
            isSuccess = false;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (http != null) {
                    http.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The unchanged input purchase is returned so the callback knows which purchase the result
        // belongs to.
        return paramPurchase;
    }

    @Override
    protected void onPostExecute(Purchase purchase) {
        AppActivity mainActivity = AppActivity.getContext();
        mainActivity.completeReciptVerify(purchase, result, httpResponseStatusCode, isSuccess);
    }

}
