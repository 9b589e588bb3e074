/*
 * Gson maps the JSON keys named in @SerializedName onto these properties, so short_description
 * fills shortDescription.
 */
package fr.quatano.reinbow.data.model.entity

import com.google.gson.annotations.SerializedName

data class Article(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("short_description")
    val shortDescription: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("date")
    val date: String
)
