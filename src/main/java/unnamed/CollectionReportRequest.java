/*
 * Fetches a collection report through the shared Volley queue and turns the JSON reply into a
 * TotalsSummary plus a list of DataDetails rows. Each row carries denomination strings and a list
 * of AmtCollection entries. fetchCollectionReport queues an AuthenticatedRequest whose callbacks
 * put the caller's listener back, then run onResponse or onErrorResponse. A parsed report goes
 * into AppState.collectionSummary and AppState.collectionEntries before the listener hears "OUTD",
 * and an empty reply stores only an empty summary and sends "ELSE". Failures end in an "ERROR"
 * callback and a report to ErrorReporter tagged with requestKey.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the collection totals and per-transaction rows into AppState.
 */
public class CollectionReportRequest implements Response.ErrorListener, Response.Listener<String> {

    // Myself
    public final static String TAG = CollectionReportRequest.class.getSimpleName();

    // RequestQueue
    RequestQueue requestQueue;

    // Context
    Context context;

    // ResponseListener
    ResponseListener listener;

    // Single instance
    private static CollectionReportRequest instance;

    // Cache
    private static SessionPrefs cache;

    // RequestKey => For logging
    private String requestKey = "blank";

    // Data from Server
    TotalsSummary summary;

    /**
     * Both this list and summary are replaced with new objects at the start of every onResponse,
     * so AppState receives a fresh list each time rather than one cleared in place.
     */
    List<DataDetails> entries;

