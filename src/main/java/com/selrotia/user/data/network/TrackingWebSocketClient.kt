/*
 * Streams live location updates for one order over a WebSocket. Once the handshake completes,
 * onOpen fetches a tracking token over HTTP and sends it over the socket. Each incoming text
 * message is parsed into an OrderLocationDTO and passed on to trackingListener. The listener is
 * told when the connection closes, and close() clears it so that later callbacks reach no one.
 */
package com.selrotia.user.data.network

import android.util.Log
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.user.data.network.dto.OrderLocationDTO
import com.selrotia.user.data.network.response.TrackingTokenResponse
import java.net.URI
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft
import org.java_websocket.handshake.ServerHandshake

class TrackingWebSocketClient(serverUri: URI, draft: Draft, val orderId: String) : WebSocketClient(serverUri, draft) {

    var trackingListener: TrackingListener? = null

    override fun close() {
        super.close()
        // Cleared after the close begins, so an onClose that arrives after this point finds no
        // listener and does not call onDisconnected.
        trackingListener = null
    }

    override fun onOpen(handshakedata: ServerHandshake?) {
        Log.d("TrackingWebSocketClient", "onOpen")
        // The token request is asynchronous, so its reply can arrive after the socket has already
        // closed, which is why the callback checks isOpen.
        Backend.service.getTrackingToken(orderId).enqueue(object : ResponseParser<TrackingTokenResponse>() {
            override fun onResponse(
                isSuccessful: Boolean,
                response: TrackingTokenResponse?,
                apiError: ApiError?
            ) {
                // the socket may have closed while the token was on its way
                if (!isSuccessful || response == null || !isOpen) return

                send(response.token)
            }
        })
    }

    override fun onMessage(message: String?) {
        Log.d("TrackingWebSocketClient", "onMessage $message")

        try {
            message?.let {
                // Messages for which fromJson returns null are dropped, and parse exceptions are
                // caught and printed instead of being thrown onto the socket thread.
                OrderLocationDTO.fromJson(message)?.let {  orderLocation ->
                    trackingListener?.onLocationUpdate(orderLocation)
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        Log.d("TrackingWebSocketClient", "onClose")
        // Fires on both remote and local closes, as long as a listener is still set.
        trackingListener?.onDisconnected()
    }

    override fun onError(ex: Exception?) {
        ex?.printStackTrace()
        Log.d("TrackingWebSocketClient", "onError ${ex?.localizedMessage}")
    }

    interface TrackingListener {

        fun onLocationUpdate(location: OrderLocationDTO)

        fun onDisconnected()

    }

}
