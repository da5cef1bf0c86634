package com.valbedex.arnage.common;

import org.json.JSONArray;

/** Receives the result of a script call. */
public interface JSResultCallback
{
	void onResult(JSONArray result);
}
