/*
 * A bound mutable property reference over one TodayFragment's nutritionalDayResponse. Like the
 * other references to that property, get reads it through the stored receiver and set writes it
 * through the stored receiver. The constructor records the property name and getter signature with
 * the base class.
 */
package fr.quatano.reinbow.ui.home.fragment

import fr.quatano.reinbow.data.model.remote.response.NutritionalDayResponse

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * [TodayFragment].nutritionalDayResponse reference
 */
internal class TodayFragmentMealApiReference : MutablePropertyReference0Impl {
    constructor(owner: TodayFragment) : super(
        owner,
        TodayFragment::class.java,
        "nutritionalDayResponse",
        "getNutritionalDayResponse()Lfr/quatano/reinbow/data/model/remote/response/NutritionalDayResponse;",
        0
    )

    override fun get(): Any? {
        return (receiver as TodayFragment).nutritionalDayResponse
    }

    /**
     * The value must be a non-null NutritionalDayResponse; anything else throws at the cast.
     */
    override fun set(value: Any?) {
        (receiver as TodayFragment).nutritionalDayResponse = value as NutritionalDayResponse
    }
}
