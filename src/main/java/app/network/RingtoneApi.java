package app.network;

import app.model.RingtoneResponse;

import retrofit2.Call;

import h.s.d_2;
import h.s.p;

public interface RingtoneApi {

    @d_2("get_ringtone_search")
    Call<RingtoneResponse> searchRingtones(@p("api_key") String api_key,
                                           @p("search_value") String query,
                                           @p("page") int page);

    @d_2("get_home_ringtone_List")
    Call<RingtoneResponse> getHomeRingtones(@p("api_key") String api_key,
                                            @p("cat_name") String categoryName,
                                            @p("innercatid") int innerCategoryId,
                                            @p("page") int pageNum);

}
