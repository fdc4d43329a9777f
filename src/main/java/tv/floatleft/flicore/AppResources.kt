/*
 * Groups the resource entries the code refers to into nested objects by kind. Each property reads
 * the entry of the same name under R, so a call such as AppResources.Ids.title gives the same
 * value as the entry it names. The objects share no state and need no setup: Kotlin initializes
 * each nested object the first time it is touched, and every property is read then. Three objects,
 * Strings, strings and string, differ only in case, and Kotlin treats them as three separate
 * objects.
 */
package tv.floatleft.flicore

/**
 * The app's resources by kind, as the views and presenters look them up.
 */
object AppResources {
    /**
     * Entries read from R.id. Each property has the same name as the entry it reads, so renaming
     * an entry under R.id stops this line compiling until the property is renamed to match.
     */
    object Ids {
        val description_txt = R.id.description_txt
        val episodeNumber = R.id.episodeNumber
        val expand_btn = R.id.expand_btn
        val expandedListDescription = R.id.expandedListDescription
        val featuredRowContent = R.id.featuredRowContent
        val featuredRowLabel = R.id.featuredRowLabel
        val focusDots = R.id.focusDots
        val group_indicator = R.id.group_indicator
        val listSubtitle = R.id.listSubtitle
        val listTitle = R.id.listTitle
        val lock = R.id.lock
        val movie_content_view = R.id.movie_content_view
        val no_results = R.id.no_results
        val onNextLayout = R.id.onNextLayout
        val onNextSubtitle = R.id.onNextSubtitle
        val onNextTime = R.id.onNextTime
        val onNextTitle = R.id.onNextTitle
        val onNowLayout = R.id.onNowLayout
        val onNowSubtitle = R.id.onNowSubtitle
        val onNowTime = R.id.onNowTime
        val onNowTitle = R.id.onNowTitle
        val on_now_container = R.id.on_now_container
        val on_now_label = R.id.on_now_label
        val on_now_time_label = R.id.on_now_time_label
        val progressBar = R.id.progressBar
        val resultsList = R.id.resultsList
        val rowContent = R.id.rowContent
        val rowLabel = R.id.rowLabel
        val rowListGrid = R.id.rowListGrid
        val search_input = R.id.search_input
        val season_content = R.id.season_content
        val season_scroll_view = R.id.season_scroll_view
        val season_top_line = R.id.season_top_line
        val subtitle = R.id.subtitle
        val thumbnail = R.id.thumbnail
        val thumbnailGradient = R.id.thumbnailGradient
        val thumbnail_container = R.id.thumbnail_container
        val time_label = R.id.time_label
        val title = R.id.title
        val title_image = R.id.title_image
        val title_txt = R.id.title_txt
        val unfavorite_action = R.id.unfavorite_action
        val unsubscribe_action = R.id.unsubscribe_action
        val view_all_container = R.id.view_all_container
    }

    /**
     * Entries read from R.layout, named exactly as the layout entries they read, so searching for
     * either name finds the other.
     */
    object Layouts {
        val favorites_item = R.layout.favorites_item
        val featured_dot = R.layout.featured_dot
        val featured_row = R.layout.featured_row
        val featured_row_item = R.layout.featured_row_item
        val grid_item = R.layout.grid_item
        val grid_view = R.layout.grid_view
        val live_row_item = R.layout.live_row_item
        val lsg_view_group = R.layout.lsg_view_group
        val lsg_view_item = R.layout.lsg_view_item
        val movie_springboard_view = R.layout.movie_springboard_view
        val row_item = R.layout.row_item
        val rowlist = R.layout.rowlist
        val search_view = R.layout.search_view
        val series_springboard_description = R.layout.series_springboard_description
        val series_springboard_episode_cell = R.layout.series_springboard_episode_cell
        val series_springboard_season_cell = R.layout.series_springboard_season_cell
        val series_springboard_season_list = R.layout.series_springboard_season_list
        val series_springboard_thumbnail = R.layout.series_springboard_thumbnail
        val series_springboard_title = R.layout.series_springboard_title
        val sign_out_dialog = R.layout.sign_out_dialog
        val user_channel_item = R.layout.user_channel_item
    }

    /**
     * Entries read from R.string. This object, strings and string are distinct, so a caller must
     * use the case of the object its entry is in: Strings.cancel exists, but strings.cancel does
     * not.
     */
    object Strings {
        val cancel = R.string.cancel
        val confirm = R.string.confirm
        val live_item_accessibility = R.string.live_item_accessibility
        val media_item_accessibility = R.string.media_item_accessibility
        val normal_season = R.string.normal_season
        val search = R.string.search
        val selected_season = R.string.selected_season
        val series_accessibility = R.string.series_accessibility
        val sign_out = R.string.sign_out
        val view_all_accessibility = R.string.view_all_accessibility
    }

