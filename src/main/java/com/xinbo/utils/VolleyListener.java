package com.xinbo.utils;

import com.android.volley.Response;

/** The answer of a request, or its error, on the main thread. */
public interface VolleyListener extends Response.Listener<String>, Response.ErrorListener {
}
