/*
 * Describes a web call set up piece by piece. The setters and chainable adders gather a URL,
 * headers, parameters, processors and listeners, and run() then performs the call.
 */
package com.brivitra.patientengagement.core.webservice;

import com.brivitra.patientengagement.core.webservice.processor.IRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.IResponseProcessor;

/** A web service call that is set up step by step and then run. */
public interface IWebService<T> {

    void setUrl(String url);

    String getUrl();

    String getUserAgent();

    void setUserAgent(String userAgent);

    void setAuthorization(String authorization);

    IWebService<T> addHeader(String name, String value);

    IWebService<T> addParameter(String name, Object value);

    IWebService<T> setRequestProcessor(IRequestProcessor requestProcessor);

    IWebService<T> setResponseProcessor(IResponseProcessor<T> responseProcessor);

    IWebService<T> setCompleteListener(OnWebServiceCompleteListener<T> listener);

    IWebService<T> setErrorListener(OnWebServiceErrorListener listener);

    /**
     * Uses the values set before it and passes the outcome to the complete or error listener.
     */
    void run();
}
