/*
 * Serves as an IDpParser with fixed answers: the type comes from the schema, a missing value
 * becomes NoValue, the show type defaults to "plain", and commands and display texts are empty.
 * createDp is the factory for typed data points. It first resolves a display title, then picks
 * BoolDp, NumericDp, StringDp or EnumDp from the schema type, provided the runtime type of the
 * value matches. Mismatched values, other schema types, colour codes and any exception thrown
 * while building all give null.
 */
package app.dp.schema

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.dp.parser.api.IDpParser
import com.calverex.smart.dp.parser.bean.NoValue
import com.calverex.smart.dp.parser.bean.SchemaExt
import com.calverex.smart.sdk.bean.ProductStandardConfig
import java.util.Locale

class SimpleDpParser(
    private val dpId: String,
    private val value: Any?,
    private val schemaBean: SchemaBean,
    private val functionSchemaBean: ProductStandardConfig.FunctionSchemaBean?,
    private val schemaExt: SchemaExt?,
    private val displays: Map<String, String>
) : IDpParser<Any> {
    override fun getDpId(): String {
        return dpId
    }

    override fun getType(): String {
        return schemaBean.schemaType
    }

    override fun getValue(): Any {
        // A null value is replaced by a fresh NoValue, so callers never get null here.
        return value ?: NoValue()
    }

    override fun getCommands(status: Any): String {
        return ""
    }

    override fun getSchema(): SchemaBean {
        return schemaBean
    }

    override fun getStandardSchema(): ProductStandardConfig.FunctionSchemaBean? {
        return functionSchemaBean
    }

    override fun getDpShowType(): String {
        // Uses the same fallback as the show type passed to the typed data points in createDp.
        return schemaExt?.inputType ?: "plain"
    }

    /**
     * This parser and the two methods after it return empty text, while the typed data points from
     * createDp format their own display text.
     */
    override fun getDisplayStatus(): String {
        return ""
    }

    override fun getDisplayStatusForQuickOp(): String {
        return ""
    }

    override fun getDisplayTitle(): String {
        return ""
    }

    override fun getIconFont(): String? {
        return null
    }

    /**
     * The casts to BaseDp<Any> are unchecked, and because generics are erased they cannot fail at
     * runtime.
     */
    @Suppress("UNCHECKED_CAST")
    fun createDp(): BaseDp<Any>? {
        try {
            // A schema code of "Switch_1" gives the key "quickop_dp_switch_1". Unlike the unit key
            // in NumericDp, it has no "_unit" suffix.
            val quickOpKey = ("quickop_dp_" + schemaBean.code).lowercase(Locale.ROOT)
            // Display title by dp id first, then by the quick-op key, else the schema name
            var title = displays[dpId]
            // Empty entries count as missing, so {"1": "", "quickop_dp_switch_1": "Lamp"} for dp
            // "1" yields "Lamp".
            if (title == null || title.length <= 0) {
                title = displays[quickOpKey]
            }
            val dpName = if (title == null || title.length == 0) schemaBean.name else title
            val showType = schemaExt?.inputType ?: "plain"
            // Each branch accepts one runtime type only. For example, a "value" schema whose value
            // is a Long or Double falls through to the final null.
            when (schemaBean.schemaType) {
                "bool" -> {
                    if (value is Boolean) return BoolDp(
                        dpId,
                        value,
                        dpName,
                        showType,
                        schemaBean,
                        functionSchemaBean,
                        displays
                    ) as BaseDp<Any>
                }

                "value" -> {
                    if (value is Int) return NumericDp(
                        dpId,
                        value,
                        dpName,
                        showType,
                        schemaBean,
                        functionSchemaBean,
                        displays
                    ) as BaseDp<Any>
                }

                "string" -> {
                    if (value !is String) return null
                    // The product standard code, when present, takes precedence over the device
                    // schema code when detecting colour data points.
                    val dpCode =
                        if (functionSchemaBean != null && functionSchemaBean.standardCode != null) functionSchemaBean.standardCode else schemaBean.code
                    if (dpCode == "colour_data" || dpCode == "colour_data_v2") {
                        if (functionSchemaBean != null) {
                            // The only difference between the two colour codes is this flag.
                            val isV2 = "colour_data_v2" == dpCode
                            // The colour dp is built but not handed out; colour DPs yield null
                            ColourDp(
                                dpId,
                                value,
                                dpName,
                                showType,
                                schemaBean,
                                functionSchemaBean,
                                isV2
                            )
                        }
                        return null
                    }

                    // Any other string code becomes a plain StringDp, which is not given the
                    // display texts.
                    return StringDp(
                        dpId,
                        value,
                        dpName,
                        showType,
                        schemaBean,
                        functionSchemaBean
                    ) as BaseDp<Any>
                }

                "enum" -> {
                    if (value is String) return EnumDp(
                        dpId,
                        value,
                        dpName,
                        showType,
                        schemaBean,
                        functionSchemaBean,
                        displays
                    ) as BaseDp<Any>
                }

                else -> {}
            }
            // Reached for schema types other than the four handled, and for values of the wrong
            // type in the bool, value and enum branches.
            return null
        } catch (e: Exception) {
            // Any failure while building, such as NumericDp failing to parse its schema property,
            // is logged under "SimpleDp" and turned into a null result.
            L.e("SimpleDp", e.message)
            e.printStackTrace()
            return null
        }
    }
}
