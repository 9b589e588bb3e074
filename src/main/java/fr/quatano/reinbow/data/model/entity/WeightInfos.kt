package fr.quatano.reinbow.data.model.entity

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Weights in kg and the dialysis start date (yyyy-MM-dd). The property names are the JSON keys
 * and the columns of the user table.
 */
@Parcelize
data class WeightInfos(
    var dry_weight: Double? = null,
    var weight_one_month_ago: Double? = null,
    var weight_six_months_ago: Double? = null,
    var weight_one_year_ago: Double? = null,
    var dialysis_date: String? = null
) : Parcelable
