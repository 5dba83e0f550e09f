/*
 * Turns a JSON array of message objects into MessageModel instances, copying each field from its
 * server key.
 */
package com.torravel.foreign.util

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.torravel.foreign.user.model.MessageModel

object MessageParser {

    // Keeps only the entries whose host is "users"
    fun parseMessages(jsonElements: JsonArray): List<MessageModel> {
        val messages = ArrayList<MessageModel>()
        for (i in 0 until jsonElements.size()) {
            val element: JsonElement = jsonElements[i]
            // Each element must be a JSON object; otherwise asJsonObject throws and the whole
            // parse ends.
            val jsonObject: JsonObject = element.asJsonObject
            val hostName = jsonObject["host_name"]
            // The match ignores case, so "Users" is kept, and the host is stored exactly as
            // received; a missing key here or below makes the lookup null and throws.
            if (hostName.asString.equals("users", ignoreCase = true)) {
                val model = MessageModel()
                model.messageId = jsonObject["id"].asLong
                model.host = hostName.asString
                model.path = jsonObject["path_name"].asString
                model.category = jsonObject["view_flag"].asInt
                model.messageType = jsonObject["operate_flag"].asInt
                model.readFlag = jsonObject["operate_status"].asInt
                model.sendAt = jsonObject["relation_id"].asLong
                model.content = jsonObject["content"].asString
                model.time = jsonObject["created_at"].asString
                messages.add(model)
            }
        }
        return messages
    }
}
