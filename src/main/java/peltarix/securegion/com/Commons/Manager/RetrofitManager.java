/*
 * Builds Retrofit instances over one shared OkHttp client and turns asynchronous string responses
 * into success or failure callbacks. getClient and getFileClient differ only in base URL, and
 * getClient(String) accepts any base URL; each call builds a fresh Retrofit. apiRequest and
 * apiCompleteRequest enqueue a Call<String>, parse the body as a JSON envelope with a
 * resultSuccess flag and a data field, and map known server messages to fixed error texts from
 * Constants. They differ only in what a success passes on: the data field alone or the whole body.
 */
package peltarix.securegion.com.Commons.Manager;

import peltarix.securegion.com.Commons.BaseService;
import peltarix.securegion.com.Commons.utilities.Constants;

import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitManager {

    /**
     * One client is shared by every Retrofit built here, so all requests share its connection pool
     * and its 60-second connect, write and read limits.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public static Retrofit getClient() {

        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.baseAppURL)
                .build();
    }

    public static Retrofit getFileClient() {

        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.baseAppFileURL)
                .build();
    }

    public static Retrofit getClient(String url) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(url)
                .build();
    }

    /**
     * params only feeds the log line; the call must already carry its own arguments.
     */
    public static void apiRequest(Call<String> call, Map<String, String> params, final BaseService.OnServiceRequest serviceComplete) {

        Log.d("API -> URL: ", call.request().url().toString());
        if (params != null) {
            Log.d("API -> Params: ", params.toString());
        }

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    String result = response.body();
                    Log.d("API <-", result);

                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        // optString yields an empty string when data is missing and optBoolean
                        // yields false when resultSuccess is missing, so a body without the flag
                        // takes the failure branch.
                        String resultData = jsonResult.optString("data");
                        if (jsonResult.optBoolean("resultSuccess")) {
                            serviceComplete.onRequestSuccess(resultData);
                        } else {
                            // Matching is a case-insensitive substring test: data "Wrong
                            // Credentials for user" becomes Constants.loginFailed, "Email already
                            // found" becomes Constants.emailExist, anything else
                            // Constants.apiError.
                            if (resultData.toLowerCase().contains("wrong credentials")) {
                                serviceComplete.onRequestFailure(Constants.loginFailed);
                            }else if (resultData.toLowerCase().contains("already found")) {
                                    serviceComplete.onRequestFailure(Constants.emailExist);
                                }
                            else {
                                serviceComplete.onRequestFailure(Constants.apiError);
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON object is reported with the parser's message
                        // rather than a fixed text.
                        serviceComplete.onRequestFailure(e.getMessage());
                    }

                } else {
                    try {
                        // On a non-2xx status the error body is only logged, and the caller
                        // receives the generic default message.
                        Log.d("API <- Error ", response.errorBody().string());
                    } catch (IOException e) {
                        Log.d("API <- Error ", e.getLocalizedMessage());
                    }
                    serviceComplete.onRequestFailure(BaseService.defaultErrorMessage);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("API <- Error ", t.getMessage());
                // Network or conversion failure; the throwable's message is passed on as it is and
                // may be null.
                serviceComplete.onRequestFailure(t.getMessage());
            }
        });
    }



    /**
     * Same flow as apiRequest, except that a successful call hands the whole JSON body to
     * onRequestSuccess so callers can read fields beyond data.
     */
    public static void apiCompleteRequest(Call<String> call, Map<String, String> params, final BaseService.OnServiceRequest serviceComplete) {

        Log.d("API -> URL: ", call.request().url().toString());
        if (params != null) {
            Log.d("API -> Params: ", params.toString());
        }

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    String result = response.body();
                    Log.d("API <-", result);

                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        String resultData = jsonResult.optString("data");
                        if (jsonResult.optBoolean("resultSuccess")) {
                            serviceComplete.onRequestSuccess(result);
                        } else {
                            if (resultData.toLowerCase().contains("wrong credentials")) {
                                serviceComplete.onRequestFailure(Constants.loginFailed);
                            }else if (resultData.toLowerCase().contains("already found")) {
                                serviceComplete.onRequestFailure(Constants.emailExist);
                            }   else {
                                serviceComplete.onRequestFailure(Constants.apiError);
                            }
                        }
                    } catch (JSONException e) {
                        serviceComplete.onRequestFailure(e.getMessage());
                    }

                } else {
                    try {
                        Log.d("API <- Error ", response.errorBody().string());
                    } catch (IOException e) {
                        Log.d("API <- Error ", e.getLocalizedMessage());
                    }
                    serviceComplete.onRequestFailure(BaseService.defaultErrorMessage);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("API <- Error ", t.getMessage());
                serviceComplete.onRequestFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends the call asynchronously and ignores both the response and any failure.
     */
    public static void apiRequest(Call<String> call) {

     call.enqueue(new Callback<String>() {
         @Override
         public void onResponse(Call<String> call, Response<String> response) {

         }

         @Override
         public void onFailure(Call<String> call, Throwable t) {

         }
     });
    }

}
