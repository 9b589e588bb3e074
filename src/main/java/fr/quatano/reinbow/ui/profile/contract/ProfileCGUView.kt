/*
 * Marker view for the CGU screen, adding nothing beyond BaseView.
 */
package fr.quatano.reinbow.ui.profile.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface ProfileCGUView : BaseView
