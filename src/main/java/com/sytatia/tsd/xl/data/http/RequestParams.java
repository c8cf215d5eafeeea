/*
 * Holds one request's URL, built by appending the given path to Conf.API, plus empty form
 * parameters and an empty JSON body map.
 */
package com.sytatia.tsd.xl.data.http;

import com.lzy.okgo.model.HttpParams;
import com.sytatia.tsd.xl.Conf;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class RequestParams {

    String url;
    HttpParams params;
    Map<String, Object> jsonParams;

    public RequestParams(String posUrl) {
        this.url = Conf.API.concat(posUrl);
        this.params = new HttpParams();
        this.jsonParams = new HashMap<>();
    }
}