    /**
     * The queue comes from VolleyQueueManager for this context, so this requester adds to whatever
     * queue that manager hands out, as every requester here does.
     */
    private CollectionReportRequest(Context context){
        this.context = context;
        this.requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * The instance and its SessionPrefs are created together on the first call only. Later calls
     * ignore their context argument and return the same object, so both stay bound to the first
     * context given.
     */
    public static CollectionReportRequest getInstance(Context context){
        if(instance == null){
            instance = new CollectionReportRequest(context);
            cache = new SessionPrefs(context);
        }
        return instance;
    }

    /**
     * Replaces requestKey; each reply goes to the listener of the request it answers. A null
     * params map throws before queuing.
     */
    public void fetchCollectionReport(ResponseListener listener, String endPoint, Map<String, String> params){
        this.listener = listener;
        AuthenticatedRequest request = new AuthenticatedRequest(cache, endPoint, params,
                reply -> { this.listener = listener; onResponse(reply); },
                failure -> { this.listener = listener; onErrorResponse(failure); });
        // Parameter values reach the log only when Constants.isOnline is true; requestKey below
        // keeps just the key names.
        if(Constants.isOnline) Log.e(TAG, endPoint+params.toString());
        // For example, endpoint "/report" with {from=a, to=b} gives "/report[from, to]"; key order
        // follows the map's own iteration order.
        requestKey = endPoint+params.keySet().toString();
        // Volley allows 300000 ms (five minutes) for the first attempt and retries once; with a
        // backoff multiplier of 1.0 the retry timeout becomes 300000 + 300000 × 1.0 = 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

    /**
     * The listener gets the message chosen by status, or the connection message when
     * error.networkResponse or its data is missing. If anything in the block throws, the listener
     * gets internalServerErrorMessage. The report at the end runs on every path.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            NetworkResponse response = error.networkResponse;
            // An error that carries a response body is treated as a server answer and mapped by
            // status code. One with no networkResponse, as Volley gives for connection failures
            // and timeouts, takes the else branch.
            if(response != null && response.data!=null) {
                int status = 0;
                if(response != null) {
                    status = response.statusCode;
                }
                // Only 404, 500, 503 and 504 have their own messages; any other status, for
                // example 401 or 502, falls to internalServerErrorMessage.
                if(status == 404) {
                    listener.onResult("ERROR", Constants.resourceNotFoundMessage);
                } else if(status == 500) {
                    listener.onResult("ERROR", Constants.genericErrorMessage);
                } else if(status == 503) {
                    listener.onResult("ERROR", Constants.maintenanceMessage);
                } else if(status == 504) {
                    listener.onResult("ERROR", Constants.gatewayTimeoutMessage);
                } else {
                    listener.onResult("ERROR", Constants.internalServerErrorMessage);
                }
                if(Constants.isOnline) Log.e(TAG, "onErrorResponse  :: "+error.getMessage());
            } else {
                listener.onResult("ERROR", Constants.internetConnectionMessage);
            }
        } catch(Exception e){
            e.printStackTrace();
            listener.onResult("ERROR", Constants.internalServerErrorMessage);
        }
        // requestKey belongs to the most recent fetch, so when fetches overlap the report may
        // carry another request's key.
        ErrorReporter.logException(new Exception(requestKey+" "+error.toString()));
    }

    /**
     * AppState is written only after every field of every row has parsed, so a bad row leaves the
     * previous report in AppState and the listener hears "ERROR".
     */
    @Override
    public void onResponse(String response) {
        try {
            summary = new TotalsSummary();
            entries = new ArrayList<>();
            // Only these three exact strings count as empty. Anything else, even "{}" with
            // surrounding spaces, goes to the parser and fails on the first missing key.
            if(response.equals("null") || response.equals("") || response.equals("{}")) {
                // Only the summary is replaced here; AppState.collectionEntries keeps whatever an
                // earlier reply stored.
                AppState.collectionSummary = summary;
                listener.onResult("ELSE", "No Record Found!");
            } else {
                final JSONObject obj = new JSONObject(response);
                TotalsSummary summaryItem = new TotalsSummary();
                // All five totals are required. getString and getInt throw on a missing key, and
                // getInt also throws when the value is not numeric, sending control to the catch.
                summaryItem.setTotalAmountGiven(obj.getString("totalamtgiven"));
                summaryItem.setTotalAmountReceived(obj.getString("totalamtreceived"));
                summaryItem.setTotalAmountOutstanding(obj.getString("totalamtoutstanding"));
                summaryItem.setDecTotalGiven(obj.getInt("dectotalamtgiven"));
                summaryItem.setDecTotalOutstanding(obj.getInt("dectotalamtoutstanding"));
                // The data field is read as text and parsed again as an array. An empty string
                // skips the rows, so summaryItem gets no data while an empty entries list still
                // reaches AppState.
                if(!obj.getString("data").equals("") && obj.getString("data") != null) {
                    final JSONArray array = new JSONArray(obj.getString("data"));
                    for (int i = 0; i < array.length(); i++){
                        JSONObject row = array.getJSONObject(i);
                        DataDetails details = new DataDetails();
                        details.setAmountGiven(row.getString("amtgiven"));
                        details.setAmountPending(row.getString("amtpending"));
                        details.setAmountReceived(row.getString("amtreceived"));
                        details.setDecimalAmountGiven(row.getInt("decamtgiven"));
                        details.setDecimalAmountPending(row.getInt("decamtpending"));
                        details.setDecimalAmountReceived(row.getInt("decamtreceived"));
                        details.setDenominations(row.getString("denoms"));
                        // The raw denoms text is already stored above; a non-empty value must
                        // parse as a JSON array here or the whole reply fails.
                        if(!row.getString("denoms").equals("") && row.getString("denoms") != null) {
                            final JSONArray denom = new JSONArray(row.getString("denoms"));
                            // The array needs at least 11 entries, read by fixed position from
                            // index 0 (two thousand) to index 10 (one). Each slot reads
                            // "denomination x notes", so 500 with 3 notes gives "500 x 3". Fewer
                            // entries throw and fail the whole response; the loop repeats the same
                            // reads once per entry, so an empty array sets none of them.
                            for(int d = 0; d < denom.length(); d++){
                                details.setTwoThousand(denom.getJSONObject(0).getString("denomination")+" x "+denom.getJSONObject(0).getString("notes"));
                                details.setOneThousand(denom.getJSONObject(1).getString("denomination")+" x "+denom.getJSONObject(1).getString("notes"));
                                details.setFiveHundred(denom.getJSONObject(2).getString("denomination")+" x "+denom.getJSONObject(2).getString("notes"));
                                details.setTwoHundred(denom.getJSONObject(3).getString("denomination")+" x "+denom.getJSONObject(3).getString("notes"));
                                details.setOneHundred(denom.getJSONObject(4).getString("denomination")+" x "+denom.getJSONObject(4).getString("notes"));
                                details.setFifty(denom.getJSONObject(5).getString("denomination")+" x "+denom.getJSONObject(5).getString("notes"));
                                details.setTwenty(denom.getJSONObject(6).getString("denomination")+" x "+denom.getJSONObject(6).getString("notes"));
                                details.setTen(denom.getJSONObject(7).getString("denomination")+" x "+denom.getJSONObject(7).getString("notes"));
                                details.setFive(denom.getJSONObject(8).getString("denomination")+" x "+denom.getJSONObject(8).getString("notes"));
                                details.setTwo(denom.getJSONObject(9).getString("denomination")+" x "+denom.getJSONObject(9).getString("notes"));
                                details.setOne(denom.getJSONObject(10).getString("denomination")+" x "+denom.getJSONObject(10).getString("notes"));
                            }
                        } else {
                            // No notes were recorded: an empty text hides each card on the screens,
                            // where a missing one would stop the row half filled.
                            details.setTwoThousand("");
                            details.setOneThousand("");
                            details.setFiveHundred("");
                            details.setTwoHundred("");
                            details.setOneHundred("");
                            details.setFifty("");
                            details.setTwenty("");
                            details.setTen("");
                            details.setFive("");
                            details.setTwo("");
                            details.setOne("");
                        }
                        details.setTimestamp(row.getString("timestamp"));
                        details.setTransactionId(row.getString("tranid"));
                        // Both "" and "[]" give the row an empty list rather than null. Any other
                        // value must parse as an array whose objects each hold amtreceived and
                        // timestamp; two such objects yield two AmtCollection entries in reply
                        // order.
                        if(!row.getString("amtcollection").equals("") && !row.getString("amtcollection").equals("[]") && row.getString("amtcollection") != null) {
                            List<AmtCollection> amountCollections = new ArrayList<>();
                            final JSONArray collections = new JSONArray(row.getString("amtcollection"));
                            for(int j = 0; j < collections.length(); j++){
                                JSONObject collection = collections.getJSONObject(j);
                                AmtCollection amtCollection = new AmtCollection();
                                amtCollection.setAmtReceived(collection.getString("amtreceived"));
                                amtCollection.setTimestamp(collection.getString("timestamp"));
                                amountCollections.add(amtCollection);
                            }
                            details.setAmountCollections(amountCollections);
                        } else {
                            List<AmtCollection> amountCollections = new ArrayList<>();
                            details.setAmountCollections(amountCollections);
                        }
                        entries.add(details);
                    }
                    summaryItem.setData(entries);
                }
                // Reached only after every row parsed, so the summary and entries in AppState
                // change together.
                summary = summaryItem;
                AppState.collectionEntries = entries;
                AppState.collectionSummary = summary;
                // "OUTD" marks a loaded collection report; the message text is always "Load".
                listener.onResult("OUTD", "Load");
            }
        } catch (Exception e){
            // The listener gets a fixed message whatever the cause, while the raw reply goes to
            // ErrorReporter.
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(requestKey+" "+response));
            if(Constants.isOnline) Log.e(TAG, e.toString());
        }
        // Runs after the listener call on every path, including failures.
        if(Constants.isOnline) Log.e(TAG, "Response  :: "+response);
    }
}
