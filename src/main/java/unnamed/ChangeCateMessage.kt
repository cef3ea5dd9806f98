/*
 * Holds a content string and a category id, filled from a fastjson JSONObject by readFromJson and
 * written back by toJson under the same two keys, so a round trip keeps both values.
 */
package unnamed

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class ChangeCateMessage {
    var content = ""
        set(value) {
            AppMethodBeat.i(30468)
            field = value
            AppMethodBeat.o(30468)
        }
    var categoryId = ""
        set(value) {
            AppMethodBeat.i(30464)
            field = value
            AppMethodBeat.o(30464)
        }

    /**
     * 从 json 读取品类信息
     */
    fun readFromJson(data: JSONObject) {
        AppMethodBeat.i(30470)
        // A missing key gives null from getString, so the empty default is used instead.
        content = data.getString("content") ?: ""
        categoryId = data.getString("categoryId") ?: ""
        AppMethodBeat.o(30470)
    }

    /**
     * 品类信息转 json
     */
    fun toJson(): JSONObject {
        AppMethodBeat.i(30473)
        // A fresh object is built on each call, so editing the returned JSON never changes this
        // message's fields.
        val jsonObject = JSONObject()
        jsonObject.put("content", content)
        jsonObject.put("categoryId", categoryId)
        // The o call comes before return so it pairs with the i call above.
        AppMethodBeat.o(30473)
        return jsonObject
    }

}
