package fr.synonia.nrj.rest;

import com.google.gson.JsonObject;

import java.util.HashMap;

import fr.synonia.nrj.models.AppInfos;
import fr.synonia.nrj.models.Frequencies;
import fr.synonia.nrj.models.GeoWebRadios;
import fr.synonia.nrj.models.Mixtapes;
import fr.synonia.nrj.models.Mood;
import fr.synonia.nrj.models.Playlist;
import fr.synonia.nrj.models.Podcasts;
import fr.synonia.nrj.models.Questionnaire;
import fr.synonia.nrj.models.Setup;
import fr.synonia.nrj.models.UserAccountResponse;

import retrofit.Callback;
import retrofit.ResponseCallback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The radio API, relative to R.string.mts_base_url. Every call names the language and the web
 * service version (null, and so left out, below 2); the reads name the radio, the account calls
 * the device. Account bodies are JSON texts sent as the form field "data".
 */
public interface MTSAPI {

    @GET("/setup")
    void getSetup(@Query("lang") String lang, @Query("v") Integer version, @Query("radio") String radioId, Callback<Setup> callback);

    @GET("/appinfos")
    void getAppInfos(@Query("lang") String lang, @Query("v") int version, @Query("radio") String radioId, Callback<AppInfos> callback);

    @GET("/appinfos")
    AppInfos getAppInfos(@Query("lang") String lang, @Query("v") int version, @Query("radio") String radioId);

    @GET("/questionnaire")
    void getQuestionnaire(@Query("lang") String lang, @Query("v") Integer version, @Query("radio") String radioId, Callback<Questionnaire> callback);

    /**
     * The premium radio's regional variant nearest to the given position.
     */
    @GET("/premium")
    void getPremium(@Query("lang") String lang, @Query("v") Integer version, @Query("radio") String radioId,
                    @Query("lat") double latitude, @Query("lon") double longitude, Callback<GeoWebRadios> callback);

    @GET("/mixtapes")
    void getMixtapes(@Query("lang") String lang, @Query("v") Integer version, @Query("radio") String radioId, Callback<Mixtapes> callback);

    @GET("/podcasts")
    void getPodcasts(@Query("lang") String lang, @Query("v") Integer version, @Query("radio") String radioId, Callback<Podcasts> callback);

    @GET("/podcasts")
    Podcasts getPodcasts(@Query("lang") String lang, @Query("v") Integer version, @Query("radio") String radioId);

    @GET("/frequencies")
    void getFrequencies(@Query("lang") String lang, @Query("v") Integer version, @Query("radio") String radioId, Callback<Frequencies> callback);

    @GET("/moods")
    Mood getMoods(@Query("lang") String lang, @Query("v") Integer version, @Query("radio") String radioId);

    /**
     * The current song of each radio of the comma-separated ids, as one playlist.
     */
    @GET("/metadata")
    void getCurrentMetadataForRadios(@Query("lang") String lang, @Query("v") Integer version, @Query("radios") String radioIds, Callback<Playlist> callback);

    /**
     * The playlist of a radio; slot picks a programme slot after the current one.
     */
    @GET("/playlist")
    void getPlaylist(@Query("lang") String lang, @Query("v") Integer version, @Query("radio") Integer radioId, @Query("slot") Integer slot, Callback<Playlist> callback);

    /**
     * sg, artist and title come URL-encoded already.
     */
    @FormUrlEncoded
    @POST("/like")
    void like(@Query("lang") String lang, @Query("v") Integer version, @Field("radio") int radioId,
              @Field(value = "sg", encodeValue = false) String sg, @Field(value = "artist", encodeValue = false) String artist,
              @Field(value = "title", encodeValue = false) String title, Callback<ResponseCallback> callback);

    @FormUrlEncoded
    @POST("/dislike")
    void dislike(@Query("lang") String lang, @Query("v") Integer version, @Field("radio") int radioId,
                 @Field(value = "sg", encodeValue = false) String sg, @Field(value = "artist", encodeValue = false) String artist,
                 @Field(value = "title", encodeValue = false) String title, Callback<ResponseCallback> callback);

    @FormUrlEncoded
    @POST("/account/token")
    void postGetToken(@Query("lang") String lang, @Query("v") Integer version, @Query("device") String deviceId,
                      @Field("data") String data, Callback<UserAccountResponse> callback);

    @FormUrlEncoded
    @POST("/account/marketing")
    void getAccountMarketing(@Query("lang") String lang, @Query("v") Integer version, @Query("device") String deviceId,
                             @Field("data") String data, Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/account/create")
    void createAccount(@Query("lang") String lang, @Query("v") Integer version, @Query("device") String deviceId,
                       @Field("data") String data, @Field("user_info") String userInfo, Callback<UserAccountResponse> callback);

    @FormUrlEncoded
    @POST("/account/reset_password")
    void postResetPassword(@Query("lang") String lang, @Query("v") Integer version, @Query("device") String deviceId,
                           @Field("data") String data, Callback<ResponseCallback> callback);

    @FormUrlEncoded
    @POST("/account/change_password")
    void postChangePassword(@Query("lang") String lang, @Query("v") Integer version, @Query("device") String deviceId,
                            @Field("data") String data, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/account/update")
    void updateAccount(@Query("lang") String lang, @Query("v") Integer version, @Query("device") String deviceId,
                       @Field("data") String data, @Field("user_info") String userInfo, Callback<UserAccountResponse> callback);

    @FormUrlEncoded
    @POST("/account/remove")
    void postRemoveAccount(@Query("lang") String lang, @Query("v") Integer version, @Query("device") String deviceId,
                           @Field("data") String data, Callback<ResponseCallback> callback);

    @FormUrlEncoded
    @POST("/account/login")
    void postLogin(@Query("lang") String lang, @Query("v") Integer version, @Query("device") String deviceId,
                   @Field("data") String data, Callback<UserAccountResponse> callback);

    @FormUrlEncoded
    @POST("/account/facebook_login")
    void postFacebookLogin(@Query("lang") String lang, @Query("v") Integer version, @Query("device") String deviceId,
                           @Field("data") String data, Callback<UserAccountResponse> callback);

    @FormUrlEncoded
    @POST("/questionnaire")
    void postQuestionnaire(@Query("lang") String lang, @Query("v") Integer version, @Query("device") String deviceId,
                           @FieldMap HashMap<String, String> answers, Callback<ResponseCallback> callback);
}
