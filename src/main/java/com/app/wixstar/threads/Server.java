/*
 * Runs one POST request to a single API endpoint on a background thread and turns the JSON reply
 * into a typed result, chosen by the integer request code given at construction. doInBackground
 * checks connectivity, sends strings[0] as the form field "data", reads the whole body into one
 * JSONObject, and hands it to parseJson, which switches on the code to pick a converter. Failures
 * are not thrown; they are stored in the e and noConnection fields, which onPostExecute reads on
 * the main thread to call exactly one of three listener methods. Code 0 is a bulk sync that fills
 * a SyncDataController section by section. As an AsyncTask, each instance can be executed only
 * once.
 */
package com.app.wixstar.threads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.app.wixstar.R;
import com.app.wixstar.Wixstar;
import com.app.wixstar.controllers.CancelRequestHistoryController;
import com.app.wixstar.controllers.InstantStylistController;
import com.app.wixstar.controllers.NotificationController;
import com.app.wixstar.controllers.StylistWorklistController;
import com.app.wixstar.controllers.SyncDataController;
import com.app.wixstar.listeners.ServerListener;
import com.app.wixstar.models.AccountUserModel;
import com.app.wixstar.models.AccountUserModel.Service;
import com.app.wixstar.models.AddTemporaryAddressResponseModel;
import com.app.wixstar.models.BookingDetails;
import com.app.wixstar.models.CancelrequestHistoryResponseModel;
import com.app.wixstar.models.CategoryModel;
import com.app.wixstar.models.CheckUserCreditcardDetailsResponseModel;
import com.app.wixstar.models.CityModel;
import com.app.wixstar.models.CreateAccountResponseModel;
import com.app.wixstar.models.EditCreditCardResponseModel;
import com.app.wixstar.models.GetCreditcardResponseModel;
import com.app.wixstar.models.GetFavoritesResponseModel;
import com.app.wixstar.models.GetInstantServiceResponseModel;
import com.app.wixstar.models.GetStylistByIdResponseModel;
import com.app.wixstar.models.GetStylistWorkListResponseModel;
import com.app.wixstar.models.GetUserResponseModel;
import com.app.wixstar.models.HelpAndTermsModel;
import com.app.wixstar.models.NotificationResponseModel;
import com.app.wixstar.models.RegisterResponseModel;
import com.app.wixstar.models.ResendCodeResponseModel;
import com.app.wixstar.models.ServicesModel;
import com.app.wixstar.models.SignInResponseModel;
import com.app.wixstar.models.StateModel;
import com.app.wixstar.models.SubCategoryModel;
import com.app.wixstar.models.VerifyCodeResponseModel;
import com.app.wixstar.utils.Constants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameters are request strings: strings[0] is the payload for every request, and strings[1]
 * is read only by request code 17 as a map key. The result is a plain Object whose concrete type
 * depends on requestedApi, so listeners must cast it according to the code they sent.
 */
public class Server extends AsyncTask<String, ProgressBar, Object> {
    /**
     * Used for the connectivity check, for looking up R.string.success during sign-in, and to
     * construct the SyncDataController for code 0.
     */
    private Context context;
    /**
     * Selects the converter in parseJson and is passed back in every listener callback, so one
     * listener can tell several request kinds apart. A code with no matching case gives a null
     * result delivered through onResponse.
     */
    private int requestedApi;
    private ServerListener serverListener;
    /**
     * Non-null means the request failed. It is set in doInBackground and read in onPostExecute,
     * and it carries either the offline message or whatever exception the network, parse or
     * converter step threw.
     */
    private Exception e;
    /**
     * Separates "offline" from other failures. When it is true, e is also set, which is why
     * onPostExecute must test this flag before testing e.
     */
    private boolean noConnection;

    /**
     * Only stores its arguments; no network work happens until execute is called, and the listener
     * is called once, after the background step finishes.
     */
    public Server(Context context, int requestedApi, ServerListener serverListener) {
        this.context = context;
        this.requestedApi = requestedApi;
        this.serverListener = serverListener;
    }

