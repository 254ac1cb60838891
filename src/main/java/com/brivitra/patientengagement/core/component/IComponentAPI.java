package com.brivitra.patientengagement.core.component;

/** Marker for the APIs a component registers with the {@link ComponentAPIProvider}. */
public interface IComponentAPI {
}
