package com.brivitra.patientengagement.core.search;

import java.util.ArrayList;

/** An item a list search can match: the terms a query is compared against. */
public interface ISearchable {

    ArrayList<String> getSearchTerms();
}
