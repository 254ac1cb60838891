package epic.mychart.android.library.healthlinks

import android.content.Context
import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.records.BloodGlucoseRecord
import androidx.health.connect.client.records.BloodPressureRecord
import androidx.health.connect.client.records.BodyTemperatureRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.OxygenSaturationRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.Vo2MaxRecord
import androidx.health.connect.client.records.WeightRecord
import epic.mychart.android.library.R
import epic.mychart.android.library.trackmyhealth.FlowsheetReadingExternalSource
import java.util.Date
import kotlin.reflect.KClass

/**
 * The flowsheet row types the external health data sources can fill, and for each one how Google Fit
 * and Health Connect hold the data: the Google Fit data type, scope and value type, the Health Connect
 * record class and daily aggregate, the unit and the name shown for the row.
 */
object GoogleFitUtils {

    const val ROW_WEIGHT = 32001
    const val ROW_STEPS = 32003
    const val ROW_HEART_RATE = 32004
    const val ROW_BODY_TEMPERATURE = 32005
    const val ROW_OXYGEN_SATURATION = 32006
    const val ROW_SYSTOLIC = 32007
    const val ROW_DIASTOLIC = 32008
    const val ROW_BLOOD_GLUCOSE = 32012
    const val ROW_VO2_MAX = 32069
    const val ROW_BLOOD_PRESSURE = 32105

    private class RowType(
        val category: String,
        val valueType: GoogleFitValueType,
        val isRange: Boolean,
        val scope: GoogleFitScope,
        val recordClass: KClass<out Record>,
        val dailyAggregate: AggregateMetric<*>?,
        val unit: FlowsheetReadingUnit,
        val nameId: Int,
    )

    private val rowTypes: Map<Int, RowType> = mapOf(
        ROW_WEIGHT to RowType("com.google.weight", GoogleFitValueType.FLOAT_POINT_VALUE, false, GoogleFitScope.BODY,
            WeightRecord::class, null, FlowsheetReadingUnit.Kilograms, R.string.wp_health_links_row_weight),
        ROW_STEPS to RowType("com.google.step_count.delta", GoogleFitValueType.INTEGER_VALUE, true, GoogleFitScope.ACTIVITY,
            StepsRecord::class, StepsRecord.COUNT_TOTAL, FlowsheetReadingUnit.Steps, R.string.wp_health_links_row_steps),
        ROW_HEART_RATE to RowType("com.google.heart_rate.bpm", GoogleFitValueType.FLOAT_POINT_VALUE, false, GoogleFitScope.HEART_RATE,
            HeartRateRecord::class, null, FlowsheetReadingUnit.BeatsPerMinute, R.string.wp_health_links_row_heart_rate),
        ROW_BODY_TEMPERATURE to RowType("com.google.body.temperature", GoogleFitValueType.FLOAT_POINT_VALUE, false, GoogleFitScope.BODY_TEMPERATURE,
            BodyTemperatureRecord::class, null, FlowsheetReadingUnit.Celsius, R.string.wp_health_links_row_body_temperature),
        ROW_OXYGEN_SATURATION to RowType("com.google.oxygen_saturation", GoogleFitValueType.FLOAT_POINT_VALUE, false, GoogleFitScope.OXYGEN_SATURATION,
            OxygenSaturationRecord::class, null, FlowsheetReadingUnit.Percent, R.string.wp_health_links_row_oxygen_saturation),
        ROW_SYSTOLIC to RowType("com.google.blood_pressure", GoogleFitValueType.FLOAT_POINT_VALUE, false, GoogleFitScope.BLOOD_PRESSURE,
            BloodPressureRecord::class, null, FlowsheetReadingUnit.MillimetersOfMercury, R.string.wp_health_links_row_systolic),
        ROW_DIASTOLIC to RowType("com.google.blood_pressure", GoogleFitValueType.FLOAT_POINT_VALUE, false, GoogleFitScope.BLOOD_PRESSURE,
            BloodPressureRecord::class, null, FlowsheetReadingUnit.MillimetersOfMercury, R.string.wp_health_links_row_diastolic),
        ROW_BLOOD_PRESSURE to RowType("com.google.blood_pressure", GoogleFitValueType.FLOAT_POINT_VALUE, false, GoogleFitScope.BLOOD_PRESSURE,
            BloodPressureRecord::class, null, FlowsheetReadingUnit.MillimetersOfMercury, R.string.wp_health_links_row_blood_pressure),
        ROW_BLOOD_GLUCOSE to RowType("com.google.blood_glucose", GoogleFitValueType.FLOAT_POINT_VALUE, false, GoogleFitScope.BLOOD_GLUCOSE,
            BloodGlucoseRecord::class, null, FlowsheetReadingUnit.MilligramsPerDeciliter, R.string.wp_health_links_row_blood_glucose),
        ROW_VO2_MAX to RowType("com.google.vo2max", GoogleFitValueType.FLOAT_POINT_VALUE, false, GoogleFitScope.ACTIVITY,
            Vo2MaxRecord::class, null, FlowsheetReadingUnit.MillilitersPerKilogramPerMinute, R.string.wp_health_links_row_vo2_max),
    )