    @Override
    protected Object doInBackground(String... strings) {
        try {
            // Only checks that an active network reports itself connected; a server that is down
            // or slow still gets as far as getInputStream and fails there.
            if (hasConnection()) {
                InputStream stream = getInputStream(strings);
                return parseJson(stream, strings);
            } else {
                // This message is the exception text that onFailedToConnectInternet receives.
                this.e = new Exception("No Internet Connection");
                noConnection = true;
            }
        } catch (Exception e) {
            this.e = e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object data) {
        super.onPostExecute(data);
        // One callback per request, on the main thread.
        if (noConnection) {
            // Tested first because the offline path also sets e; with the order reversed, offline
            // requests would be reported through onError instead.
            serverListener.onFailedToConnectInternet(e, requestedApi);
        } else if (e != null) {
            // Covers every exception caught in doInBackground, including the IOException that
            // HttpURLConnection.getInputStream throws for HTTP error statuses and the
            // JSONException from a body that is not a JSON object.
            serverListener.onError(e, requestedApi);
        } else {
            // Data can legitimately be null here, for example for an unmatched request code, or
            // for code 6 when "nodes" is empty.
            serverListener.onResponse(data, requestedApi);
        }
    }

    /**
     * Every request kind goes to the same Constants.API_URL; only the payload in strings[0] tells
     * the server what is wanted. The body has the form data=<URL-encoded payload>, so for
     * strings[0] = {"a":1} the bytes sent are data=%7B%22a%22%3A1%7D. The returned stream is still
     * open, and the caller must read and close it.
     */
    private InputStream getInputStream(String[] strings) throws MalformedURLException, IOException {
        InputStream inputStream = null;
        try {
            Log.i("url is", Constants.API_URL);
            URL url = new URL(Constants.API_URL);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            // A request body can only be written once output is enabled; the method is also set to
            // POST explicitly on the next line.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            Log.e("running this method", "running this method");
            StringBuilder result = new StringBuilder();

            try {
                Log.i("send", "data for request " + requestedApi);
                // The key and the value are each URL-encoded, so characters such as &, = or { in
                // the payload cannot break the single-field form body. UTF-8 is a charset every
                // Java platform must support.
                result.append(URLEncoder.encode("data", "UTF-8"));
                result.append("=");
                // A null strings[0] or an empty array throws a runtime exception here rather than
                // UnsupportedEncodingException, so it skips the inner catch, reaches the outer
                // catch below, is rethrown, and ends up in onError.
                result.append(URLEncoder.encode(strings[0], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.i("Exception", e.getMessage());
                e.printStackTrace();
            }
            // Getting the output stream opens the connection implicitly; the request line and
            // headers are fixed from this point on.
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(result.toString());
            writer.flush();
            // Closing the writer also closes the underlying output stream, which completes the
            // request body before the response is read.
            writer.close();
            // Blocks until the response headers arrive. For error status codes HttpURLConnection
            // throws an IOException here instead of returning the error body.
            inputStream = httpURLConnection.getInputStream();

        } catch (Exception e1) {
            e1.printStackTrace();
            // Rethrown after logging so doInBackground can store the exception and the listener
            // receives it through onError.
            throw e1;
        }
        return inputStream;
    }

    /**
     * Joins the lines without separators. That is harmless for JSON, since raw newlines may appear
     * only as whitespace between tokens. InputStreamReader uses the platform default charset,
     * which on Android is UTF-8.
     */
    private String getStringFromInputStream(InputStream stream) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            br = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // An IOException partway through is only logged, and whatever text was read so far is
            // returned and then parsed as if it were complete.
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the HTTP response stream passed in.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * The whole body must be a single JSON object; an empty body or a top-level array makes the
     * JSONObject constructor throw, which becomes an onError callback. Each converter below
     * expects its own layout under "nodes", and a missing required key in it aborts the whole
     * conversion with a JSONException.
     */
    private Object parseJson(InputStream stream, String[] strings) throws Exception {

        JSONObject jsonObject = null;
        jsonObject = new JSONObject(getStringFromInputStream(stream));
        Log.i("recieve", "Response from server for request " + requestedApi);
        Object mainObject = null;
        // Codes 13 and 18 share one converter; codes 9 and 19 return the raw JSONObject unchanged;
        // code 0 runs the full data sync.
        switch (requestedApi) {
            case 1:
                mainObject = getRegistrationResponse(jsonObject);
                break;
            case 2:
                // The response is converted twice here, once for the log and once for the result,
                // which gives two separate objects; only the second is returned.
                Log.i("code result", "" + getVerfiyCodeResponse(jsonObject));
                mainObject = getVerfiyCodeResponse(jsonObject);
                break;
            case 3:
                mainObject = getResendCodeResponse(jsonObject);
                break;
            case 4:
                mainObject = getCreateAccountResponseModel(jsonObject);
                break;
            case 5:
                mainObject = getSigninResponseModel(jsonObject);
                break;
            case 6:
                mainObject = getCreditCardResponseModel(jsonObject);
                break;
            case 7:
                mainObject = getEditCreditCardResponseModel(jsonObject);
                break;
            case 8:
                mainObject = getUserResponseModel(jsonObject);
                break;
            case 9:
                mainObject = jsonObject;
                break;
            case 10:
                mainObject = getNotification(jsonObject);
                break;
            case 11:
                mainObject = getCancelRequestHistory(jsonObject);
                break;
            case 12:
                mainObject = addTempAddressResponseModel(jsonObject);
                break;
            case 13:
                mainObject = getInstantStylist(jsonObject);
                break;
            case 14:
                mainObject = getStylistDetailsById(jsonObject);
                break;
            case 15:
                mainObject = getStylistWorkSamples(jsonObject);
                break;
            case 16:
                mainObject = checkCreditCardDetails(jsonObject);
                break;
            case 17:
                mainObject = getFavorites(jsonObject, strings);
                break;
            case 18:
                mainObject = getInstantStylist(jsonObject);
                break;
            case 0:
                mainObject = SyncAllData(jsonObject);
                break;
            // This case has no break and falls into default, which only breaks, so the raw object
            // set here is still the result.
            case 19:
                mainObject = jsonObject;
            default:
                break;
        }
        return mainObject;
    }

    /**
     * Expects {"nodes":[{"node":[...]}]} and reads only the first element of "nodes". The result
     * is a LinkedHashMap with the single key strings[1]. Example: strings = {payload, "42"} and
     * two favourites in the reply give {"42": [fav1, fav2]}, while an empty "nodes" array gives
     * {"42": []}. Calling with no strings[1] throws and reaches onError.
     */
    private Object getFavorites(JSONObject jsonObject, String[] strings) throws JSONException {
        LinkedHashMap<String, ArrayList<GetFavoritesResponseModel>> getfavorites = new LinkedHashMap<>();
        ArrayList<GetFavoritesResponseModel> list = new ArrayList<>();
        // Both branches store under the same key, so the caller always finds strings[1] in the
        // map; only the list contents differ.
        if (jsonObject.getJSONArray("nodes").length() > 0) {
            JSONArray jsonArray = jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONArray("node");
            for (int x = 0; x < jsonArray.length(); x++) {
                GetFavoritesResponseModel fav = Wixstar.gson.fromJson(jsonArray.getJSONObject(x).toString(), GetFavoritesResponseModel.class);
                list.add(fav);
            }
            getfavorites.put(strings[1], list);
        } else {
            getfavorites.put(strings[1], list);
        }

        return getfavorites;
    }

    /**
     * Uses the same nested layout as favourites, with an empty JSONArray standing in when "nodes"
     * is empty, so the result is then an empty controller. Each value is read with
     * get(...).toString(), so a JSON number 5 becomes "5" and a JSON null becomes the text "null".
     * Any one missing key aborts the whole list.
     */
    private Object getNotification(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray("nodes").length() > 0 ? jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONArray("node") : new JSONArray();
        NotificationController controller = new NotificationController();
        for (int x = 0; x < jsonArray.length(); x++) {
            NotificationResponseModel notificationModel = new NotificationResponseModel();
            notificationModel.Nid = jsonArray.getJSONObject(x).get("Nid").toString();
            notificationModel.title = jsonArray.getJSONObject(x).get("title").toString();
            notificationModel.OrderStatus = jsonArray.getJSONObject(x).get("OrderStatus").toString();
            notificationModel.Order_Nid = jsonArray.getJSONObject(x).get("Order_Nid").toString();
            notificationModel.user_id = jsonArray.getJSONObject(x).get("user_id").toString();
            notificationModel.User = jsonArray.getJSONObject(x).get("User").toString();
            notificationModel.stylist_id = jsonArray.getJSONObject(x).get("stylist_id").toString();
            notificationModel.Stylist = jsonArray.getJSONObject(x).get("Stylist").toString();
            notificationModel.Message = jsonArray.getJSONObject(x).get("Message").toString();
            // Server keys containing spaces, such as "Notification Type", must match exactly; the
            // model field names use underscores instead.
            notificationModel.Notification_Type = jsonArray.getJSONObject(x).get("Notification Type").toString();
            notificationModel.Notification_Status = jsonArray.getJSONObject(x).get("Notification Status").toString();
            notificationModel.Notification_Icon = jsonArray.getJSONObject(x).get("Notification_Icon").toString();
            notificationModel.Post_date = jsonArray.getJSONObject(x).get("Post_date").toString();
            notificationModel.Updated_date = jsonArray.getJSONObject(x).get("Updated_date").toString();
            notificationModel.Status_flag = jsonArray.getJSONObject(x).get("Status_flag").toString();
            // The server key "OrderType" feeds the field Order_type; the JSON and field names
            // differ here.
            notificationModel.Order_type = jsonArray.getJSONObject(x).get("OrderType").toString();
            notificationModel.App_User_Type = jsonArray.getJSONObject(x).get("App_User_Type").toString();
            controller.addNotification(notificationModel);
        }
        return controller;
    }

    /**
     * Uses a different layout from notifications: "nodes" is an array whose elements each wrap a
     * single "node" object, not an array. Every key listed below must be present, or the whole
     * history fails with a JSONException.
     */
    private Object getCancelRequestHistory(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray("nodes");
        CancelRequestHistoryController cancelRequestHistoryController = new CancelRequestHistoryController();

        for (int x = 0; x < jsonArray.length(); x++) {
            CancelrequestHistoryResponseModel cancelRequestHistoryModel = new CancelrequestHistoryResponseModel();
            cancelRequestHistoryModel.order_id = jsonArray.getJSONObject(x).getJSONObject("node").get("order_id").toString();
            cancelRequestHistoryModel.title = jsonArray.getJSONObject(x).getJSONObject("node").get("title").toString();
            cancelRequestHistoryModel.Order_No = jsonArray.getJSONObject(x).getJSONObject("node").get("Order No").toString();
            cancelRequestHistoryModel.User_Order = jsonArray.getJSONObject(x).getJSONObject("node").get("User Order").toString();
            cancelRequestHistoryModel.Cancellation = jsonArray.getJSONObject(x).getJSONObject("node").get("Cancellation").toString();
            cancelRequestHistoryModel.Cancelled_By = jsonArray.getJSONObject(x).getJSONObject("node").get("Cancelled By").toString();
            cancelRequestHistoryModel.Cancelled_Date = jsonArray.getJSONObject(x).getJSONObject("node").get("Cancelled Date").toString();
            jsonArray.getJSONObject(x).getJSONObject("node").get("Start Date Time").toString();
            // Order_Date is taken from "Service Start Date Time", while Start_Date_Time further
            // down comes from "Start Date Time"; these are two separate server fields.
            cancelRequestHistoryModel.Order_Date = jsonArray.getJSONObject(x).getJSONObject("node").get("Service Start Date Time").toString();
            cancelRequestHistoryModel.Order_Status = jsonArray.getJSONObject(x).getJSONObject("node").get("Order Status").toString();
            cancelRequestHistoryModel.user_id = jsonArray.getJSONObject(x).getJSONObject("node").get("user_id").toString();
            cancelRequestHistoryModel.User = jsonArray.getJSONObject(x).getJSONObject("node").get("User").toString();
            cancelRequestHistoryModel.User_Profile_Image = jsonArray.getJSONObject(x).getJSONObject("node").get("User_Profile_Image").toString();
            cancelRequestHistoryModel.stylist_id = jsonArray.getJSONObject(x).getJSONObject("node").get("stylist_id").toString();
            cancelRequestHistoryModel.Stylist = jsonArray.getJSONObject(x).getJSONObject("node").get("Stylist").toString();
            cancelRequestHistoryModel.Stylist_Profile_Image = jsonArray.getJSONObject(x).getJSONObject("node").get("Stylist_Profile_Image").toString();
            cancelRequestHistoryModel.Date = jsonArray.getJSONObject(x).getJSONObject("node").get("Date").toString();
            cancelRequestHistoryModel.End_Date_Time = jsonArray.getJSONObject(x).getJSONObject("node").get("End Date Time").toString();
            cancelRequestHistoryModel.Start_Date_Time = jsonArray.getJSONObject(x).getJSONObject("node").get("Start Date Time").toString();
            cancelRequestHistoryModel.Sub_Category = jsonArray.getJSONObject(x).getJSONObject("node").get("Sub Category").toString();
            cancelRequestHistoryModel.Type = jsonArray.getJSONObject(x).getJSONObject("node").get("Type").toString();
            cancelRequestHistoryModel.Service = jsonArray.getJSONObject(x).getJSONObject("node").get("Service").toString();
            cancelRequestHistoryModel.Service_Price = jsonArray.getJSONObject(x).getJSONObject("node").get("Service_Price").toString();
            cancelRequestHistoryModel.Temporary_Address = jsonArray.getJSONObject(x).getJSONObject("node").get("Temporary Address").toString();
            cancelRequestHistoryModel.Temporary_City = jsonArray.getJSONObject(x).getJSONObject("node").get("Temporary_City").toString();
            cancelRequestHistoryModel.Temporary_State = jsonArray.getJSONObject(x).getJSONObject("node").get("Temporary_State").toString();
            cancelRequestHistoryModel.Temporary_Zip_Code = jsonArray.getJSONObject(x).getJSONObject("node").get("Temporary_Zip_Code").toString();
            cancelRequestHistoryModel.Phone = jsonArray.getJSONObject(x).getJSONObject("node").get("Phone").toString();
            cancelRequestHistoryModel.Status_flag = jsonArray.getJSONObject(x).getJSONObject("node").get("Status_flag").toString();
            cancelRequestHistoryModel.Post_date = jsonArray.getJSONObject(x).getJSONObject("node").get("Post_date").toString();
            cancelRequestHistoryModel.Fix_Point_id = jsonArray.getJSONObject(x).getJSONObject("node").get("Fix_Point_id").toString();
            cancelRequestHistoryModel.Fix_Point = jsonArray.getJSONObject(x).getJSONObject("node").get("Fix_Point").toString();
            cancelRequestHistoryModel.Stylist_Latitude = jsonArray.getJSONObject(x).getJSONObject("node").get("Stylist_Latitude").toString();
            cancelRequestHistoryModel.Stylist_Longitude = jsonArray.getJSONObject(x).getJSONObject("node").get("Stylist_Longitude").toString();
            cancelRequestHistoryModel.Drive_Time = jsonArray.getJSONObject(x).getJSONObject("node").get("Drive_Time").toString();
            cancelRequestHistoryController.addCancelRequestHistory(cancelRequestHistoryModel);
        }
        return cancelRequestHistoryController;
    }

    /**
     * Gson maps the entire reply object; model fields with no matching JSON key keep their default
     * values.
     */
    private Object checkCreditCardDetails(JSONObject jsonObject) throws JSONException {
        return Wixstar.gson.fromJson(jsonObject.toString(), CheckUserCreditcardDetailsResponseModel.class);
    }

    /**
     * Adds one work-sample model per entry, in server order; an empty "nodes" gives an empty
     * controller.
     */
    private Object getStylistWorkSamples(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray("nodes");
        StylistWorklistController stylistWorklistController = new StylistWorklistController();
        for (int x = 0; x < jsonArray.length(); x++) {
            GetStylistWorkListResponseModel getStylistWorkListResponseModel = new GetStylistWorkListResponseModel();
            getStylistWorkListResponseModel.Nid = jsonArray.getJSONObject(x).getJSONObject("node").get("Nid").toString();
            getStylistWorkListResponseModel.title = jsonArray.getJSONObject(x).getJSONObject("node").get("title").toString();
            getStylistWorkListResponseModel.stylist_id = jsonArray.getJSONObject(x).getJSONObject("node").get("stylist_id").toString();
            getStylistWorkListResponseModel.Stylist = jsonArray.getJSONObject(x).getJSONObject("node").get("Stylist").toString();
            getStylistWorkListResponseModel.Status_flag = jsonArray.getJSONObject(x).getJSONObject("node").get("Status_flag").toString();
            getStylistWorkListResponseModel.Work_Sample = jsonArray.getJSONObject(x).getJSONObject("node").get("Work_Sample").toString();
            stylistWorklistController.addWorkSamples(getStylistWorkListResponseModel);
        }
        return stylistWorklistController;
    }

    /**
     * Every loop pass overwrites the same model's fields, so with several nodes the last one's
     * values are kept. The service list, however, comes only from the first element. An empty
     * "nodes" makes the getJSONObject(0) call below throw, so the listener gets onError.
     */
    private Object getStylistDetailsById(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray("nodes");
        ArrayList<Service> list = new ArrayList<>();
        GetStylistByIdResponseModel getStylistByIdResponseModel = new GetStylistByIdResponseModel();
        for (int x = 0; x < jsonArray.length(); x++) {
            getStylistByIdResponseModel.Nid = jsonArray.getJSONObject(x).getJSONObject("node").get("Nid").toString();
            getStylistByIdResponseModel.First_Name = jsonArray.getJSONObject(x).getJSONObject("node").get("First Name").toString();
            getStylistByIdResponseModel.Last_Name = jsonArray.getJSONObject(x).getJSONObject("node").get("Last Name").toString();
            getStylistByIdResponseModel.About_Stylist = jsonArray.getJSONObject(x).getJSONObject("node").get("About Stylist").toString();
            getStylistByIdResponseModel.Status_flag = jsonArray.getJSONObject(x).getJSONObject("node").get("Status_flag").toString();
            getStylistByIdResponseModel.Work_Samples = jsonArray.getJSONObject(x).getJSONObject("node").get("Work Samples").toString();
        }
        // Stylist_Services_Details sits beside "node" inside each "nodes" element, not inside
        // "node" itself.
        JSONArray jsonArray1 = jsonArray.getJSONObject(0).getJSONObject("Stylist_Services_Details").getJSONArray("nodes");
        for (int x = 0; x < jsonArray1.length(); x++) {
            JSONObject jsonObject2 = jsonArray1.getJSONObject(x).getJSONObject("node");
            // The six values must be passed in the constructor's parameter order; getString throws
            // if any key is missing, which aborts the whole result.
            Service service = new AccountUserModel.Service(jsonObject2.getString("Service"), jsonObject2.getString("ServiceNid"), jsonObject2.getString("Subcategory"), jsonObject2.getString("SubCategoryNid"), jsonObject2.getString("ServiceTime"), jsonObject2.getString("Price"));
            list.add(service);
        }
        getStylistByIdResponseModel.list = list;
        return getStylistByIdResponseModel;
    }

    /**
     * Serves codes 13 and 18. It expects {"nodes":[{"node":[stylist, ...]}]} and reads only the
     * first "nodes" element; an empty "nodes" array returns an empty controller. Besides building
     * the controller, it writes into the shared BookingDetails object, and that write happens on
     * the background thread.
     */
    private Object getInstantStylist(JSONObject jsonObject) throws JSONException {
        ArrayList<Service> servicesList;
        JSONArray jsonArray = jsonObject.getJSONArray("nodes");
        InstantStylistController instantStylistController = new InstantStylistController();
        if(jsonArray.length()>0) {
            JSONArray jsonArray1 = jsonArray.getJSONObject(0).getJSONArray("node");
            // The controller is told the stylist count before any stylist is added, so that
            // per-index service lists can be set inside the loop.
            instantStylistController.setServicesListSize(jsonArray1.length());
            Log.i("ab", "Number of stylist:" + jsonArray1.length());
            for (int x = 0; x < jsonArray1.length(); x++) {
                if (!jsonArray1.getJSONObject(x).getString("Stylist_id").equals("") && !jsonArray1.getJSONObject(x).getString("Stylist_id").isEmpty()) {
                    // Records each stylist's fixed-point id in BookingDetails, keyed by
                    // Stylist_id; stylists with an empty id are skipped, and for the others
                    // "Fix_Point_id" must be present.
                    BookingDetails.getObject().setFixedPointId(jsonArray1.getJSONObject(x).getString("Stylist_id"), jsonArray1.getJSONObject(x).getString("Fix_Point_id"));
                }
                // Gson parses the full stylist object into the model, while that stylist's
                // services are parsed by hand just below.
                instantStylistController.addInstantStylistModel(Wixstar.gson.fromJson(jsonArray1.getJSONObject(x).toString(), GetInstantServiceResponseModel.class));
                JSONArray jsonArray2 = jsonArray1.getJSONObject(x).getJSONObject("Stylist_Services_Details").getJSONArray("nodes");
                // A fresh list for each stylist, so no stylist's services leak into the next one's
                // list.
                servicesList = new ArrayList<>();
                for (int y = 0; y < jsonArray2.length(); y++) {
                    JSONObject jsonObject2 = jsonArray2.getJSONObject(y).getJSONObject("node");
                    Service service = new AccountUserModel.Service(jsonObject2.getString("Service"), jsonObject2.getString("ServiceNid"), jsonObject2.getString("Subcategory"), jsonObject2.getString("SubCategoryNid"), jsonObject2.getString("ServiceTime"), jsonObject2.getString("Price"));
                    servicesList.add(service);
                }
                Log.i("ab", "Viewing services");
                for (int m = 0; m < servicesList.size(); m++) {
                    Log.i("ab", servicesList.get(m).getName());
                    Log.i("ab", servicesList.get(m).getPrice());
                }
                // Uses the same index x as the model added above, together with the stylist id, so
                // services line up with stylist positions.
                instantStylistController.setServicesList(servicesList, x, jsonArray1.getJSONObject(x).getString("Stylist_id"));
            }
        }
        return instantStylistController;
    }

    private Object addTempAddressResponseModel(JSONObject jsonObject) {
        return Wixstar.gson.fromJson(jsonObject.toString(), AddTemporaryAddressResponseModel.class);
    }

    /**
     * Each pass overwrites the one model, so with several nodes the last one wins; an empty
     * "nodes" returns a model whose fields are all left at their defaults. Every listed key is
     * required.
     */
    private Object getUserResponseModel(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray("nodes");
        GetUserResponseModel getUserResponseModel = new GetUserResponseModel();
        for (int x = 0; x < jsonArray.length(); x++) {
            getUserResponseModel.Nid = jsonArray.getJSONObject(x).getJSONObject("node").get("Nid").toString();
            getUserResponseModel.title = jsonArray.getJSONObject(x).getJSONObject("node").get("title").toString();
            getUserResponseModel.First_Name = jsonArray.getJSONObject(x).getJSONObject("node").get("First Name").toString();
            getUserResponseModel.Last_Name = jsonArray.getJSONObject(x).getJSONObject("node").get("Last Name").toString();
            getUserResponseModel.Password = jsonArray.getJSONObject(x).getJSONObject("node").get("Password").toString();
            getUserResponseModel.Profile_Image = jsonArray.getJSONObject(x).getJSONObject("node").get("Profile Image").toString();
            getUserResponseModel.Email_Address = jsonArray.getJSONObject(x).getJSONObject("node").get("Email Address").toString();
            getUserResponseModel.Address = jsonArray.getJSONObject(x).getJSONObject("node").get("Address").toString();
            getUserResponseModel.Phone_Field1 = jsonArray.getJSONObject(x).getJSONObject("node").get("Phone_Field1").toString();
            getUserResponseModel.Phone_Feild2 = jsonArray.getJSONObject(x).getJSONObject("node").get("Phone_Feild2").toString();
            getUserResponseModel.Phone_Feild3 = jsonArray.getJSONObject(x).getJSONObject("node").get("Phone_Feild3").toString();
            getUserResponseModel.city_id = jsonArray.getJSONObject(x).getJSONObject("node").get("city_id").toString();
            getUserResponseModel.City = jsonArray.getJSONObject(x).getJSONObject("node").get("City").toString();
            getUserResponseModel.state_id = jsonArray.getJSONObject(x).getJSONObject("node").get("state_id").toString();
            getUserResponseModel.State = jsonArray.getJSONObject(x).getJSONObject("node").get("State").toString();
            getUserResponseModel.Zip_Code = jsonArray.getJSONObject(x).getJSONObject("node").get("Zip_Code").toString();
            getUserResponseModel.FB_user__name = jsonArray.getJSONObject(x).getJSONObject("node").get("FB user name").toString();
            getUserResponseModel.Temporary_Address = jsonArray.getJSONObject(x).getJSONObject("node").get("Temporary Address").toString();
            getUserResponseModel.Temporary_City_id = jsonArray.getJSONObject(x).getJSONObject("node").get("Temporary_City_id").toString();
            getUserResponseModel.Temporary_City = jsonArray.getJSONObject(x).getJSONObject("node").get("Temporary_City").toString();
            getUserResponseModel.Temporary_State_id = jsonArray.getJSONObject(x).getJSONObject("node").get("Temporary_State_id").toString();
            getUserResponseModel.Temporary_State = jsonArray.getJSONObject(x).getJSONObject("node").get("Temporary_State").toString();
            getUserResponseModel.Temporary_Zip_Code = jsonArray.getJSONObject(x).getJSONObject("node").get("Temporary_Zip_Code").toString();
            getUserResponseModel.User_Type = jsonArray.getJSONObject(x).getJSONObject("node").get("User Type").toString();
            getUserResponseModel.Status_flag = jsonArray.getJSONObject(x).getJSONObject("node").get("Status_flag").toString();
            getUserResponseModel.Post_date = jsonArray.getJSONObject(x).getJSONObject("node").get("Post_date").toString();

        }
        return getUserResponseModel;
    }

    /**
     * A "node" may arrive either as an object or as an array. The object form is tried first, and
     * on any failure the first element of the array form is used. If "nodes" is empty, null is
     * returned and delivered through onResponse; if neither form parses, the exception from the
     * fallback reaches onError.
     */
    private Object getCreditCardResponseModel(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray("nodes");
        GetCreditcardResponseModel getCreditcardResponseModel = null;
        for (int x = 0; x < jsonArray.length(); x++) {
            try {
                getCreditcardResponseModel = Wixstar.gson.fromJson(jsonArray.getJSONObject(x).getJSONObject("node").toString(), GetCreditcardResponseModel.class);
            } catch (Exception e) {
                getCreditcardResponseModel = Wixstar.gson.fromJson(jsonArray.getJSONObject(x).getJSONArray("node").getJSONObject(0).toString(), GetCreditcardResponseModel.class);
            }
        }
        return getCreditcardResponseModel;
    }

    private Object getEditCreditCardResponseModel(JSONObject jsonObject) {
        return Wixstar.gson.fromJson(jsonObject.toString(), EditCreditCardResponseModel.class);
    }

    /**
     * The "status" value is compared case-insensitively with the app's R.string.success text. On a
     * match, Gson maps the whole reply; otherwise only status, message and user_exists are copied,
     * and each of those keys must be present.
     */
    private Object getSigninResponseModel(JSONObject jsonObject) throws JSONException {
        SignInResponseModel signInResponseModel = new SignInResponseModel();
        if (jsonObject.get("status").toString().equalsIgnoreCase(context.getString(R.string.success))) {
            signInResponseModel = Wixstar.gson.fromJson(jsonObject.toString(), SignInResponseModel.class);
        } else {
            signInResponseModel.status = jsonObject.get("status").toString();
            signInResponseModel.message = jsonObject.get("message").toString();
            signInResponseModel.user_exists = jsonObject.get("user_exists").toString();
        }
        return signInResponseModel;
    }

    private Object getCreateAccountResponseModel(JSONObject jsonObject) {
        return Wixstar.gson.fromJson(jsonObject.toString(), CreateAccountResponseModel.class);
    }

    private Object getResendCodeResponse(JSONObject jsonObject) {
        return Wixstar.gson.fromJson(jsonObject.toString(), ResendCodeResponseModel.class);
    }

    private Object getVerfiyCodeResponse(JSONObject jsonObject) {
        return Wixstar.gson.fromJson(jsonObject.toString(), VerifyCodeResponseModel.class);
    }

    private Object getRegistrationResponse(JSONObject jsonObject) {
        // Logs the full registration reply before mapping it.
        Log.i("ab", "returned data from registration: " + jsonObject.toString());
        return Wixstar.gson.fromJson(jsonObject.toString(), RegisterResponseModel.class);
    }

    /**
     * The sections are filled in a fixed order. Each section method except the last catches its
     * own exceptions, so a missing or malformed section is skipped without updating its last-sync
     * date, and the later sections still run. SyncAthorizedData is not guarded: a missing
     * "smsVerification" or "consumerTokens" makes the whole request end in onError, even though
     * earlier sections were already passed to the controller.
     */
    private Object SyncAllData(JSONObject jsonObject) throws JSONException {
        SyncDataController syncDataController = new SyncDataController(context);
        SyncStateToDb(jsonObject, syncDataController);
        SyncCityToDb(jsonObject, syncDataController);
        SyncCategoryToDb(jsonObject, syncDataController);
        SyncHelpToDb(jsonObject, syncDataController);
        SyncTermsToDb(jsonObject, syncDataController);
        SyncSubCategoryToDb(jsonObject, syncDataController);
        SyncServicesToDb(jsonObject, syncDataController);
        SyncAthorizedData(jsonObject,syncDataController);
        return syncDataController;
    }

    /**
     * Reads the SMS flag first, then walks "consumerTokens.nodes", an object keyed "0", "1", and
     * so on. For each entry it reads the CC Payment Profile ID and CC Profile ID into a local
     * model created here, so later entries overwrite earlier ones.
     */
    private void SyncAthorizedData(JSONObject jsonObject, SyncDataController syncDataController) throws JSONException {
        String ccpaymentprofileid;
        Log.i("call sync","call sync");
        SyncSmsverfication(jsonObject,syncDataController);
        JSONObject jsonObject1 = jsonObject.getJSONObject("consumerTokens").getJSONObject("nodes");
        GetUserResponseModel getUserResponseModel=new GetUserResponseModel();
        // Assumes the keys run from "0" to length-1 with no gaps. Example: keys "0" and "2" give a
        // length of 2, so getJSONObject("1") throws and the sync request fails.
        for (int x = 0; x < jsonObject1.length(); x++) {
            ccpaymentprofileid = jsonObject1.getJSONObject(x+"").getJSONObject("node").get("CC Payment Profile ID").toString();
            Log.i("ccpaymentprofileid",ccpaymentprofileid);
            getUserResponseModel.cc_paymentID=jsonObject1.getJSONObject(x+"").getJSONObject("node").get("CC Payment Profile ID").toString() ;
            getUserResponseModel.cc_profileID=jsonObject1.getJSONObject(x+"").getJSONObject("node").get("CC Profile ID").toString() ;

        }
    }

    /**
     * Requires a top-level "smsVerification" value and stores it in a local model created here; a
     * missing key throws and ends the sync in onError.
     */
    private void SyncSmsverfication(JSONObject jsonObject, SyncDataController syncDataController) throws JSONException {
        Log.i("call sync1","call sync1");
        String sms_verified=jsonObject.getString("smsVerification").toString();
        GetUserResponseModel getUserResponseModel=new GetUserResponseModel();
        getUserResponseModel.sms_versification=sms_verified;
        Log.i("value",sms_verified);
    }

    /**
     * Follows the same pattern as every section below: take "<section>.nodes", an object keyed by
     * index strings; pass each entry's "node" through Gson into the controller; then stamp the
     * section's last-sync date.
     */
    private void SyncSubCategoryToDb(JSONObject jsonObject, SyncDataController syncDataController) {
        try {
            JSONObject jsonObject1 = jsonObject.getJSONObject("subcategory").getJSONObject("nodes");
            // An absent index key throws partway through; the entries already passed stay in the
            // controller, but the date line below is skipped.
            for (int x = 0; x < jsonObject1.length(); x++) {
                syncDataController.setSubCategoryModels
                        (Wixstar.gson.fromJson(jsonObject1.getJSONObject(x + "")
                                .getJSONObject("node").toString(), SubCategoryModel.class));
            }
            // Reached only when every entry in the section converted successfully.
            syncDataController.setSubCategoryLastSyncDate();
        } catch (Exception e){}
    }

    private void SyncServicesToDb(JSONObject jsonObject, SyncDataController syncDataController) {
        try {
            JSONObject jsonObject1 = jsonObject.getJSONObject("services").getJSONObject("nodes");
            for (int x = 0; x < jsonObject1.length(); x++) {
                syncDataController.setServicesModels(Wixstar.gson.fromJson(jsonObject1.getJSONObject(x + "")
                        .getJSONObject("node").toString(), ServicesModel.class));

            }
            syncDataController.setServicesLastSyncDate();
        } catch (Exception e){}
    }

    /**
     * Terms and help entries share the HelpAndTermsModel type but go to separate controller
     * setters and separate sync dates.
     */
    private void SyncTermsToDb(JSONObject jsonObject, SyncDataController syncDataController) {
        try {
            JSONObject jsonObject1 = jsonObject.getJSONObject("termsandconditions").getJSONObject("nodes");
            for (int x = 0; x < jsonObject1.length(); x++) {
                syncDataController.setTermsModels(Wixstar.gson.fromJson(jsonObject1.getJSONObject(x + "")
                        .getJSONObject("node").toString(), HelpAndTermsModel.class));
            }
            syncDataController.setTermsLastSyncDate();
        } catch (Exception e){}
    }

    private void SyncHelpToDb(JSONObject jsonObject, SyncDataController syncDataController) {
        try {
            JSONObject jsonObject1 = jsonObject.getJSONObject("help").getJSONObject("nodes");
            for (int x = 0; x < jsonObject1.length(); x++) {
                syncDataController.setHelpModels(Wixstar.gson.fromJson(jsonObject1.getJSONObject(x + "")
                        .getJSONObject("node").toString(), HelpAndTermsModel.class));
            }
            syncDataController.setHelpLastSyncDate();
        } catch (Exception e){}
    }

    private void SyncCategoryToDb(JSONObject jsonObject, SyncDataController syncDataController) {
        try {
            JSONObject jsonObject1 = jsonObject.getJSONObject("category").getJSONObject("nodes");
            for (int x = 0; x < jsonObject1.length(); x++) {
                syncDataController.setCategoryModels(Wixstar.gson.fromJson(jsonObject1.getJSONObject(x + "")
                        .getJSONObject("node").toString(), CategoryModel.class));
            }
            syncDataController.setCategoryLastSyncDate();
        } catch (Exception e){}
    }

    /**
     * Although declared to throw, this method catches everything internally, so a missing "city"
     * section is silently skipped.
     */
    private void SyncCityToDb(JSONObject jsonObject, SyncDataController syncDataController) throws JSONException {
        try {
            JSONObject jsonObject1 =
                    jsonObject.getJSONObject("city").getJSONObject("nodes");

            for (int x = 0; x < jsonObject1.length(); x++) {
                syncDataController.setCityModels(Wixstar.gson.fromJson(jsonObject1.getJSONObject(x + "")
                        .getJSONObject("node").toString(), CityModel.class));
            }
            syncDataController.setCityLastSyncDate();
        } catch (Exception e){}
    }

    private void SyncStateToDb(JSONObject jsonObject, SyncDataController syncDataController) throws JSONException {
        try {
            JSONObject jsonObject1 =
                    jsonObject.getJSONObject("state").getJSONObject("nodes");
            for (int x = 0; x < jsonObject1.length(); x++) {
                syncDataController.setStateModels(Wixstar.gson.fromJson(jsonObject1.getJSONObject(x + "")
                        .getJSONObject("node").toString(), StateModel.class));
            }
            syncDataController.setStateLastSyncDate();
        } catch (Exception e){}
    }


    /**
     * Public, so callers can check connectivity before creating a task. getActiveNetworkInfo
     * returns null when there is no default network, which this treats as offline; the call needs
     * the ACCESS_NETWORK_STATE permission.
     */
    public boolean hasConnection() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }
}