    /**
     * More R.string entries, for the favorite, subscription and locked-content messages.
     * content_locked_msg, content_locked_title and error_ok also appear in string and read the
     * same R.string fields, so both paths give the same value.
     */
    object strings {
        val add_favorite_error = R.string.add_favorite_error
        val add_favorite_success = R.string.add_favorite_success
        val content_locked_msg = R.string.content_locked_msg
        val content_locked_title = R.string.content_locked_title
        val error_ok = R.string.error_ok
        val remove_favorites_error = R.string.remove_favorites_error
        val remove_favorites_success = R.string.remove_favorites_success
        val subscribed_to_channel = R.string.subscribed_to_channel
        val subscribed_to_channel_error = R.string.subscribed_to_channel_error
        val unsubscribed_from_channel = R.string.unsubscribed_from_channel
        val unsubscribed_from_channel_error = R.string.unsubscribed_from_channel_error
    }

    /**
     * A subset of strings: the same three names, read from the same R.string fields.
     */
    object string {
        val content_locked_msg = R.string.content_locked_msg
        val content_locked_title = R.string.content_locked_title
        val error_ok = R.string.error_ok
    }

    /**
     * Entries read from R.dimen, for the dot indicator, the row and featured-row margins and
     * offsets, the grid cell ratio and the nav menu item height.
     */
    object Dimens {
        val dot_container_bottom_margin = R.dimen.dot_container_bottom_margin
        val dot_container_top_margin = R.dimen.dot_container_top_margin
        val dot_radius = R.dimen.dot_radius
        val featured_row_bottom_margin = R.dimen.featured_row_bottom_margin
        val featured_row_left_offset = R.dimen.featured_row_left_offset
        val grid_cell_ratio = R.dimen.grid_cell_ratio
        val nav_menu_item_height = R.dimen.nav_menu_item_height
        val row_bottom_margin = R.dimen.row_bottom_margin
        val row_left_offset = R.dimen.row_left_offset
    }

    /**
     * Entries read from R.drawable. The min_button drawable is not here but in Buttons, although
     * it also comes from R.drawable.
     */
    object Drawables {
        val default_dot = R.drawable.default_dot
        val focused_dot = R.drawable.focused_dot
        val less = R.drawable.less
        val missing_image_placeholder = R.drawable.missing_image_placeholder
        val more_caret = R.drawable.more_caret
        val pinned_background = R.drawable.pinned_background
        val unpinned_background = R.drawable.unpinned_background
    }

    /**
     * Entries read from R.integer. The names say which typeface style or gradient visibility each
     * one is for; the numbers themselves are kept with the resource, not here.
     */
    object Integers {
        val featured_row_item_gradient_visibility = R.integer.featured_row_item_gradient_visibility
        val lsg_on_now_typeface_style = R.integer.lsg_on_now_typeface_style
        val lsg_series_title_typeface_style = R.integer.lsg_series_title_typeface_style
        val media_row_item_gradient_visibility = R.integer.media_row_item_gradient_visibility
        val normal_season_typeface_style = R.integer.normal_season_typeface_style
        val selected_season_typeface_style = R.integer.selected_season_typeface_style
        val series_row_item_gradient_visibility = R.integer.series_row_item_gradient_visibility
        val series_title_typeface_style = R.integer.series_title_typeface_style
    }

    /**
     * Entries read from R.bool: one pair for series titles and subtitles, and one pair for all
     * other titles and subtitles.
     */
    object Bools {
        val persistent_series_subtitle = R.bool.persistent_series_subtitle
        val persistent_series_title = R.bool.persistent_series_title
        val persistent_subtitle = R.bool.persistent_subtitle
        val persistent_title = R.bool.persistent_title
    }

    /**
     * A single entry read from R.color.
     */
    object Colors {
        val default_cell_bg = R.color.default_cell_bg
    }

    /**
     * The pair of scale animations, read from R.anim.
     */
    object Anims {
        val scale_in = R.anim.scale_in
        val scale_out = R.anim.scale_out
    }

    /**
     * These are string entries: they are read from R.string, as Strings is, not from a separate
     * kind of resource.
     */
    object Labels {
        val maximize = R.string.maximize
        val minimize = R.string.minimize
    }

    /**
     * A drawable entry, read from R.drawable in the same way as the entries in Drawables.
     */
    object Buttons {
        val min_button = R.drawable.min_button
    }
}
