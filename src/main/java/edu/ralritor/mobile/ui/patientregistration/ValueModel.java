/*
 * Immutable holder for one int, exposed both as a public field and through a getter.
 */
package edu.ralritor.mobile.ui.patientregistration;

public final class ValueModel {
  public final int value;

  public ValueModel(int value) {

    this.value = value;
  }

  public final int getValue() {
    return value;
  }
}
