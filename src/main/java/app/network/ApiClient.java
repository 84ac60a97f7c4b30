/*
 * Lazily builds one shared Retrofit instance on the first call and returns that same instance
 * afterwards. Requests go to AppConstants.apiUrl, OkHttp logs the full request and response
 * bodies, and Gson turns the JSON into the model classes.
 */
package app.network;

import app.util.AppConstants;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static Retrofit retrofit;
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)).build())
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .baseUrl(AppConstants.apiUrl).build();
        }
        return retrofit;
    }
}
