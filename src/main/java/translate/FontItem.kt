/*
 * Holds one row of a font list; the secondary constructors set text, either joining a title and a
 * hint on two lines or copying a label as it is.
 */
package translate

/**
 * One entry of a font list: a section header (itemType 0) with its title, or a font (itemType 1)
 * of the section type, named by its asset file, shown by a preview drawable or a label.
 */
class FontItem(val itemType: Int, val type: Int, val name: String, val icon: Int) {
    var text: String? = null
    var selected = false

    constructor(itemType: Int, title: String, hint: String) : this(itemType, 0, title, 0) {
        // Example: title "Latin" and hint "abc" give the text "Latin\nabc"; type and icon stay 0.
        text = "$title\n$hint"
    }

    constructor(itemType: Int, type: Int, name: String, label: String) : this(itemType, type, name, 0) {
        text = label
    }
}
