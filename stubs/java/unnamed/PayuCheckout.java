package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the PayU checkout (the payment SDK's flow). Builder.start opens this screen for a
 * result, as the SDK opens its own. Like the gateway, it posts the payment's fields with its
 * outcome to the success URL (surl) or the failure URL (furl), then returns RESULT_OK or
 * RESULT_CANCELED to the caller's onActivityResult. It answers unpaid unless setPaid(true) was
 * called before (a test's own call); each checkout uses that answer up.
 */
public class PayuCheckout extends Activity {
    public static final int REQUEST_CODE = 10;
    private static boolean paid = false;

    public static void setPaid(boolean value) { paid = value; }

    public static class Builder {
        private final HashMap<String, String> fields = new HashMap<>();

        public Builder setKey(String v) { fields.put("key", v); return this; }
        public Builder setMerchantId(String v) { fields.put("merchantid", v); return this; }
        public Builder setAmount(String v) { fields.put("amount", v); return this; }
        public Builder setProductInfo(String v) { fields.put("productinfo", v); return this; }
        public Builder setFirstName(String v) { fields.put("firstname", v); return this; }
        public Builder setPhone(String v) { fields.put("phone", v); return this; }
        public Builder setEmail(String v) { fields.put("email", v); return this; }
        public Builder setSuccessUrl(String v) { fields.put("surl", v); return this; }
        public Builder setFailureUrl(String v) { fields.put("furl", v); return this; }
        public Builder setUdf1(String v) { fields.put("udf1", v); return this; }
        public Builder setUdf2(String v) { fields.put("udf2", v); return this; }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PayuCheckout.class);
            intent.putExtra("fields", fields);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressWarnings("unchecked")
        final Map<String, String> fields = (Map<String, String>) getIntent().getSerializableExtra("fields");
        final boolean success = paid;
        paid = false;
        // The transaction id is made here from the clock, and no hash is sent or checked, whereas
        // PayU takes the merchant's own txnid and a hash with each request.
        fields.put("txnid", "TXN" + System.currentTimeMillis());
        fields.put("status", success ? "success" : "failure");
        new Thread(new Runnable() {
            public void run() {
                try {
                    post(fields.get(success ? "surl" : "furl"), fields);
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        Intent data = new Intent();
                        data.putExtra("txnid", fields.get("txnid"));
                        // The result holds only the txnid, whereas the PayU SDK puts the gateway's
                        // response into the result data.
                        setResult(success ? RESULT_OK : RESULT_CANCELED, data);
                        finish();
                    }
                });
            }
        }).start();
    }

    private static void post(String url, Map<String, String> fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> f : fields.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(f.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(f.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        connection.getResponseCode();
        connection.disconnect();
    }
}
