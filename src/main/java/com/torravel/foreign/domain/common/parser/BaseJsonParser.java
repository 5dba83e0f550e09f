package com.torravel.foreign.domain.common.parser;

import com.google.gson.JsonObject;

/**
 * Turns one JSON object of a server answer into a model.
 */
public abstract class BaseJsonParser<T> {
    public abstract T parse(JsonObject jsonObject);
}
