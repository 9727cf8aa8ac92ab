package com.selrotia.core.data.network.response

import com.selrotia.AppTest
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.RemoteKey
import com.selrotia.user.data.network.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Call

class ResponseParserTest : AppTest() {

    private fun <T> errorOf(call: Call<T>): ApiError {
        var error: ApiError? = null
        call.enqueue(object : ResponseParser<T>() {
            override fun onResponse(isSuccessful: Boolean, response: T?, apiError: ApiError?) {
                error = apiError
            }
        })
        waitUntil { error != null }
        return error!!
    }

    @Test
    fun errorBodiesBecomeApiErrors() {
        // {"detail": ...} is the message
        val promoError = errorOf(Backend.service.verifyPromo("NOPE"))
        assertEquals("Invalid promo code", promoError.message)
        assertEquals(400, promoError.code)

        // field errors are kept raw for the screen, under the generic message
        val loginError = errorOf(BaseBackend.getService().login("customauth/user/login/", "+923001234567", "wrong"))
        assertEquals(RemoteConfigUtil.string(RemoteKey.txt_error_unexpected), loginError.message)
        assertEquals(400, loginError.code)
        assertTrue(loginError.response!!.contains("password"))
    }
}
