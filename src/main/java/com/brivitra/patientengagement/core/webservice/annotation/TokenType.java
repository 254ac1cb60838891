package com.brivitra.patientengagement.core.webservice.annotation;

/** The kinds of token a user or device holds for authorising requests. */
public enum TokenType {
    MyChart("MyChart"),
    PreloginCovidStatus("PreloginCovidStatus");

    private final String value;

    TokenType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The token type with this value, or null. */
    public static TokenType fromValue(String value) {
        for (TokenType type : values()) {
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
