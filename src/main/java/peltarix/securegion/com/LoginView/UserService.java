/*
 * Wraps the account and messaging calls to the server. Each static method fills a parameter map or
 * query arguments, creates a Retrofit proxy for ApiInterface and hands the call to
 * RetrofitManager.apiRequest, which reports back through an OnServiceRequest callback. Register,
 * login and updateProfilePicture use the client from getClient(). pongServer and sendTyping use
 * the client for Constants.baseAppURL and pass no callback.
 */
package peltarix.securegion.com.LoginView;

import peltarix.securegion.com.Commons.BaseService;
import peltarix.securegion.com.Commons.Manager.RetrofitManager;
import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.Commons.utilities.Constants;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class UserService extends BaseService {
    /**
     * Sends all eight fields as the POST body of register; the caller's callback is handed to
     * RetrofitManager directly.
     */
    public static void registerUser(String email, String pwd, String name, String birthdate, String gender, String aboutme, String profilePic, String country, final OnServiceRequest serviceComplete) {
        Map<String, String> params = new HashMap();
        params.put("email", email);
        params.put("password", pwd);
        params.put("name", name);
        params.put("birthdate", birthdate);
        params.put("profilePic", profilePic);
        params.put("gender", gender);
        params.put("aboutme", aboutme);
        params.put("country", country);

        final ApiInterface serviceInterface = RetrofitManager.getClient().create(ApiInterface.class);
        Call responseCall = serviceInterface.signupWithParams(params);
        RetrofitManager.apiRequest(responseCall, params, serviceComplete);
    }

    public static void loginUser(String email, String pwd, final OnServiceRequest serviceComplete) {
        Map<String, String> params = new HashMap();
        params.put("email", email);
        params.put("password", pwd);

        final ApiInterface serviceInterface = RetrofitManager.getClient().create(ApiInterface.class);
        Call responseCall = serviceInterface.loginWithParams(params);

        // The success value is cast to String, stored in AppUtility.sid and forwarded;
        // LoginActivity parses this same string as JSON and then replaces AppUtility.sid with its
        // session field.
        RetrofitManager.apiRequest(responseCall, params, new OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object response) {
                String sid = (String) response;
                AppUtility.sid = sid;
                serviceComplete.onRequestSuccess(sid);
            }

            @Override
            public void onRequestFailure(String errorMessage) {
                serviceComplete.onRequestFailure(errorMessage);
            }
        });
    }

    public static void updateProfilePicture(String sid, String profilePic, final OnServiceRequest serviceComplete) {
        Map<String, String> params = new HashMap();
        params.put("sid", sid);
        params.put("profilePic", profilePic);
        // Besides the session id and the picture, the body carries a fixed app value of peltarix.
        params.put("app", "peltarix");

        final ApiInterface serviceInterface = RetrofitManager.getClient().create(ApiInterface.class);

        Call responseCall = serviceInterface.updateProfilePicture(params);
        // The wrapper forwards both outcomes unchanged to the caller's callback.
        RetrofitManager.apiRequest(responseCall, params, new OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object response) {
                serviceComplete.onRequestSuccess(response);
            }

            @Override
            public void onRequestFailure(String errorMessage) {
                serviceComplete.onRequestFailure(errorMessage);
            }
        });
    }

    public static void pongServer(String sid) {
        final ApiInterface serviceInterface = RetrofitManager.getClient(Constants.baseAppURL).create(ApiInterface.class);
        // Sends the message type "." with the session id to the sendMessage endpoint; no result is
        // reported to the caller.
        Call responseCall = serviceInterface.pongServer(sid, ".");
        RetrofitManager.apiRequest(responseCall);
    }

    public static void sendTyping(String sid, String message, String toUID, String fromUID) {
        final ApiInterface serviceInterface = RetrofitManager.getClient(Constants.baseAppURL).create(ApiInterface.class);
        // Uses the same sendMessage endpoint, passing the message text and both user ids as query
        // parameters.
        Call responseCall = serviceInterface.sendTyping(sid, message, toUID, fromUID);
        RetrofitManager.apiRequest(responseCall);
    }

    public interface ApiInterface {
        @POST("register")
        Call<String> signupWithParams(@Body Map<String, String> paramsObject);

        @POST("login")
        Call<String> loginWithParams(@Body Map<String, String> paramsObject);

        @POST("updateProfilePicture")
        Call<String> updateProfilePicture(@Body Map<String, String> paramsObject);

        /**
         * Both GET methods call sendMessage and differ only in the query parameters they send.
         */
        @GET("sendMessage")
        Call<String> pongServer(@Query("sid") String sid, @Query("message") String messageType);

        @GET("sendMessage")
        Call<String> sendTyping(@Query("sid") String sid, @Query("message") String messageType, @Query("toUID") String toUID, @Query("fromUID") String fromUID);
    }
}
