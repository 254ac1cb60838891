package edu.ralritor.mobile.domain.model.bluebutton

/**
 * One page of the explanation-of-benefit bundle: its entries, its paging links and the total
 * number of records the server reports.
 */
data class EobAttributes(
    val entries: List<EntryAttributes>?,
    val links: List<EobLink>?,
    val totalRecords: Int
)
