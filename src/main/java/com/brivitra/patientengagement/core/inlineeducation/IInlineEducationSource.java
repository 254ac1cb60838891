package com.brivitra.patientengagement.core.inlineeducation;

/**
 * An item that can show education about itself: the kind of education, the ID the portal knows the
 * item by, and the term to look the education up by.
 */
public interface IInlineEducationSource {
    InlineEducationContextProvider.InlineEducationType getInlineEducationContext();

    String getInlineEducationContextID();

    String getInlineEducationSearchTerm();

    boolean hasEducationSource();
}
