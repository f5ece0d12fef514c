/*
 * Wraps the chat endpoints. Each network method builds an ApiInterface proxy from the
 * RetrofitManager client, creates the call and hands it to RetrofitManager.apiRequest with a
 * callback. The methods that return data wrap the caller's callback. The wrapper parses the raw
 * JSON string into Message or Room objects and passes JSON errors to onRequestFailure. sendMessage
 * passes the caller's callback straight through. Two further methods read bundled JSON files
 * instead of calling the server, and every network call sends the session token as "sid".
 */
package peltarix.securegion.com.LoginView.MenuView.MessagesView;

import peltarix.securegion.com.Commons.BaseService;
import peltarix.securegion.com.Commons.Manager.RetrofitManager;
import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.LoginView.MenuView.MessagesView.ChattingView.Message;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class MessagesService extends BaseService{

    /**
     * The endpoints return raw String bodies, so all parsing happens in this class rather than in
     * Retrofit. GET calls send their values as query parameters, and POST calls send a string map
     * as the body.
     */
    public interface ApiInterface {
        @GET("getAllMyRooms")
        Call<String> getAllMyRooms(@Query("sid") String token);

        @POST("getRoomOrCreate")
        Call<String> getRoomOrCreate(@Body Map<String, String> params);

        @GET("getActivities")
        Call<String> getMessages(@Query("sid") String token, @Query("roomID") String roomID);

        @POST("addActivity")
        Call<String> sendMessage(@Body Map<String, String> params);
    }

    /**
     * Reads messages.json through AppUtility with no network access and parses it with Room's
     * local-JSON parser.
     */
    public static ArrayList<Room> getLocalMessageList(Context context) {
        String json = AppUtility.readJsonFromfile("messages.json", context);
        return Room.getMessageListItemsFromLocalJson(json);
    }

    public static ArrayList<Message> getUserChatting(Context context) {
        String json = AppUtility.readJsonFromfile("chatting.json", context);
        return Message.getChatMessagesFromLocalJson(json);
    }

    public static void getMessages(String token, String roomID, Context context, OnServiceRequest serviceComplete) {
        ApiInterface apiService =
                RetrofitManager.getClient().create(ApiInterface.class);

        Call<String> call = apiService.getMessages(token, roomID);
        // The result is expected to be a JSON array string. A parse error reaches the caller as a
        // failure carrying the exception message, and a network failure is forwarded unchanged.
        OnServiceRequest success = new OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object result) {
                String json = (String)result;
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    ArrayList<Message> list = Message.parseList(jsonArray);
                    serviceComplete.onRequestSuccess(list);
                } catch (JSONException e) {
                    serviceComplete.onRequestFailure(e.getMessage());
                }
            }

            @Override
            public void onRequestFailure(String message) {
                serviceComplete.onRequestFailure(message);
            }
        };
        // No parameter map is passed for this GET, since its values travel in the query string.
        RetrofitManager.apiRequest(call, null, success);
    }

    /**
     * The caller's callback gets whatever apiRequest produces, with no parsing in between. data
     * and type are sent as given.
     */
    public static void sendMessage(String data, String token, String roomID, String type, OnServiceRequest serviceComplete) {
        Map<String, String> params=new HashMap<>();
        params.put("sid", token);
        params.put("data", data);
        params.put("roomID", roomID);
        params.put("type", type);
        // Every POST body made here carries the same fixed "app" value.
        params.put("app", "peltarix");

        ApiInterface apiService =
                RetrofitManager.getClient().create(ApiInterface.class);

        Call<String> call = apiService.sendMessage(params);
        RetrofitManager.apiRequest(call, params, serviceComplete);
    }

    public static void getAllMyRooms(String token, Context context, OnServiceRequest serviceComplete) {
        ApiInterface apiService =
                RetrofitManager.getClient().create(ApiInterface.class);

        Call<String> call = apiService.getAllMyRooms(token);
        OnServiceRequest success = new OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object result) {
                String json = (String)result;
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    ArrayList<Room> list = Room.parseList(jsonArray);
                    serviceComplete.onRequestSuccess(list);
                } catch (JSONException e) {
                    serviceComplete.onRequestFailure(e.getMessage());
                }
            }

            @Override
            public void onRequestFailure(String message) {
                serviceComplete.onRequestFailure(message);
            }
        };
        RetrofitManager.apiRequest(call, null, success);
    }

    /**
     * Unlike the list calls, this one expects a single JSON object and returns one Room.
     */
    public static void getRoomOrCreate(String token, String joinUID, OnServiceRequest serviceComplete) {
        Map<String, String> params=new HashMap<>();
        params.put("sid", token);
        params.put("joinUID", joinUID);
        params.put("app", "peltarix");

        ApiInterface apiService =
                RetrofitManager.getClient().create(ApiInterface.class);

        Call<String> call = apiService.getRoomOrCreate(params);
        OnServiceRequest success = new OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object result) {
                String json = (String)result;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Room room = new Room(jsonObject);
                    serviceComplete.onRequestSuccess(room);
                } catch (JSONException e) {
                    serviceComplete.onRequestFailure(e.getMessage());
                }
            }

            @Override
            public void onRequestFailure(String message) {
                serviceComplete.onRequestFailure(message);
            }
        };
        RetrofitManager.apiRequest(call, params, success);
    }
}
