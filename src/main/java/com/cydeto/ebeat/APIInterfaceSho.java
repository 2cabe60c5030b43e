/*
 * Declares the Retrofit endpoints used by the mobileSho screens, plus a few routed to
 * api/mobileFo, api/Officer and api/Admin. Each method puts the caller's token in the
 * Authorization-Token header, and most POST a JsonObject body with a fixed JSON content type. The
 * two @Multipart methods instead send form parts built by the caller. Calling a method only builds
 * a Call that the caller executes or enqueues, after which the converter turns the reply into the
 * declared class. Every submit, edit, approve, reject and delete here answers with
 * GenericResponse.
 */
package com.cydeto.ebeat;

import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Package-private like APIInterfaceAdm. Several method names repeat names there (getLocationList,
 * getTaskList, getBeatList and the three report methods) but point at api/mobileSho paths. Which
 * interface a caller builds therefore decides which server route is hit.
 */
interface APIInterfaceSho {

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/addLocationSubmit")
    Call<GenericResponse> addLocationSubmit(@Header("Authorization-Token")String token, @Body JsonObject obj);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/editLocationSubmit")
    Call<GenericResponse> editLocationSubmit(@Header("Authorization-Token")String token,@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/addBeatZoneMasterSubmit")
    Call<GenericResponse> addBeatZoneMasterSubmit(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/locationApproveSubmit")
    Call<GenericResponse> locationApproveSubmit(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/locationRejectSubmit")
    Call<GenericResponse> locationRejectSubmit(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    /**
     * Deletion is sent as a POST with a JSON body rather than an HTTP DELETE, so the record to
     * remove has to be named inside the JsonObject.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/locationDelete")
    Call<GenericResponse> locationDelete(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/getBeatZoneMasterList")
    Call<ZoneMasterResponse> getBeatZoneMasterList(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/getLocationList")
    Call<LocationResponse> getLocationList(@Header("Authorization-Token")String token,@Body JsonObject jsonObject);



    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/getLocationDetail")
    Call<ExploreAreaResponse> getLocationDetail(@Header("Authorization-Token")String token,@Body JsonObject jsonObject);

    /**
     * The search goes out as a POST with its criteria in the JsonObject. The hits are parsed into
     * PoliceVerificationResponseSHO, a class no other call in this interface uses.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/pvrSearch")
    Call<PoliceVerificationResponseSHO> pvrSearch(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/addPVRSubmit")
    Call<GenericResponse> addPVRSubmit(@Header("Authorization-Token")String token,@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/getLockedHouseList")
    Call<LockedHouseMasterResponse> getLockedHouseList(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/addLockedHouseSubmit")
    Call<GenericResponse> addLockedHouseSubmit(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/editLockedHouseSubmit")
    Call<GenericResponse> editLockedHouseSubmit(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/getTaskList")
    Call<TaskListResponse> getTaskList(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/getTaskView")
    Call<TaskViewResponse> getTaskView(@Header("Authorization-Token")String token,@Body JsonObject jsonObject);

    /**
     * This method and addTaskSubmit post to api/mobileFo even though they sit in this interface,
     * so changes to those routes affect these calls too. The same holds for the beat task methods
     * further down.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/editTaskSubmit")
    Call<GenericResponse> editTaskSubmit(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/addTaskSubmit")
    Call<GenericResponse> addTaskSubmit(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);


    /**
     * getFoList and getVehicleType both parse into BadCheckCategoryList and take no body. The
     * vehicle-type list comes from api/Admin, not api/mobileSho.
     */
    @GET("api/mobileSho/getFoList")
    @Headers("Content-Type: application/json")
    Call<BadCheckCategoryList> getFoList(@Header("Authorization-Token")String token);
    @GET("api/Admin/getVehicleType")
    @Headers("Content-Type: application/json")
    Call<BadCheckCategoryList> getVehicleType(@Header("Authorization-Token")String token);


    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/addBlocklistPerson")
    Call<GenericResponse> addBlocklistPerson(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/addBlocklistVehicle")
    Call<GenericResponse> addBlocklistVehicle(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);


    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/getBlockedPersonList")
    Call<PersonBlockListResponse> getBlockedPersonList(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/editBlocklistPerson")
    Call<GenericResponse> editBlocklistPerson(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/editBlocklistVehicle")
    Call<GenericResponse> editBlocklistVehicle(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/getBlockedVehicleList")
    Call<VehicleBlockListResponse> getBlockedVehicleList(@Header("Authorization-Token")String token,  @Body JsonObject jsonObject);

    @Multipart
    @POST("api/mobileSho/addBadCharacterSubmitFile")
    Call<GenericResponse> addBadCharacterSubmitFile(@Header("Authorization-Token") String token, @Part List<MultipartBody.Part> requestBody);

    /**
     * Same shape as the add call. Besides the token the method takes only the parts, so any
     * identifier of the record being edited has to travel as one of them.
     */
    @Multipart
    @POST("api/mobileSho/editBadCharacterSubmitFile")
    Call<GenericResponse> editBadCharacterSubmitFile(@Header("Authorization-Token") String token, @Part List<MultipartBody.Part> requestBody);


    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/getBadCharacterList")
    Call<BadCheckMasterResponse> getBadCharacterList(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/getSpecialDutyList")
    Call<SpecialDutyListResponse> getSpecialDutyList(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/getSpecialDutyView")
    Call<SpecialDutyViewResponse> getSpecialDutyView(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/specialDutyApproveSubmit")
    Call<GenericResponse> specialDutyApproveSubmit(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * Incident reports are parsed into TaskReportResponse, the same class used for task reports.
     * Any change to that class's mapping applies to both replies.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/getIncidentReport")
    Call<TaskReportResponse> getIncidentReport(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/getBeatList")
    Call<BeatResponse> getBeatList(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/addBeatSubmit")
    Call<GenericResponse> addBeatSubmit(@Header("Authorization-Token") String token,@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/editBeatSubmit")
    Call<GenericResponse> editBeatSubmit(@Header("Authorization-Token") String token,@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/addBeatTaskSubmit")
    Call<GenericResponse> addBeatTaskSubmit(@Header("Authorization-Token") String token,@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/editBeatTaskSubmit")
    Call<GenericResponse> editBeatTaskSubmit(@Header("Authorization-Token") String token,@Body JsonObject jsonObject);

    /**
     * The login list goes to api/Officer and the login detail further down goes to api/Admin;
     * neither uses the mobileSho prefix.
     */
    @Headers("Content-Type: application/json")
    @POST("api/Officer/getUserloginList")
    Call<UserLoginListResponse> getUserloginList(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);


    /**
     * Plain approval posts to api/Admin, while the comment variant just below posts to
     * api/mobileSho. Both return GenericResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("api/Admin/beatApproveSubmit")
    Call<GenericResponse> beatApproveSubmit(@Header("Authorization-Token") String token,@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/beatApproveSubmitComment")
    Call<GenericResponse> beatApproveSubmitComment(@Header("Authorization-Token") String token,@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/Admin/userLoginDetail")
    Call<LoginDetailResponse> userLoginDetail(@Header("Authorization-Token") String token,@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/getSeniorCitizenList")
    Call<SeniorCitizenMasterResponse> getSeniorCitizenList(@Header("Authorization-Token") String token,@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/addSeniorCitizenSubmit")
    Call<GenericResponse> addSeniorCitizenSubmit(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);


    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/editSeniorCitizenSubmit")
    Call<GenericResponse> editSeniorCitizenSubmit(@Header("Authorization-Token") String token,@Body JsonObject jsonObject);

    /**
     * Same api/Officer/getUserList path as APIInterfaceAdm.getUserList, but the reply is parsed
     * into UserLoginListResponse instead of UserListResponse. The same JSON is therefore read
     * through a different field mapping.
     */
    @Headers("Content-Type: application/json")
    @POST("api/Officer/getUserList")
    Call<UserLoginListResponse> getUsersList(@Header("Authorization-Token")String token,@Body JsonObject jsonObject);

    /**
     * Three methods post to the same api/mobileSho/getReport path and differ only in declared
     * return type. The caller picks the one whose class matches the reply it expects, and Retrofit
     * parses into that class.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/getReport")
    Call<TaskReportResponse> getTaskReport(@Header("Authorization-Token")String token,@Body JsonObject obj);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/getReport")
    Call<BeatReportResponse> getBeatReport(@Header("Authorization-Token")String token,@Body JsonObject obj);

    @Headers("Content-Type: application/json")
    @POST("api/mobileSho/getReport")
    Call<SpecialDutyReportResponse> getDutyReport(@Header("Authorization-Token")String token,@Body JsonObject obj);

    /**
     * Takes only the token and parses into DashboardSummaryResponse, the class APIInterfaceAdm
     * also uses for getDashboard and getUserSummary.
     */
    @GET("api/Admin/adminDashboard")
    @Headers("Content-Type: application/json")
    Call<DashboardSummaryResponse> adminDashboard(@Header("Authorization-Token")String token);


}
