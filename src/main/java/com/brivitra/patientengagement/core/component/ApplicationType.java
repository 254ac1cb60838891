/*
 * Enumerates application types; exactly one constant is declared.
 */
package com.brivitra.patientengagement.core.component;

public enum ApplicationType {
    MyChart
}
