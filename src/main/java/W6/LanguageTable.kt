package W6

/** The layout test's languages by spinner position: shown name, country code and id. */
class LanguageTable(val names: Array<String?>, val countryCodes: Array<String?>, val ids: Array<Int?>)
