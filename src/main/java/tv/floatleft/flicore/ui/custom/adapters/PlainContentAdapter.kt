/*
 * A ContentAdapter that adds nothing and uses its default layout.
 */
package tv.floatleft.flicore.ui.custom.adapters

import tv.floatleft.flicore.data.domain.ContentItem

class PlainContentAdapter(content: List<ContentItem>): ContentAdapter(content)
