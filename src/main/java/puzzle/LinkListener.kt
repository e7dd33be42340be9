/*
 * Callback a Link fires once its grow animation reaches full length.
 */
package puzzle

interface LinkListener {
    fun onLinkAdded(link: Link)
}
