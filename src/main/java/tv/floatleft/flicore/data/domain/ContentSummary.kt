package tv.floatleft.flicore.data.domain

class ContentSummary(var source: MvpdProvider?) : ContentItem() {
    /**
     * The no-arg form leaves source null, and every ContentItem field keeps its default.
     */
    private constructor() : this(null)
}
