package com.brivitra.patientengagement.core.webservice.annotation;

/** Which of the organisation's service addresses a request goes to. */
public enum UrlType {
    MyChart,
    Interconnect
}
