/*
 * Retrofit turns these methods into HTTP calls through the service ApiClient builds. Gson converts
 * JSON answers and bodies, and Observable results come from the RxJava2 adapter, so a request
 * starts only when subscribed. Retrofit leaves out a field or query whose value is null.
 */
package com.lorrelix.api;

import android.view.emojicon.bean.ComboInfo;

import com.lorrelix.api.model.CommonListBean;
import com.lorrelix.api.model.FeedResponse;
import com.lorrelix.api.model.ForbiddenWord;
import com.lorrelix.api.model.GameInfo;
import com.lorrelix.api.model.InfoResponse;
import com.lorrelix.api.model.InputPreviewAdBean;
import com.lorrelix.api.model.SkinCategoryResp;
import com.lorrelix.api.model.SkinSearchTags;
import com.lorrelix.api.model.SkinSingleResp;
import com.lorrelix.api.model.SplashItem;
import com.lorrelix.api.model.TaskAccount;
import com.lorrelix.api.model.TaskConfig;
import com.lorrelix.api.model.TaskListBean;
import com.lorrelix.api.model.TranslateItem;
import com.lorrelix.api.model.UpdateEntity;
import com.lorrelix.api.model.VovInfo;
import com.lorrelix.pic.model.OnlineAlbumResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/** The backend's endpoints. Every call takes its full address. */
public interface ApiService {

    /**
     * The combination list arrives in the common list wrapper, with result and data.items.
     */
    @GET
    Observable<CommonListBean<ComboInfo>> getComboList(@Url String url);

    @GET
    Observable<CommonListBean<VovInfo>> getCommonList(@Url String url);

    /**
     * Returns a Call, which runs once per execute or enqueue; clone it to send it again.
     */
    @GET
    Call<CommonListBean<GameInfo>> getGameList(@Url String url);

    /**
     * Streaming hands the body over unbuffered, so the subscriber reads it from the network and
     * must close it.
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    /**
     * Each map entry becomes one form field.
     */
    @FormUrlEncoded
    @POST
    Observable<InfoResponse> reportChannelStat(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Each string in images is sent as its own images field, so two images give images=a&images=b.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postFeedback(@Url String url, @Field("version") String version,
                                          @Field("device_id") String deviceId, @Field("channel") String channel,
                                          @Field("model") String model, @Field("imei") String imei,
                                          @Field("mac") String mac, @Field("contact") String contact,
                                          @Field("country") String country, @Field("content") String content,
                                          @Field("images") List<String> images, @Field("image_path") String imagePath);

    /** Stores the image at the address. */
    @PUT
    Observable<ResponseBody> uploadImage(@Url String url, @Body RequestBody image);

    /**
     * The time is sent as a plain long in the query string, next to the device id.
     */
    @GET
    Observable<FeedResponse> getReplies(@Url String url, @Query("device_id") String deviceId, @Query("t") long time);

    @GET
    Observable<SplashItem> getList(@Url String url);

    @GET
    Observable<InputPreviewAdBean> getInputPreviewAd(@Url String url);

    /** The newest app version for the app key, channel and current version code. */
    @GET
    Observable<UpdateEntity> checkVersion(@Url String url, @QueryMap Map<String, String> params);

    /**
     * The list is sent as a JSON array of objects with word, language and type.
     */
    @POST
    Observable<ResponseBody> uploadForbiddenWords(@Url String url, @Body List<ForbiddenWord> words);

    /**
     * Also sent as a JSON array in the body.
     */
    @POST
    Observable<ResponseBody> reportTranslations(@Url String url, @Body List<TranslateItem> items);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> uploadSuggestion(@Url String url, @Field("word") String word,
                                              @Field("layout") String layout, @Field("dict") String dict);

    /** GIF albums whose name matches. */
    @GET
    Observable<OnlineAlbumResponse> searchEmoticon(@Url String url, @Query("page") int page, @Query("size") int size,
                                                   @Query("version") int version, @Query("name") String name);

    @GET
    Observable<SkinCategoryResp> getSkinCategoryList(@Url String url, @Query("version") int version,
                                                     @Query("area") String area, @Query("pkg") String pkg,
                                                     @Query("year_class") int yearClass);

    /**
     * Pages are fetched one at a time. SkinSingleResp's total tells how many skins exist, so a
     * caller knows when to stop.
     */
    @GET
    Observable<SkinSingleResp> getSkinList(@Url String url, @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * Uses the same answer type as getSkinList, so search results page the same way.
     */
    @GET
    Observable<SkinSingleResp> searchSkins(@Url String url, @Query("keyword") String keyword,
                                           @Query("page") int page, @Query("page_size") int pageSize);

    @GET
    Observable<SkinSearchTags> getSkinSearchTags(@Url String url);

    @GET
    Observable<TaskAccount> getTaskAccount(@Url String url, @Query("device_id") String deviceId);

    /**
     * A form post of device, item name and coin count; the InfoResponse says whether the server
     * took it.
     */
    @FormUrlEncoded
    @POST
    Observable<InfoResponse> spendCoins(@Url String url, @Field("device_id") String deviceId,
                                        @Field("name") String name, @Field("coins") int coins);

    /**
     * The answer is a full TaskListBean, the same type getTaskList returns.
     */
    @FormUrlEncoded
    @POST
    Observable<TaskListBean> finishTask(@Url String url, @Field("device_id") String deviceId, @Field("task") String task);

    @GET
    Observable<TaskConfig> getTaskConfig(@Url String url);

    @GET
    Observable<TaskListBean> getTaskList(@Url String url, @Query("device_id") String deviceId);
}
