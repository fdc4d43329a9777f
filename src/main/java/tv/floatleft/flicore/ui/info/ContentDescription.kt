/*
 * Builds an item's text description: a pipe-separated details line, then any cast and crew lines.
 * The fields that feed the details depend on the item's runtime type. The types are checked in the
 * order Program, MediaItem, Series, so an item matching more than one takes the first branch.
 */
package tv.floatleft.flicore.ui.info

import com.wealthfront.magellan.support.SingleActivity
import tv.floatleft.flicore.R
import tv.floatleft.flicore.data.domain.ContentItem
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Program
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.util.StringUtils
import java.text.SimpleDateFormat

// Uses the preformatted details when present, otherwise assembles them from the item's metadata.
fun buildDescription(content: ContentItem): String {
    // With isNotBlank, details made only of whitespace count as missing and are rebuilt.
    return if (content.formattedDetails.isNotBlank()) {
        content.formattedDetails
    } else {
        val sb = StringBuilder()
        // Resources come from the navigator's current screen, so this depends on a screen being
        // shown.
        val context = SingleActivity.getNavigator().currentScreen().activity
        val resources = context.resources
        // The date pattern is read once and shared by the MediaItem and Series branches.
        val simpleDatePattern = resources.getString(R.string.simple_date_format_pattern)
        val detailList = ArrayList<String>()
        val castAndCrew = ArrayList<String>()
        // Content types other than these three give an empty description.
        when (content) {
            is Program -> {
                if (content.rating.isNotBlank())
                    detailList.add(content.rating)
                // A null duration counts as zero and is left out, so formatDuration only gets a
                // positive value.
                if ((content.duration ?: 0) > 0)
                    detailList.add(StringUtils.formatDuration(content.duration))
                // Years of 1900 or earlier are treated as unset and left out.
                if (content.year > 1900)
                    detailList.add(content.year.toString())
            }
            is MediaItem -> {
                // Only the first six cast names are listed.
                val episodeCast = content.cast.take(6)
                if (content.rating.isNotBlank())
                    detailList.add(content.rating)
                // MediaItem takes its duration from videoInfo, not from a duration field as
                // Program does.
                if (content.videoInfo.msDuration > 0)
                    detailList.add(StringUtils.formatDuration(content.videoInfo.msDuration))
                if (content.year > 1900)
                    detailList.add(content.year.toString())
                // A missing release date adds nothing. A new SimpleDateFormat is made for each
                // call.
                content.releaseDate?.let {
                    // The pattern comes from resources and is formatted in the default locale.
                    val sdf = SimpleDateFormat(simpleDatePattern)
                    val date = sdf.format(it)
                    detailList.add(date)
                }
                if (content.director.isNotBlank())
                    // Director and cast go through string resources that take the value as their
                    // format argument.
                    castAndCrew.add(resources.getString(R.string.director, content.director))
                if (episodeCast.isNotEmpty())
                    castAndCrew.add((resources.getString(R.string.cast, episodeCast.joinToString(", "))))
            }
            is Series -> {
                // A series shows its creator in the first place, where the other types show a
                // rating.
                if (content.contentCreator.isNotBlank())
                    detailList.add(content.contentCreator)
                if (content.msDuration > 0)
                    detailList.add(StringUtils.formatDuration(content.msDuration))
                content.releaseDate?.let {
                    val sdf = SimpleDateFormat(simpleDatePattern)
                    val date = sdf.format(it)
                    detailList.add(date)
                }
            }
        }
        // For example, a Program with rating PG, year 2015 and no duration gives "PG | 2015".
        sb.append(detailList.joinToString(" | "))
        // Only MediaItem fills cast and crew; each entry goes on its own line after the details.
        if (castAndCrew.size > 0)
            // For example, a MediaItem with details PG | 2015 and a director gives two lines: the
            // details, then the director line.
            sb.append("\n" + castAndCrew.joinToString("\n"))
        // When every field is unset the result is an empty string, never the blank preformatted
        // details.
        sb.toString()
    }
}
