/*
 * Converts between JSON and ServiceAreaDTO.AreaDTO, which holds a "type" string and "coordinates"
 * as arrays nested three deep with numbers inside. Both fields are nullable, and neither is
 * checked, so absent keys and explicit nulls give null fields instead of exceptions. fromJson
 * matches keys through the options table and delegates each value to a field adapter. toJson
 * always names both keys, and how a null field ends up in the output depends on the writer's
 * serializeNulls setting.
 */
package com.selrotia.user.data.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ServiceAreaDTO_AreaDTOJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ServiceAreaDTO.AreaDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "coordinates")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")
  /**
   * Reads a shape such as [[[1.0,2.0],[3.0,4.0]]]. Double::class.javaObjectType gives the boxed
   * type, which a generic List element needs.
   */
  private val nullableListOfListOfListOfDoubleAdapter: JsonAdapter<List<List<List<Double>>>> =
            moshi.adapter(Types.newParameterizedType(
			    List::class.java,
			    Types.newParameterizedType(
        		    List::class.java,
		        	Types.newParameterizedType(List::class.java, Double::class.javaObjectType)
  
			)
		), emptySet(), "coordinates")

    override fun toString(): String = "GeneratedJsonAdapter(ServiceAreaDTO.AreaDTO)"

    override fun fromJson(reader: JsonReader): ServiceAreaDTO.AreaDTO {
        var type: String? = null
        var coordinates: List<List<List<Double>>>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null value and a missing key both leave type null, and the two cases can't be
                // told apart after parsing.
                0 -> type =
                        nullableStringAdapter.fromJson(reader) 
                1 -> coordinates =
                        nullableListOfListOfListOfDoubleAdapter.fromJson(reader) 
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No required-field checks run here, so an empty object {} gives an AreaDTO with both
        // fields null.
        return ServiceAreaDTO.AreaDTO(
                type = type,
                coordinates = coordinates
        )
    }

    override fun toJson(writer: JsonWriter, value: ServiceAreaDTO.AreaDTO?) {
        // The field values may be null, but the AreaDTO itself may not.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("coordinates")
        nullableListOfListOfListOfDoubleAdapter.toJson(writer, value.coordinates)
        writer.endObject()
    }
}
