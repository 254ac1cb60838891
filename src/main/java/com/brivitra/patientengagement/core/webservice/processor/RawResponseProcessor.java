package com.brivitra.patientengagement.core.webservice.processor;

/** Hands back the body bytes unchanged. */
public class RawResponseProcessor implements IResponseProcessor<byte[]> {
    @Override
    public byte[] processResponse(byte[] body) {
        return body;
    }
}
