/*
 * Fixed screen labels, mostly in French, in the string form that onAnalyticsForScreenTracking
 * takes as screenName. Each value is distinct. Most values are complete names, but four end in ":
 * " and so only read fully once more text follows them. Registration is covered by nine numbered
 * step labels.
 */
package fr.quatano.reinbow.data.util

object FirebaseAnalyticsScreens {

    // SCREEN TRACKING ATTRIBUTE
    const val SCREEN_LOGIN = "Login"
    const val SCREEN_HOME = "Home"
    /**
     * This label and several others contain non-ASCII characters. The source must stay UTF-8
     * encoded to keep them intact.
     */
    const val SCREEN_FORGOT_PASSWORD = "MDP oublié"
    /**
     * The nine step labels share one pattern and differ only in the final digit, 1 through 9.
     */
    const val SCREEN_REGISTRATION_STEP1 = "Inscription : étape 1"
    const val SCREEN_REGISTRATION_STEP2 = "Inscription : étape 2"
    const val SCREEN_REGISTRATION_STEP3 = "Inscription : étape 3"
    const val SCREEN_REGISTRATION_STEP4 = "Inscription : étape 4"
    const val SCREEN_REGISTRATION_STEP5 = "Inscription : étape 5"
    const val SCREEN_REGISTRATION_STEP6 = "Inscription : étape 6"
    const val SCREEN_REGISTRATION_STEP7 = "Inscription : étape 7"
    const val SCREEN_REGISTRATION_STEP8 = "Inscription : étape 8"
    const val SCREEN_REGISTRATION_STEP9 = "Inscription : étape 9"
    const val SCREEN_PROFILE = "Profil"
    const val SCREEN_CGU = "CGU"
    const val SCREEN_CONTACT = "Contact"
    const val SCREEN_PROFILE_INFORMATIONS = "Profil - Informations utilisateur"
    const val SCREEN_BILAN_BIOLOGIQUE_PAGE1 = "Bilan biologique page 1"
    const val SCREEN_BILAN_BIOLOGIQUE_PAGE2 = "Bilan biologique page 2"
    const val SCREEN_TRAITEMENT_PAGE1 = "Traitements page 1"
    /**
     * It is declared between the two treatment pages. Declaration order has no effect; only the
     * string value identifies the screen.
     */
    const val SCREEN_BILAN_BIOLOGIQUE_PAGE3 = "Bilan biologique page 3"
    const val SCREEN_TRAITEMENT_PAGE2 = "Traitements page 2"
    const val SCREEN_ALIMENTS = "Aliments"
    const val SCREEN_ALIMENTS_SEARCH_FOR_ALIMENT = "Aliments - recherche d'aliment"
    const val SCREEN_ALIMENTS_SEARCH_FOR_ALIMENT_FROM_PERSO = "Aliments personnalisés"
    const val SCREEN_SEARCH_VIEW_TO_ADD_INGREDIENT = "Ajout aliment"
    const val SCREEN_SEARCH_VIEW_TO_ADD_DRINK = "Ajout boisson"
    const val SCREEN_CREATION_OF_ALIMENT = "Création d'aliment"
    const val SCREEN_APPORTS_NUTRITIONNELS = "Apports nutritionnels"
    const val SCREEN_APPORTS = "Apports d'un repas"
    const val SCREEN_RECETTES = "Recettes"
    /**
     * Ends in ": ", so it works as a prefix, and a detail name belongs after it.
     */
    const val SCREEN_RECIPE_DETAIL_PAGE = "Recette : "
    const val SCREEN_FILTER = "Filtres recettes"
    const val SCREEN_SHOPPING_LIST = "Liste de course"
    const val SCREEN_TOUS_LES_RECETTES = "Toutes les recettes"
    const val SCREEN_CALENDAR = "Calendrier"
    const val SCREEN_CALENDAR_SEARCH = "Recherche calendrier"
    const val SCREEN_CREATION_OF_MEAL = "Création de repas"
    const val SCREEN_EDIT_A_MEAL = "Modification de repas"
    const val SCREEN_MENU_DETAIL_PAGE = "Menu"
    const val SCREEN_MENUS = "Tous les menus"
    /**
     * Also a prefix ending in ": ", like the recipe label.
     */
    const val SCREEN_ALIMENT_DETAIL_PAGE= "Aliment : "
    const val SCREEN_ARTICLES = "Articles"
    /**
     * Also a prefix ending in ": ".
     */
    const val SCREEN_ARTICLE_DETAIL_PAGE = "Article : "
    const val SCREEN_DANS_MON_FRIGO = "Dans mon frigo"
    const val SCREEN_DANS_MON_FRIGO_RESULTS_PAGE = "Frigo : résultats de recherche"
    const val SCREEN_THEMES = "Thèmes"
    /**
     * Also a prefix ending in ": ".
     */
    const val SCREEN_THEME_LIST = "Thème : "
    const val SCREEN_PARTNAIRES = "Partenaires"
    const val SCREEN_DETAILS_OF_SHOPPING_LIST = "Détails liste de courses"
}
