/*
 * A shared singleton that takes raw SEI payload bytes and turns them into typed SEIData for
 * registered consumers. onSeiReceived trims stray bytes around the JSON and skips repeated
 * payloads. It can decompress the body, then hands it to a SEIDataParser, whose callbacks go
 * through dispatcher to deliver and log. start must run before payloads take effect, because
 * parser stays null until then; reset drops the parser again. Errors are logged, throttled when
 * logging is off, and reported once per session.
 */
package com.ixrovio.baselive.sei

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.bx.soraka.Soraka
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.compress.libz.LibZ
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.log.LogUtil

class SEIManager {

    companion object {
        private val lazyInstance = lazy { SEIManager() }

        val instance: SEIManager
            get() {
                AppMethodBeat.i(31789);
                val value = lazyInstance.value;
                AppMethodBeat.o(31789);
                return value
            }
    }

    private val isDebug : Boolean
    private var lastBody: String? = null
    private var lastSignature: String? = null
    private var lastParseTime: Long = 0
    /**
     * Set for every non-empty payload while started, even if parsing then fails.
     */
    var lastReceiveTime: Long = 0
        private set
    private var lastErrorLogTime: Long = 0
    private var parseFailureReported = false
    private val consumers = arrayListOf<SEIConsumer<SEIData>>()
    /**
     * Passed to the parser on each dispatch. Consumers receive the data first, then the message is
     * logged.
     */
    private val dispatcher: (SEIData, String) -> Unit = { data, msg ->
        deliver(data)
        log(msg)
    }
    private var roomId: String? = null
    private var streamId: String? = null
    private var parser: SEIDataParser? = null

    init { AppMethodBeat.i(31811);
        isDebug = EnvironmentService.getInstance().isLogEnabled;
        AppMethodBeat.o(31811);
    }

    fun onSeiReceived(content: ByteArray) { AppMethodBeat.i(31800);
        // Captured once so that the null check and use see the same parser.
        val seiParser = parser
        if (content.isNotEmpty() && seiParser != null) {
            lastReceiveTime = System.currentTimeMillis();
            try {
                var json = String(content, Charsets.UTF_8)
                if (!json.startsWith("{")) { //脏数据
                    // Drops leading bytes before the first brace, e.g. "xx{"b":1}" becomes
                    // "{"b":1}". With no brace at all, substring(-1) throws and the catch below
                    // handles it.
                    json = json.substring(json.indexOf('{'))
                }
                if (!json.endsWith("}")) { //脏数据
                    json = json.substring(0, json.lastIndexOf("}") + 1)
                }
                val jsonObject = JSON.parseObject(json)
                val jsonHeader = jsonObject.getString("h")
                if (!TextUtils.isEmpty(jsonHeader)) {
                    val header = JSON.parseObject(jsonHeader)
                    val signature = header.getString("n")
                    // The header "n" value gates everything: the body is read only when it
                    // changes. Then the body text itself must also differ from lastBody, which is
                    // shared with the headerless path.
                    if (lastSignature != signature) {
                        lastSignature = signature
                        val jsonData = jsonObject.getString("b")
                        if (lastBody != jsonData) {
                            lastBody = jsonData
                            //版本号
                            val version = header.getIntValue("v")
                            //是否压缩编码
                            val unzip = header.getIntValue("c")
                            // ISO_8859_1 maps each char in the range 0–255 back to a single byte,
                            // recovering the compressed bytes from the string. Any "c" value other
                            // than 1 uses the text as is.
                            val body = if (unzip == 1) LibZ.uncompress(jsonData.toByteArray(Charsets.ISO_8859_1)) else jsonData
                            parser?.let {
                                val jsonDataObject = JSON.parseObject(body)
                                it.dispatch(version, jsonDataObject, dispatcher)
                            }
                        }
                    }
                } else { //无header时走v1逻辑
                    if (lastBody != json) {
                        lastBody = json;
                        // The whole object counts as the data here, with version 1.
                        parser?.dispatch(1, jsonObject, dispatcher)
                    }
                }
                // Reached only without an exception, including when deduplication skipped
                // dispatch. The failure report carries this value.
                lastParseTime = System.currentTimeMillis()
            } catch (e: Exception) {
                log("onSEIComing ERROR : ${e.message}, source : ${String(content, Charsets.UTF_8)}", true);
                // Reported once until the next start or reset clears the flag.
                if (!parseFailureReported) {
                    parseFailureReported = true;
                    Soraka.logError("LIVE_AUDIENCE", "SEI_PARSE_FAILED", "XXQ:SEI数据解析失败", "roomId:$roomId, streamId:$streamId, timestamp:$lastParseTime");
                }
            }
        }
        AppMethodBeat.o(31800);
    }

    fun start(roomId: String, streamId: String) { AppMethodBeat.i(31801);
        // Clears all prior state first, so the new parser and cleared dedup fields make the next
        // payload dispatch in full.
        reset();
        this.roomId = roomId;
        this.streamId = streamId;
        parser = SEIDataParser();
        AppMethodBeat.o(31801);
    }

    /**
     * Leaves consumers and lastErrorLogTime untouched.
     */
    fun reset() {
        parseFailureReported = false;
        roomId = null;
        streamId = null;
        parser = null;
        lastBody = null;
        lastSignature = null;
        lastParseTime = 0;
        lastReceiveTime = 0;
    }

    @Suppress("UNCHECKED_CAST")
    fun addConsumer(consumer: SEIConsumer<SEIData>) { AppMethodBeat.i(31804);
        // Duplicates are allowed, and a consumer added twice receives each item twice.
        consumers.add(consumer);
        AppMethodBeat.o(31804);
    }

    fun removeConsumer(consumer: SEIConsumer<SEIData>) { AppMethodBeat.i(31805);
        consumers.remove(consumer);
        AppMethodBeat.o(31805);
    }

    @Suppress("UNCHECKED_CAST")
    private fun deliver(data: SEIData) { AppMethodBeat.i(31808);
        // Runs synchronously on the thread that called onSeiReceived, in registration order.
        consumers.forEach { it.consume(data) }
        AppMethodBeat.o(31808);
    }

    private fun log(msg : String, e : Boolean = false) { AppMethodBeat.i(31809);
        if (e) {
            // Throttles only when logging is disabled. With an error printed at 5000 ms, one at
            // 5600 is dropped and one at 6000 prints, since 1000 is not under 1000. Info logs are
            // never throttled.
            if (!isDebug) {
                val now = System.currentTimeMillis();
                if (now - lastErrorLogTime < 1000) {
                    AppMethodBeat.o(31809);
                    return
                }
                lastErrorLogTime = now;
            }
            LogUtil.e("[LiveRoom][SEIDataManager] $msg")
        } else {
            LogUtil.info("[LiveRoom][SEIDataManager] $msg")
        }
        AppMethodBeat.o(31809);
    }

}
