package fr.quatano.reinbow.ui.recette.fragment
