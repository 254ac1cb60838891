package com.brivitra.patientengagement.core.webservice.processor;

import com.brivitra.patientengagement.core.utilities.GsonUtil;

import java.nio.charset.StandardCharsets;

/** Reads a JSON body into the given class; the context it was asked for stays with the call. */
public class MyChartJsonResponseProcessor<T> implements IResponseProcessor<T> {
    private final Class<T> responseClass;
    private final Object context;

    public MyChartJsonResponseProcessor(Class<T> responseClass) {
        this(responseClass, null);
    }

    public MyChartJsonResponseProcessor(Class<T> responseClass, Object context) {
        this.responseClass = responseClass;
        this.context = context;
    }

    public Object getContext() {
        return context;
    }

    @Override
    public T processResponse(byte[] body) {
        String json = new String(body, StandardCharsets.UTF_8);
        return GsonUtil.getGson(responseClass).fromJson(json, responseClass);
    }
}
