package fr.quatano.reinbow.data.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Paging info from the "pagination" block. currentPage is a var, so it can be changed after
 * parsing; the other fields cannot.
 */
data class Pagination(
        @Expose
        @SerializedName("total")
        val total: Int,

        @Expose
        @SerializedName("count")
        val count: Int,

        @Expose
        @SerializedName("per_page")
        val perPage: Int,

        @Expose
        @SerializedName("current_page")
        var currentPage: Int,

        @Expose
        @SerializedName("total_pages")
        val totalPage: Int,

        @Expose
        @SerializedName("links")
        val link: LinkStructure
)
