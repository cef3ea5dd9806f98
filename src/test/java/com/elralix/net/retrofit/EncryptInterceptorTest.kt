/*
 * Checks the request-encrypt and response-decrypt interceptors together by running real OkHttp
 * calls that never touch the network. The last interceptor captures the outgoing request and
 * answers with a prepared reply. send adds the decrypt interceptor first, the encrypt interceptor
 * second and the capturing lambda last. So the capture sees the request after encryption, and the
 * reply passes back through decryption before its body is read. response builds a 200 reply whose
 * X-Encrypt header carries the flag it is given.
 */
package com.elralix.net.retrofit

import android.yupaopao.mapisign.MapiSign
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Network glue: POST bodies leave cipher-encoded with their content type, other methods unchanged; a response marked X-Encrypt comes back plain. */
@RunWith(RobolectricTestRunner::class)
class EncryptInterceptorTest {
    private val json = MediaType.parse("application/json")

    private fun send(request: Request, reply: (Request) -> Response): Pair<Request, String> {
        // Set by the last interceptor. It stays null only if the chain never reaches that
        // interceptor, and then the !! on return throws.
        var sent: Request? = null
        val client = OkHttpClient.Builder()
            .addInterceptor(ResponseDecryptInterceptor())
            .addInterceptor(RequestEncryptInterceptor())
            .addInterceptor { chain -> sent = chain.request(); reply(chain.request()) }
            .build()
        val body = client.newCall(request).execute().body()!!.string()
        return sent!! to body
    }

    private fun response(request: Request, body: ByteArray, encrypted: Boolean) = Response.Builder()
        .request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
        .header("X-Encrypt", encrypted.toString())
        .body(ResponseBody.create(json, body)).build()

    @Test
    fun postBodyIsEncryptedAndMarkedResponseDecrypted() {
        val plain = """{"uid":"7"}"""
        val post = Request.Builder().url("http://localhost/a").post(RequestBody.create(json, plain)).build()
        val (sent, body) = send(post) { response(it, MapiSign.encrypt("""{"code":"8000"}"""), true) }

        val buffer = Buffer().also { sent.body()!!.writeTo(it) }
        // The expected bytes come from a second MapiSign.encrypt call on the same text. So this
        // holds only while encryption gives equal bytes for equal input.
        assertArrayEquals(MapiSign.encrypt(plain), buffer.readByteArray())
        assertEquals(post.body()!!.contentType(), sent.body()!!.contentType())
        assertEquals("""{"code":"8000"}""", body)
    }

    @Test
    fun getAndUnmarkedResponsePassUnchanged() {
        val get = Request.Builder().url("http://localhost/b").build()
        val (sent, body) = send(get) { response(it, "plain".toByteArray(), false) }

        // A GET carries no body, so the encrypt interceptor has nothing to rewrite and the
        // captured request still has a null body.
        assertEquals(null, sent.body())
        assertEquals("plain", body)
    }
}
