package com.lorrelix.api;

import android.view.emojicon.bean.ComboInfo;

import com.lorrelix.api.model.CommonListBean;
import com.lorrelix.api.model.InfoResponse;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/** The backend's endpoints. Every call takes its full address. */
public interface ApiService {

    @GET
    Observable<CommonListBean<ComboInfo>> getComboList(@Url String url);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    @FormUrlEncoded
    @POST
    Observable<InfoResponse> reportChannelStat(@Url String url, @FieldMap Map<String, String> params);
}
