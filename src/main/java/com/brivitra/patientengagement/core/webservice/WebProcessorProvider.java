/*
 * Maps request and response format values to newly created processor instances that a WebService
 * can be given.
 */
package com.brivitra.patientengagement.core.webservice;

import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.processor.GetRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.IRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.IResponseProcessor;
import com.brivitra.patientengagement.core.webservice.processor.JsonRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.MyChartJsonResponseProcessor;
import com.brivitra.patientengagement.core.webservice.processor.RawResponseProcessor;

/** Picks the request and response processors for a format. */
public final class WebProcessorProvider {

    private WebProcessorProvider() {
    }

    /**
     * Only Get yields a GET with query parameters; JSON, and null too, give a JSON POST.
     */
    public static IRequestProcessor getRequestProcessor(RequestFormat format) {
        return format == RequestFormat.Get ? new GetRequestProcessor() : new JsonRequestProcessor();
    }

    /**
     * Passes a null context to the three-argument form.
     */
    public static <T> IResponseProcessor<T> getResponseProcessor(ResponseFormat format, Class<T> responseClass) {
        return getResponseProcessor(format, responseClass, null);
    }

    /**
     * Raw gives a byte[] processor cast unchecked to T, so callers must ask for byte[] with Raw.
     * Every other format, null included, gives the JSON reader for responseClass, which holds the
     * context.
     */
    @SuppressWarnings("unchecked")
    public static <T> IResponseProcessor<T> getResponseProcessor(ResponseFormat format, Class<T> responseClass, Object context) {
        if (format == ResponseFormat.Raw) {
            return (IResponseProcessor<T>) new RawResponseProcessor();
        }
        return new MyChartJsonResponseProcessor<>(responseClass, context);
    }
}
