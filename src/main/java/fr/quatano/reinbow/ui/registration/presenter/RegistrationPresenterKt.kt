/*
 * Server error text whose presence makes register() recreate the installation.
 */
@file:JvmName("RegistrationPresenterKt")

package fr.quatano.reinbow.ui.registration.presenter

const val INSTALLATION_HEADER_ERROR = "You must provide a valid \"X-HK-Installation-Id\" header"
