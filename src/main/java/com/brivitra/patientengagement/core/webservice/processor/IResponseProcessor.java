package com.brivitra.patientengagement.core.webservice.processor;

/** Reads a successful response body into the result object. */
public interface IResponseProcessor<T> {
    T processResponse(byte[] body) throws Exception;
}
