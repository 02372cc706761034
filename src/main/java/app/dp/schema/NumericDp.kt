/*
 * Wraps a numeric "value" data point: the schema's property JSON is parsed once into a value
 * schema that supplies min, max, step and scale. The unit is settled in the constructor from the
 * display texts, or from that schema if they have none. Commands go out as a one-key JSON object
 * keyed by the dp id. Display text is either a percentage of the min..max range or the value
 * shifted by the scale, with the unit appended.
 */
package app.dp.schema

import app.dp.util.PercentUtil
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.android.device.bean.ValueSchemaBean
import com.calverex.smart.dp.parser.api.INumDp
import com.calverex.smart.sdk.bean.ProductStandardConfig
import java.util.Locale
import kotlin.math.pow
import org.json.JSONException

class NumericDp(
    dpId: String,
    current: Int,
    name: String,
    showType: String,
    schema: SchemaBean,
    functionSchemaBean: ProductStandardConfig.FunctionSchemaBean?,
    displays: Map<String, String>
) :
    BaseDp<Number>(
        dpId,
        current,
        name,
        "value",
        showType,
        schema,
        functionSchemaBean
    ), INumDp {
    /**
     * Parsed during construction, so malformed property JSON makes the constructor throw.
     * SimpleDpParser.createDp catches that and returns null.
     */
    private val valueSchema: ValueSchemaBean = JSONObject.parseObject(
        schema.property,
        ValueSchemaBean::class.java
    )
    private val unit: String

    init {
        // A unit from the display texts overrides the schema's own unit
        val originUnit = valueSchema.unit ?: ""
        // Keys are lowercased, so a code of "Bright_Value" looks up "quickop_dp_bright_value_unit"
        // first and then "dp_bright_value_unit".
        val newUnit = displays[buildUnitKey(schema.code, "quickop_dp_")]
            ?: displays[buildUnitKey(schema.code, "dp_")]
        // Any entry found replaces the schema unit, even one with no text.
        unit = (if (newUnit != null) newUnit else originUnit)
    }

    fun buildUnitKey(schemaCode: String, prefix: String): String {
        return (prefix + schemaCode + "_unit").lowercase(
            Locale.ROOT
        )
    }

    override fun getMax(): Int {
        return valueSchema.max
    }

    override fun getMin(): Int {
        return valueSchema.min
    }

    override fun getStep(): Int {
        return valueSchema.step
    }

    override fun getScale(): Int {
        return valueSchema.scale
    }

    override fun getUnit(): String {
        return unit
    }

    @Throws(JSONException::class)
    override fun getCommands(status: Number): String {
        // Non-integer numbers are truncated toward zero before sending, so 12.7 is sent as 12.
        return toJsonCommand(status.toInt())
    }

    override fun getDisplayStatus(): String {
        return formatDisplayValue()
    }

    override fun getDisplayStatusForQuickOp(): String {
        return formatDisplayValue()
    }

    @Throws(JSONException::class)
    fun toJsonCommand(status: Int): String {
        val jsonObject = org.json.JSONObject()
        // For example, dpId "2" with status 50 gives {"2":50}.
        jsonObject.put(dpId, status)
        return jsonObject.toString()
    }

    fun formatDisplayValue(): String {
        val intValue = value.toInt()
        return if ("percent" == dpShowType) {
            // Both percent show types ignore scale and unit and depend only on PercentUtil's
            // mapping over min..max.
            PercentUtil.valueToPercent(intValue, min, max).toString() + "%"
        } else if ("percent1" == dpShowType) {
            PercentUtil.valueToPercent1(intValue, min, max).toString() + "%"
        } else {
            if (scale > 0) {
                // For example, value 235 with scale 1 prints 235 / 10 as "23.5" plus the unit.
                // String.format without a locale uses the default locale's decimal separator.
                String.format(
                    "%." + scale + "f",
                    intValue / 10.0.pow(scale.toDouble())
                ) + unit
            } else intValue.toString() + unit
        }
    }
}
