    // ---- symptom checker (v4/hn on the gateway) ----
    override fun requestSymptomCheck(request: AnatomicListParam): Single<*> =
        authorized { api.getSCAnatomicDetailsList(it, anatomicQuery(request)) }
            .map { list -> list.map { SCAnatomicDetailsListMapper().mapAnatomicDetailsList(it) } }
    override fun startSymptomCheck(request: AnatomicListParam): Single<*> =
        authorized { api.getSCCarePoints(it, anatomicQuery(request)) }
            .map { list -> list.map { SCCalculateCarePointsMapper().mapCarePoints(it) } }
    override fun submitSymptomCheck(request: AnatomicListParam): Single<*> =
        authorized { api.getSCTellUsMoreQuestions(request.primaryConceptId ?: "", it, anatomicQuery(request)) }
            .map { SCTellUsMoreQuestionsMapper().mapTellUsMoreQuestions(it) }
    override fun recordSymptomCheck(request: AnatomicListParam): Single<*> =
        authorized { api.getSCTriageScore("v4/hn/TriageScore", it, anatomicQuery(request)) }
            .map { list -> list.map { SCCalculateTriageScoreMapper().mapTriageScore(it) } }
    override fun findSymptoms(request: AnatomicListParam): Single<*> =
        authorized { api.getSCSpecialtyList("v4/hn/SpecialtyList", it, anatomicQuery(request)) }
            .map { list -> list.map { SCSpecialtyListMapper().mapSpecialty(it) } }
    // ---- chat bot (served by the gateway stand-in under v3/directline) ----
    private fun chatBotConversationsUrl(): String = BuildConfig.GATEWAY_URL + "v3/directline/conversations"
    override fun fetchDetails(): Single<*> =
        authorized { api.getChatBotConversationsID(chatBotConversationsUrl(), it) }.map { ChatBotConversationsIdMapper().mapConversationsId(it) }
    override fun fetchByName(name: String): Single<*> =
        authorized { api.getChatBotConversationsInfo(chatBotConversationsUrl() + "/" + name + "/activities", it) }.map { ChatBotConversationsMapper().mapConversations(it) }
    override fun postChatBot(conversationId: String, request: ChatBotConversationsPostData): Single<*> =
        authorized { api.getChatBotSecondConversationsID(request, chatBotConversationsUrl() + "/" + conversationId + "/activities", it) }
            .map { ChatBotSecondConversationsIdMapper().mapSecondConversationsId(it) }
    override fun submitCareTeam(request: CareTeamMemberParam): Single<*> = authorized { api.getCareTeamMembers(request, it) }
    // ---- care finder (v1/ondemand) ----
    override fun fetchVisitOptions(): Single<SymptomsList> = authorized { api.getAllSymptomsDetails(it) }.map { SymptomsMapper().toSymptoms(it) }
    override fun fetchConditionsTreated(symptomId: Int): Single<SymptomConditions> =
        authorized { api.getSymptomConditions(symptomId, it) }.map { SymptomConditionsMapper().toSymptomConditions(it) }
    override fun fetchByIndex(index: Int): Single<*> = authorized { api.getVisitOptions(index, it) }.map { VisitOptionsMapper().toVisitOptions(it) }
    override fun fetchSymptoms(): Single<CareCenterList> = authorized { api.getServices(it) }.map { CareCenterMapper().toCareCenters(it) }
    override fun getQuestions(serviceId: String): Single<CareCenterList> =
        authorized { api.getServicesDetails(serviceId, it) }.map { CareCenterMapper().toCareCenters(it) }
    override fun getServices(): Single<ConditionsTreatedList> =
        authorized { api.getConditionsCompareOptions(it) }.map { ConditionsTreatedMapper().toConditionsTreated(it) }
    override fun fetchCompareCareOptions(): Single<CompareCareOptions> =
        authorized { api.getCompareCareOptions(it) }.map { CompareCareOptionsMapper().toCompareCareOptions(it) }
    override fun fetchServices(): Single<*> = authorized { api.getSpecialitiesSettings(it) }.map { SpecialitiesMapper().toSpecialities(it) }
