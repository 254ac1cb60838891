# Applies the find-a-doctor bodies to the CareRepository stubs (run when the file is back in the tree).
p='/work/main/src/main/java/edu/ralritor/mobile/data/repository/CareRepository.kt'; s=open(p).read()
M='edu.ralritor.mobile.data.mapper.'
rep={
'    override fun fetchDoctors(providerSearchParam: ProviderSearchParam): Single<*> = unsupported("fetchDoctors")':
'    override fun fetchDoctors(providerSearchParam: ProviderSearchParam): Single<*> =\n        authorized { api.getProviders(%sProviderSearchParamMapper().toProviderSearchParamEntity(providerSearchParam), it) }\n            .map { %sProviderSearchMapper().toProviderSearchResult(it) }' % (M,M),
'    override fun saveFavoriteInfo(favoriteInfo: FavoriteInfo): Completable = unsupportedCompletable("saveFavoriteInfo")':
'    override fun saveFavoriteInfo(favoriteInfo: FavoriteInfo): Completable = Completable.fromAction {\n        // The saved list replaces the user\'s earlier one.\n        edu.ralritor.mobile.app.RushApplication.defaultConfig.userId?.let { db.favoriteInfoDao().deleteByUserId(it) }\n        db.favoriteInfoDao().insertAll(%sFavoriteInfoMapper().toFavoriteInfoEntities(favoriteInfo))\n    }' % M,
'    override fun submitAppointmentInfo(appointmentInfo: AppointmentInfo): Single<*> = unsupported("submitAppointmentInfo")':
'    override fun submitAppointmentInfo(appointmentInfo: AppointmentInfo): Single<*> =\n        authorized { api.bookAppointment(%sAppointmentInfoMapper().toEntity(appointmentInfo), it) }\n            .map { %sBookedAppointmentInfoMapper().toDomain(it) }' % (M,M),
'    override fun submitSchedule(scheduleParam: ScheduleParam): Single<*> = unsupported("submitSchedule")':
'    override fun submitSchedule(scheduleParam: ScheduleParam): Single<*> =\n        authorized { api.getDoctorSchedule(%sScheduleParamMapper().toScheduleParamEntity(scheduleParam), it) }\n            .map { %sScheduleMapper().toSchedule(it) }' % (M,M),
'    override fun submitSearch(searchParam: DoctorSearchParam): Single<*> = unsupported("submitSearch")':
'    override fun submitSearch(searchParam: DoctorSearchParam): Single<*> =\n        authorized { headers ->\n            if (searchParam.maxResult > 0) api.getAllDoctors(headers, practitionerQuery(searchParam), searchParam.maxResult)\n            else api.getDoctors(headers, practitionerQuery(searchParam), searchParam.offset)\n        }.map { %sDoctorSearchMapper().toDoctorSearch(it) }' % M,
}
n=0
for a,b in rep.items():
    if a in s: s=s.replace(a,b); n+=1
    else: print("not found (already done or changed):", a[:70])
if 'fun practitionerQuery' not in s: print("WARNING: find-a-doctor block missing")
open(p,'w').write(s); print("applied", n)
