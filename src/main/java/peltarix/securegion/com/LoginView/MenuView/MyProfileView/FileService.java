/*
 * Wraps the server's file endpoints in static helpers that build a Retrofit call from
 * ApiInterface, pass it to RetrofitManager.apiRequest and adapt the raw string reply for the
 * caller's OnServiceRequest. The two list queries parse the reply as a JSON array of MediaFile
 * objects and turn a parse error into a failure callback. The two uploads send multipart bodies.
 * Once the server returns the stored file name, they report it to the caller and then chain
 * addTagToFile, so tagging always runs after the upload and separately from it. Nothing is kept
 * between calls, and each call creates its own service proxy.
 */
package peltarix.securegion.com.LoginView.MenuView.MyProfileView;

import peltarix.securegion.com.Commons.BaseService;
import peltarix.securegion.com.Commons.Manager.RetrofitManager;
import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.Commons.utilities.Constants;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Has only static methods, so callers never need an instance.
 */
public class FileService extends BaseService {

    public static void getFilesByTags(String sid, String tag, Context mContext, OnServiceRequest serviceComplete) {

        ApiInterface apiService = RetrofitManager.getClient().create(ApiInterface.class);
        Call<String> call = apiService.getFilesByTags(sid, tag);

        // Sits between the raw reply and the caller: success is forwarded only once the body
        // parses, so the caller receives either an ArrayList of MediaFile or an error message,
        // never the raw string.
        BaseService.OnServiceRequest onServiceRequest = new BaseService.OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object response) {

                try {
                    // The cast to String holds because ApiInterface declares every call as
                    // Call<String>. A reply that is not a JSON array, such as an object or plain
                    // error text, throws JSONException and goes to onRequestFailure with its
                    // message.
                    JSONArray jsonArray = new JSONArray((String) response);
                    serviceComplete.onRequestSuccess(MediaFile.parseList(jsonArray));
                } catch (JSONException e) {
                    serviceComplete.onRequestFailure(e.getMessage());
                }
            }

