package fr.quatano.reinbow.ui.recette.adapter
