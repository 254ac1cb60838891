package com.brivitra.patientengagement.core.mychartweb

/**
 * Common keys used for querying MyChart web properties.
 */
object MyChartWebQueryParameters {

    /**
     * The action query parameter key.
     */
    const val ACTION_KEY: String = "action"

    /**
     * The custom mode query parameter key.
     */
    const val CUSTOM_MODE_KEY: String = "custommode"

    /**
     * The sub mode query parameter key.
     */
    const val SUB_MODE_KEY: String = "submode"

    /**
     * The mode query parameter key.
     */
    const val MODE_KEY: String = "mode"

    /**
     * The id query parameter key.
     */
    const val ID_KEY: String = "id"

    /**
     * The workflow query parameter key.
     */
    const val WORKFLOW_KEY: String = "workflow"

    /**
     * The source route query parameter key.
     */
    const val SOURCE_ROUTE_KEY: String = "sourceRoute"

    /**
     * The provider id query parameter key.
     */
    const val PROVIDER_ID_KEY: String = "prov"

    /**
     * The provider bio query parameter key.
     */
    const val PROVIDER_BIO_KEY: String = "providerbio"

    /**
     * The allowed reason for visit query parameter key.
     */
    const val ALLOWED_REASON_FOR_VISIT_KEY: String = "rfvId"

    /**
     * The hide reason for visit query parameter key.
     */
    const val HIDE_REASON_FOR_VISIT_KEY: String = "rfvStep"

    /**
     * The ticket id query parameter key.
     */
    const val TICKET_ID_KEY: String = "ticketId"

    /**
     * The scheduling ticket id query parameter key.
     */
    const val SCHEDULING_TICKET_ID_KEY: String = "tktId"

    /**
     * The task id query parameter key.
     */
    const val TASK_ID_KEY: String = "task"

    /**
     * The Eorg id (encrypted org id) query parameter key.
     */
    const val EORGID_KEY: String = "eorgID"

    /**
     * The xorg id (external org id) query parameter key.
     */
    const val XORGID_KEY: String = "xorgid"

    /**
     * The campaign id query parameter key.
     */
    const val CAMPAIGN_ID_KEY: String = "campaignID"

    /**
     * The IED id query parameter key.
     */
    const val IED_KEY: String = "iedID"

    /**
     * The id for the selected reason for visit query parameter key.
     */
    const val REASON_FOR_VISIT_KEY: String = "selRfvId"

    /**
     * The suggested tasks presence query parameter key.
     */
    const val SUGGESTED_TASKS_KEY: String = "suggestedTasks"

    /**
     * The supports mobile banner links query parameter key.
     */
    const val SUPPORTS_MOBILE_BANNER_LINKS_KEY = "supportsmobilebannerlinks"

    /**
     * The appointment count query parameter key.
     */
    const val APPT_COUNT_KEY: String = "apptcount"

    /**
     * The appointment reference ID query parameter key.
     */
    const val APPT_REFERENCE_ID_KEY: String = "refID"

    /**
     * The can direct schedule query parameter key.
     */
    const val CAN_DIRECT_SCHEDULE_KEY: String = "canDirectSchedule"

    /**
     * The external org feature availability query parameter key.
     */
    const val IS_XORG_FEATURE_AVAILABLE_KEY: String = "isXorgFeatureAvailable"

    /**
     * The LTK id query parameter key.
     */
    const val LTK_ID_KEY = "ltkID"

    /**
     * The LTK instant query parameter key.
     */
    const val LTK_INSTANT_KEY: String = "ltkInstant"

    /**
     * The tree id query parameter key.
     */
    const val TREE_ID_KEY: String = "treeid"

    /**
     * The hide tabs query parameter key.
     */
    const val HIDE_TABS: String = "hidetabs"

    /**
     * The status query parameter key.
     */
    const val STATUS_KEY: String = "status"

    /**
     * The skip mobile logout query parameter key.
     */
    const val SKIP_MOBILE_LOGOUT_KEY: String = "skipmobilelogout"

    /**
     * The topic query parameter key.
     */
    const val HM_TOPIC_ID_KEY: String = "topic"

    /**
     * The don't encrypt topic query parameter key.
     */
    const val HM_DONT_ENCRYPT_TOPIC_KEY: String = "dontEncryptTopic"

    /**
     * The now encounter CSN query parameter key.
     */
    const val NOW_ENCOUNTER_CSN: String = "NowEncounterCSN"

    /**
     * The now encounter UCI query parameter key.
     */
    const val NOW_ENCOUNTER_UCI: String = "NowEncounterUCI"

    /**
     * The ecsn query parameter key.
     */
    const val ECSN_KEY: String = "eCSN"

    /**
     * The tickler method query parameter key.
     */
    const val TICKLER_METHOD: String = "ticklerMethod"

    /**
     * The E-visit query parameter key.
     */
    const val IS_EVISIT_KEY: String = "isEVisit"

    /**
     * The medication refill mode query parameter key.
     */
    const val MED_REFILL_MODE_KEY: String = "rx"

    /**
     * The CSN query parameter key.
     */
    const val CSN_KEY: String = "csn"

    /**
     * The is encrypted CSN query parameter key.
     */
    const val CSN_IS_ENCRYPTED_KEY = "IsEncrypted"

    /**
     * The eCheckIn confirm query parameter key.
     */
    const val ECHECKIN_CONFIRM_KEY = "eCheckInConfirm"

    /**
     * The message id query parameter key.
     */
    const val MESSAGE_ID_KEY = "mid"

    /**
     * The dxo id query parameter key.
     */
    const val DXO_ID_KEY = "dxoID"

    /**
     * The MO workflow query parameter key.
     */
    const val MO_WORKFLOW_KEY = "moworkflow"

    /**
     * The selected prescription IDs query parameter key.
     */
    const val PRESCRIPTION_ID_KEY = "selectedPrescriptionIDs"

    /**
     * Boolean value to indicate that the workflow has already completed.
     */
    const val WORKFLOW_COMPLETE_KEY = "workflowcomplete"

    /**
     * The token query parameter key.
     */
    const val TOKEN_KEY = "token"

    /**
     * The context query parameter key.
     */
    const val CONTEXT_KEY = "context"

}