            @Override
            public void onRequestFailure(String errorMessage) {
                serviceComplete.onRequestFailure(errorMessage);
            }
        };

        // Passes null as the second argument, unlike addTagToFile, which passes its request map.
        RetrofitManager.apiRequest(call, null, onServiceRequest);
    }

    /**
     * Follows the same flow as getFilesByTags, but selects files by user id instead of by tag.
     */
    public static void getFilesByUID(String sid, String uid, Context mContext, OnServiceRequest serviceComplete) {

        ApiInterface apiService = RetrofitManager.getClient().create(ApiInterface.class);
        Call<String> call = apiService.getFilesByUID(sid, uid);

        BaseService.OnServiceRequest onServiceRequest = new BaseService.OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object response) {

                try {
                    JSONArray jsonArray = new JSONArray((String) response);
                    serviceComplete.onRequestSuccess(MediaFile.parseList(jsonArray));
                } catch (JSONException e) {
                    serviceComplete.onRequestFailure(e.getMessage());
                }
            }

            @Override
            public void onRequestFailure(String errorMessage) {
                serviceComplete.onRequestFailure(errorMessage);
            }
        };

        RetrofitManager.apiRequest(call, null, onServiceRequest);
    }

    public static void uploadPhoto(File file, String sid, String tags, final OnServiceRequest serviceComplete) {

        // The upload endpoint receives the image under the part name "file". The sid goes as a
        // separate text/plain part rather than as a query parameter.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        RequestBody requestSid = RequestBody.create(MediaType.parse("text/plain"), sid);

        ApiInterface apiService = RetrofitManager.getFileClient().create(ApiInterface.class);
        // The tags argument is not part of the upload request itself; it is applied only after
        // success, through addTagToFile.
        Call<String> call = apiService.uploadImage(filePart, requestSid);

        BaseService.OnServiceRequest onServiceRequest = new BaseService.OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object response) {

                String result = (String) response;
                Log.d("API - uploadAfro - Img", result);

                // The caller hears of success first, and the tag request starts afterwards with
                // the returned name. A tag failure therefore never reaches the caller and is only
                // logged.
                serviceComplete.onRequestSuccess(result);
                addTagToFile(tags, sid, result);
            }

            @Override
            public void onRequestFailure(String errorMessage) {
                serviceComplete.onRequestFailure(errorMessage);
            }
        };

        RetrofitManager.apiRequest(call, null, onServiceRequest);
    }

    public static void uploadVideo(File video, File thumb, String sid, String tags, final OnServiceRequest serviceComplete) {

        // The video and its thumbnail travel in one request as the parts "file" and "thumbFile",
        // and the thumbnail is declared as an image.
        RequestBody videoBody = RequestBody.create(MediaType.parse("video/*"), video);
        MultipartBody.Part videoPart = MultipartBody.Part.createFormData("file", video.getName(), videoBody);

        RequestBody thumbBody = RequestBody.create(MediaType.parse("image/*"), thumb);
        MultipartBody.Part thumbPart = MultipartBody.Part.createFormData("thumbFile", thumb.getName(), thumbBody);

        RequestBody requestSid = RequestBody.create(MediaType.parse("text/plain"), sid);

        ApiInterface apiService = RetrofitManager.getFileClient().create(ApiInterface.class);
        Call<String> call = apiService.uploadVideo(videoPart, thumbPart, requestSid);

        BaseService.OnServiceRequest onServiceRequest = new BaseService.OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object response) {

                String result = (String) response;
                // The logged URL uses AppUtility.sid, while the request itself was sent with the
                // sid argument.
                Log.d("API - uploadAfro - Vid", Constants.baseFileURL+"?filename="+result+"&sid="+AppUtility.sid);

                serviceComplete.onRequestSuccess(result);
                addTagToFile(tags, sid, result);
            }

            @Override
            public void onRequestFailure(String errorMessage) {
                serviceComplete.onRequestFailure(errorMessage);
            }
        };

        RetrofitManager.apiRequest(call, null, onServiceRequest);
    }

    /**
     * Works as fire-and-forget: the result and any error are only written to the log, and callers
     * get no callback. Example: after a photo upload tagged "photo", the map sent is tag=photo,
     * filename=<returned name>, sid=<session>.
     */
    public static void addTagToFile(String tag, String sid, String filename) {

        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("tag", tag);
        requestBody.put("filename", filename);
        requestBody.put("sid", sid);

        ApiInterface apiService = RetrofitManager.getClient().create(ApiInterface.class);
        Call<String> call = apiService.addTagsToFile(requestBody);

        BaseService.OnServiceRequest onServiceRequest = new BaseService.OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object response) {
                Log.d("API -> addTagToFile", (String) response);
            }

            @Override
            public void onRequestFailure(String errorMessage) {

                Log.d("response", errorMessage);
            }
        };

        // Unlike the fetch and upload methods, this call also gives the request map to apiRequest.
        RetrofitManager.apiRequest(call, requestBody, onServiceRequest);
    }

    /**
     * Retrofit builds an implementation of this interface at runtime. Each path is relative to the
     * base URL of the client that creates it, and every reply body is read as a plain String.
     */
    public interface ApiInterface {

        @POST("addTagForFile")
        Call<String> addTagsToFile(@Body Map<String, String> requestBody);

        @GET("getTagsByUID")
        Call<String> getTagsByUID(@Query("sid") String sid,
                                  @Query("uid") String uid,
                                  @Query("tag") String tag);

        @GET("getFiles")
        Call<String> getFiles(@Query("sid") String sid,
                              @Query("tag") String tag);

        @GET("getFilesByTags")
        Call<String> getFilesByTags(@Query("sid") String sid,
                                    @Query("tag") String tag);

        @GET("getFilesByUID")
        Call<String> getFilesByUID(@Query("sid") String sid,
                                   @Query("uid") String uid);


        /**
         * Both upload methods post to the same "upload" path and differ only in whether a
         * thumbFile part is included.
         */
        @Multipart
        @POST("upload")
        Call<String> uploadVideo(@Part MultipartBody.Part video,
                                 @Part MultipartBody.Part thumbFile,
                                 @Part("sid") RequestBody sid);

        @Multipart
        @POST("upload")
        Call<String> uploadImage(@Part MultipartBody.Part file,
                                 @Part("sid") RequestBody sid);

    }
}
