package vallerel.parse

/**
 * Names of the colours in the theme-colour XML files: one child per group colour (primary ..
 * quinary), each holding the colour, its container and the text colour on it, under a light and a
 * night name. The light names are colour resources of the app, so LimitedColorUtil accepts them.
 */
object ColorNames {
    private val GROUPS = listOf("vallerel_primary", "vallerel_secondary", "vallerel_tertiary", "vallerel_quaternary", "vallerel_quinary")
    private val CHILDREN = listOf("", "_container", "_on")

    /** The group colours, one per child of a group. */
    fun names(): List<String> = GROUPS

    fun groupNames(): List<String> = GROUPS

    fun childNames(): List<String> = CHILDREN

    fun lightColorName(rom: Int, index: Int): String = GROUPS[rom] + CHILDREN[index]

    fun darkColorName(rom: Int, index: Int): String = lightColorName(rom, index) + "_night"

    /** The name read for a child: its colour (variant 0), container (1) or text colour (2), light name. */
    fun colorName(child: Int, groupIndex: Int, variant: Int): String = lightColorName(child, variant)

    fun fallbackColorName(index: Int, isLight: Boolean): String = "vallerel_extra_$index" + if (isLight) "" else "_night"
}
