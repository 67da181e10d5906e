/*
 * Reads reply bodies with org.json. Each method parses the body again, and none of them throws;
 * each falls back to a default when the body is not a JSON object.
 */
package com.quanobex.collect.modelmanager;

import com.quanobex.collect.object.PostRouteObj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the route server's replies: {"status":"success"|"error","message":"...","data":[routes]}.
 */
public class ParseJsonUtil {

    public static boolean isSuccess(String response) {
        try {
            // optString gives "" for a missing status, so no status, or any status other than
            // exactly "success", counts as failure.
            return "success".equals(new JSONObject(response).optString("status"));
        } catch (JSONException e) {
            return false;
        }
    }

    public static String getMessage(String response) {
        try {
            return new JSONObject(response).optString("message");
        } catch (JSONException e) {
            // A body that is not JSON is returned whole, so the caller can still show it.
            return response;
        }
    }

    public static ArrayList<PostRouteObj> parsePostRouteHistory(String response) {
        ArrayList<PostRouteObj> list = new ArrayList<>();
        try {
            // If data is missing or not an array, the list stays empty; if an item is not an
            // object, parsing stops there and the routes read before it are returned. userId is
            // not read, so parsed routes have a null userId.
            JSONArray data = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                PostRouteObj obj = new PostRouteObj();
                obj.setId(item.optString("id"));
                obj.setStartLocation(item.optString("startLocation"));
                obj.setEndLocation(item.optString("endLocation"));
                obj.setStartDate(item.optString("startDate"));
                obj.setPhone(item.optString("phone"));
                list.add(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
