/*
 * Declares the backend's HTTP endpoints as Retrofit calls relative to the configured base URL.
 * They cover generic paged data, FCM token saving, login and token refresh, the active cart, and
 * user addresses. Each method returns an unexecuted Call, so the caller picks synchronous execute
 * or asynchronous enqueue. Form-encoded endpoints send url-encoded fields, while cart writes send
 * a JSON body through the Moshi converter.
 */
package com.selrotia.core.data.network

import com.selrotia.core.data.network.dto.AddressDTO
import com.selrotia.core.data.network.request.CartRequest
import com.selrotia.core.data.network.response.AddToCartResponse
import com.selrotia.core.data.network.response.AuthResponse
import com.selrotia.core.data.network.response.CartResponse
import com.selrotia.core.data.network.response.PageResponse
import com.selrotia.core.data.network.response.RefreshTokenResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface BaseBackendService {

    /**
     * Retrofit URL-encodes the endpoint value, so a slash inside it is escaped rather than
     * starting a new path segment. page defaults to 1 for Kotlin callers.
     */
    @GET("api/{endpoint}")
    fun getPageData(
            @Path("endpoint") endpoint: String,
            @Query("page") page: Int = 1
    ): Call<PageResponse<Any>>

    /**
     * This overload hits the same URL, but every map entry becomes a query parameter, so the
     * caller must supply page itself.
     */
    @GET("api/{endpoint}")
    fun getPageData(
            @Path("endpoint") endpoint: String,
            @QueryMap queryParams: Map<String, String>
    ): Call<PageResponse<Any>>

    /**
     * All three token methods post to the same URL and differ only in which of new_token and
     * old_token they send.
     */
    @FormUrlEncoded
    @POST("api/fb/save/fcmtoken/")
    fun updateFcmTokens(
            @Field("new_token") newToken: String,
            @Field("old_token") oldToken: String
    ): Call<Any>

    @FormUrlEncoded
    @POST("api/fb/save/fcmtoken/")
    fun updateOldToken(
            @Field("old_token") token: String
    ): Call<Any>

    @FormUrlEncoded
    @POST("api/fb/save/fcmtoken/")
    fun updateNewToken(
            @Field("new_token") token: String
    ): Call<Any>

    /**
     * The caller chooses the login path, and the username argument is sent as the mobile_number
     * field.
     */
    @FormUrlEncoded
    @POST("api/{endpoint}")
    fun login(
            @Path("endpoint") endpoint: String,
            @Field("mobile_number") username: String,
            @Field("password") password: String
    ): Call<AuthResponse>

    /**
     * TokenRefreshInterceptor calls this, and it checks for token/refresh/ in the URL so that a
     * 401 here is not itself refreshed.
     */
    @FormUrlEncoded
    @POST("api/token/refresh/")
    fun refreshToken(
            @Field("refresh") refreshToken: String
    ): Call<RefreshTokenResponse>

    @GET("api/carts/active/cart/detail/")
    fun getCart() : Call<CartResponse>

    /**
     * Add and update send CartRequest as a JSON body. Update and delete take the cart item id in
     * the path.
     */
    @POST("api/carts/add/cart/item/")
    fun createCartItem(@Body itemRequest: CartRequest) : Call<AddToCartResponse>

    @PUT("api/carts/update/cart/item/{id}/")
    fun updateCartItem(@Path("id") id: String, @Body itemRequest: CartRequest) : Call<Any>

    @DELETE("api/carts/remove/cart/item/{id}/")
    fun deleteCartItem(@Path("id") id: String) : Call<Any>

    @GET("api/addresses/user/list/")
    fun getAddresses() : Call<List<AddressDTO>>

    /**
     * Coordinates are strings, so the caller formats lat and lng before sending.
     */
    @FormUrlEncoded
    @POST("api/addresses/user/create/")
    fun createAddress(
            @Field("address_title") title: String,
            @Field("address_detail") details: String,
            @Field("lat") lat: String,
            @Field("lng") lng: String,
            @Field("address") locationDetail: String,
            @Field("instructions") instructions: String
    ) : Call<AddressDTO>

    @FormUrlEncoded
    @PUT("api/addresses/user/update/{id}/")
    fun updateAddress(
            @Path("id") id: String,
            @Field("address_title") title: String,
            @Field("address_detail") details: String,
            @Field("lat") lat: String,
            @Field("lng") lng: String,
            @Field("address") locationDetail: String,
            @Field("instructions") instructions: String
    ) : Call<AddressDTO>

    /**
     * Marks the address with this id as primary through a GET request.
     */
    @GET("api/addresses/user/primary/set/{id}/")
    fun selectAddress(@Path("id") id: String) : Call<Any>

    @DELETE("api/addresses/user/delete/{id}/")
    fun deleteAddress(@Path("id") id: String) : Call<Any>

}
