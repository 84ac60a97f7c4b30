/*
 * Retrofit endpoints, relative to the API base URL, that return pages of ringtones as
 * RingtoneResponse: one searches by text, the other lists by category name and inner category id.
 * Both send the key and page number as query parameters.
 */
package app.network;

import app.model.RingtoneResponse;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RingtoneApi {

    @GET("get_ringtone_search")
    Call<RingtoneResponse> searchRingtones(@Query("api_key") String api_key,
                                           @Query("search_value") String query,
                                           @Query("page") int page);

    @GET("get_home_ringtone_List")
    Call<RingtoneResponse> getHomeRingtones(@Query("api_key") String api_key,
                                            @Query("cat_name") String categoryName,
                                            @Query("innercatid") int innerCategoryId,
                                            @Query("page") int pageNum);

}
