package com.pelbera.app_data;

import com.google.gson.Gson;

import java.util.HashMap;

/** The intro messages as the server sends them, kept whole. */
public class IntroMessages extends HashMap<String, Object> {
    public String toJson() {
        return new Gson().toJson(this);
    }
}
