/*
 * Loads members either from bundled JSON files or from server endpoints, turns the responses into
 * Member objects, and hands them to an OnServiceRequest callback. Each network method creates the
 * Retrofit ApiInterface from RetrofitManager's client and builds one call. It then passes the call
 * to RetrofitManager with a wrapper callback that parses the String body. Parse failures are
 * reported through onRequestFailure with the exception message. Every method is static, and the
 * class keeps no state of its own.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView;

import peltarix.securegion.com.Commons.BaseService;
import peltarix.securegion.com.Commons.Manager.RetrofitManager;
import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.Commons.utilities.AppUtility;

import android.content.Context;
import android.util.Log;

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

public class MemberService extends BaseService{

    public static ArrayList<Member> getLocalMembers(Context context){
        // Reads search.json through AppUtility and parses it with Member.getMembers, so either a
        // bare array or a "data" wrapper is accepted.
        String json = AppUtility.readJsonFromfile("search.json", context);
        return Member.getMembers(json);
    }

    public static Member getDetailMember(Context context){
        String json = AppUtility.readJsonFromfile("matchdetail.json", context);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Builds the member from the "data" object. On a parse error it logs and returns null,
            // so callers must handle null.
            return new Member(jsonObject.optJSONObject("data"));
        } catch (JSONException e) {
            Log.d("TAG", "getMembers: " + e.getMessage());
            return null;
        }
    }

    /**
     * The sid parameter is sent as the query value; MembersFragment passes the stored token.
     */
    public static void getMembers(String sid, final Context context, final OnServiceRequest serviceComplete){
        ApiInterface apiService = RetrofitManager.getClient().create(ApiInterface.class);
        Call<String> call = apiService.getUsers(sid);
        RetrofitManager.apiCompleteRequest(call, null, new OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject((String) response);

                    // Expects params.Likes to be an array of objects. Entries with like set to
                    // true add their toUID to likedIDs. A missing params or Likes makes the whole
                    // request fail.
                    JSONArray paramsArray = jsonObject.getJSONObject("params").getJSONArray("Likes");

                    ArrayList<String> likedIDs = new ArrayList<>();
                    for (int i=0;i<paramsArray.length();i++){
                        JSONObject dic = (JSONObject)paramsArray.get(i);
                        if (dic.optBoolean("like", false))
                            likedIDs.add(dic.optString("toUID"));
                     }

                    // The current user's uid from AppSettings is excluded, and members whose id is
                    // in likedIDs are marked liked.
                    ArrayList<Member> members = Member.parseList(jsonObject.getJSONArray("data"), likedIDs, AppSettings.loadSettings(context).uid);
                    serviceComplete.onRequestSuccess(members);
                } catch (JSONException e) {
                    serviceComplete.onRequestFailure(e.getMessage());
                }
            }

            @Override
            public void onRequestFailure(String error) {
                serviceComplete.onRequestFailure(error);
            }
        });
    }

    public static void getNearByMembers(String sid, final Context context, final OnServiceRequest serviceComplete){
        ApiInterface apiService = RetrofitManager.getClient().create(ApiInterface.class);
        Call<String> call = apiService.getNearByUsers(sid);
        RetrofitManager.apiRequest(call, null, new OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object response) {
                // The body is parsed through Member.getMembers, which returns an empty list on
                // unreadable JSON, so this path reports success even for a body it cannot parse.
                serviceComplete.onRequestSuccess(Member.getMembers((String) response));
            }

            @Override
            public void onRequestFailure(String error) {
                serviceComplete.onRequestFailure(error);
            }
        });
    }

    public static void getMemberDetail(String sid, final Context context, final OnServiceRequest serviceComplete){
        ApiInterface apiService = RetrofitManager.getClient().create(ApiInterface.class);
        Call<String> call = apiService.getUserDetail(sid);
        RetrofitManager.apiRequest(call, null, new OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject((String) response);
                    // Unlike getDetailMember, this builds the member from the whole response
                    // object rather than its "data" field.
                    serviceComplete.onRequestSuccess(new Member(jsonObject));
                } catch (JSONException e) {
                    serviceComplete.onRequestFailure(e.getMessage());
                }
            }

            @Override
            public void onRequestFailure(String error) {
                serviceComplete.onRequestFailure(error);
            }
        });
    }

    public static void addLike(String sid, final String toUID, boolean isLike, OnServiceRequest request){
        // The request body is a JSON map holding the session id, the target uid, the desired like
        // state and a fixed app name.
        Map<String, Object> param = new HashMap<>();
        param.put("sid", sid);
        param.put("toUID", toUID);
        param.put("like", isLike);
        param.put("app", "peltarix");
        ApiInterface apiService = RetrofitManager.getClient().create(ApiInterface.class);
        Call<String> call = apiService.addLike(param);
        Log.d("API -> Params: ", param.toString());
        RetrofitManager.apiRequest(call, null, request);
    }
//Retrofit Interface
    public interface ApiInterface {
        @POST("addLike")
        Call<String> addLike(@Body Map<String, Object> query);

        @GET("getNearByUsers")
        Call<String> getNearByUsers(@Query("sid") String sid);

        @GET("getUserDetail")
        Call<String> getUserDetail(@Query("sid") String sid);

        @GET("getUsers")
        Call<String> getUsers(@Query("sid") String sid);
    }

}