    /** The Health Connect record class that holds the row's data, or null for a row Health Connect cannot fill. */
    @JvmStatic
    fun getRecordClass(rowType: Int): KClass<out Record>? = rowTypes[rowType]?.recordClass

    /** The Health Connect aggregate of a row whose readings are daily totals (steps), else null. */
    @JvmStatic
    fun getDailyAggregateMetric(rowType: Int): AggregateMetric<*>? = rowTypes[rowType]?.dailyAggregate

    /** Rows are listed by their display name. */
    @JvmStatic
    fun getMetricSortKey(rowType: Int, context: Context): String = getRowDisplayName(rowType, context)

    @JvmStatic
    fun getRowDisplayName(rowType: Int, context: Context): String =
        rowTypes[rowType]?.let { context.getString(it.nameId) } ?: ""

    /** The icon of a supported row; 0 for a row this app cannot show. */
    @JvmStatic
    fun getRowIcon(rowType: Int): Int = if (rowTypes.containsKey(rowType)) R.drawable.wp_health_connect_device else 0

    @JvmStatic
    fun getGoogleFitScope(rowType: Int): GoogleFitScope? = rowTypes[rowType]?.scope

    /** The Google Fit data type of the row; rows of one data type (blood pressure) share it. */
    @JvmStatic
    fun getCategory(rowType: Int): String = rowTypes[rowType]?.category ?: rowType.toString()

    @JvmStatic
    fun getValueType(rowType: Int): GoogleFitValueType? = rowTypes[rowType]?.valueType

    /** Whether the row's Google Fit points cover a time range (deltas) and are summed per instant. */
    @JvmStatic
    fun isRangeType(rowType: Int): Boolean = rowTypes[rowType]?.isRange ?: false

    /**
     * The unit the readings of the row are sent in: the portal's unit for the row when it names one
     * this app knows, else the row's own unit.
     */
    @JvmStatic
    fun getUnit(rowType: Int, unitName: String?, source: FlowsheetReadingExternalSource?): FlowsheetReadingUnit =
        FlowsheetReadingUnit.fromName(unitName) ?: rowTypes[rowType]?.unit ?: FlowsheetReadingUnit.None

    /**
     * Converts a value from the source's unit (kilograms, degrees Celsius, mg/dL, fraction for
     * oxygen saturation in Google Fit) to the unit the row is sent in.
     */
    @JvmStatic
    fun convertValue(rowType: Int, value: Double, unit: FlowsheetReadingUnit?): Double = when (unit) {
        FlowsheetReadingUnit.Pounds -> value * 2.20462262185
        FlowsheetReadingUnit.Fahrenheit -> value * 9.0 / 5.0 + 32.0
        FlowsheetReadingUnit.MillimolesPerLiter -> value / 18.0182
        FlowsheetReadingUnit.Percent -> if (rowType == ROW_OXYGEN_SATURATION && value <= 1.0) value * 100.0 else value
        else -> value
    }

    /**
     * The Google Fit REST URL of the merged data set of the row between the two times, continued at
     * the page token when one is given; empty for a row Google Fit cannot fill.
     */
    @JvmStatic
    fun buildRequestUrl(rowType: Int, startTime: Date, endTime: Date, pageToken: String?): String {
        val row = rowTypes[rowType] ?: return ""
        val dataSource = "derived:" + row.category + ":com.google.android.gms:merged"
        val url = StringBuilder("https://www.googleapis.com/fitness/v1/users/me/dataSources/")
            .append(dataSource)
            .append("/datasets/")
            .append(startTime.time * 1_000_000L)
            .append('-')
            .append(endTime.time * 1_000_000L)
        if (!pageToken.isNullOrBlank()) {
            url.append("?pageToken=").append(pageToken)
        }
        return url.toString()
    }

    /**
     * The text of a sync error code: 1 a permission was revoked, 2 the data could not be read,
     * 3 the connection failed; anything else the generic text.
     */
    @JvmStatic
    fun getErrorDescription(errorCode: Int?, context: Context): String = context.getString(
        when (errorCode) {
            1 -> R.string.wp_health_links_error_permission_revoked
            2 -> R.string.wp_health_links_error_read_failed
            3 -> R.string.wp_health_links_error_connection
            else -> R.string.wp_health_links_error_generic
        }
    )
}
