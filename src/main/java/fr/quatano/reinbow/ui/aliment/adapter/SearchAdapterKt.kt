package fr.quatano.reinbow.ui.aliment.adapter
