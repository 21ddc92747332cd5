/*
 * One callback type for Volley String responses and request errors.
 */
package com.bradevik.shopmarket.volley;

import com.android.volley.Response;

public interface  VolleyListener  extends Response.Listener<String>, Response.ErrorListener{
}
