/*
 * Turns catalog responses into domain objects for the app. Companion functions map a category list
 * into numbered Category objects, and pull a date, a speaker name and image links out of each
 * Video. addEntries replaces a category's content with one entry per response item: a Series for a
 * "series" category, otherwise an Episode, each with the category as its parent. An Episode gets a
 * subtitle that joins its date, speaker line and duration, and a VideoInfo built from either its
 * first audio file or its HLS stream. Resume positions come from the app's repository and the date
 * pattern from app resources, so the mapper needs a live app.
 */
package tv.floatleft.flicast.ucg.data.catalog

import android.text.Html
import com.amazon.rialto.cordova.webapp.webapp16f5d76215e14b71accf9f92ebe3f582.mobile.R
import java.text.SimpleDateFormat
import java.util.Date
import org.joda.time.Duration
import org.joda.time.format.PeriodFormatterBuilder
import tv.floatleft.flicast.ucg.data.bt.model.CategoryList
import tv.floatleft.flicast.ucg.data.bt.model.ContentResponse
import tv.floatleft.flicast.ucg.data.bt.model.ImageStyles
import tv.floatleft.flicast.ucg.data.bt.model.Video
import tv.floatleft.flicore.FlicoreApplication
import tv.floatleft.flicore.data.domain.Category
import tv.floatleft.flicore.data.domain.Episode
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.data.domain.VideoInfo
import tv.floatleft.flicore.extensions.toMillis
import tv.floatleft.flicore.util.MediaFormat

class CatalogMapper(val app: FlicoreApplication) {
    companion object {
        fun toCategories(categoryList: CategoryList?): List<Category> {
            var categories = listOf<Category>()
            // The index becomes the category's number in list order. A missing id, title or type
            // becomes "", and a missing featured flag turns autoplay off. A null list or null
            // categories gives an empty result.
            categoryList?.categories?.mapIndexed { index, category ->
                Category(index, category.categoryId ?: "", category.title ?: "", type = category.type ?: "", autoplay = category.featured ?: false)
            }?.forEach { categories += it }
            return categories
        }

        fun parseDate(video: Video): Date? {
            // Null or blank gives null. Otherwise the trimmed text must parse as a whole number: "
            // 1500000000 " parses, but "2020-01-01" gives null and never throws.
            return if (video.created.isNullOrBlank()) null
            else {
                val createdLong = (video.created ?: "").trim().toLongOrNull()
                if (createdLong != null) Date(createdLong.toMillis())
                else null
            }

        }

        fun getSpeaker(video: Video): String {
            return video.authors?.firstOrNull()?.label ?: ""
        }

        /**
         * A first author labelled "Ann" gives "by Ann". With no authors, or a blank label, the
         * result is "".
         */
        private fun speakerLine(video: Video) = with(getSpeaker(video)) {
            if (this.isBlank()) "" else "by $this"
        }

        private fun getAuthor(category: Category, video: Video): String {
            // Movie, series and featured-sermon categories use the item's own image, and every
            // other type uses the first author's photo. Only the width550 style is ever read, and
            // "" is used when it is absent.
            return when (category.type) {
                "movie", "series", "featured-sermon" -> width550OrEmpty(video.image?.styles)
                else -> width550OrEmpty(video.authors?.firstOrNull()?.photo?.styles)
            }
        }

        private fun width550OrEmpty(styles: ImageStyles?): String {
            return styles?.width550 ?: ""
        }



        /**
         * A null, blank or non-numeric value becomes 0 instead of throwing, so a bad duration
         * shows up as zero length.
         */
        private  fun parseLong(string: String?) = string?.trim()?.toLongOrNull() ?: 0L
    }

    fun mapItems(response: ContentResponse?, category: Category): Category = addEntries(response, category)

    fun addEntries(response: ContentResponse?, category: Category): Category {
        // The content is cleared first, so calling this again on the same category replaces the
        // entries rather than appending to them.
        category.content = listOf()
        // i is the item's position in the response and becomes its item number.
        response?.items?.forEachIndexed{ i, it ->
            if (category.type == "series") category.content += Series(i, it.id ?: "", it.label ?: "", Html.fromHtml(it.description).toString(),
                    author = getAuthor(category, it),
                    image = getAuthor(category, it),
                    landingImage = it.springboardImage?.selfLink ?: "",
                    speakerLine = speakerLine(it),
                    parent = category,
                    duration = parseLong(it.duration))
            else {
                // The date is parsed once and shared by the subtitle and the created field.
                val date = parseDate(it)
                    category.content += Episode(
                            itemNumber = i,
                            id = it.id ?: "",
                            title = it.label ?: "",
                            description = Html.fromHtml(it.description).toString(),
                            speaker = getSpeaker(it),
                            author = getAuthor(category, it),
                            thumbnail = getAuthor(category, it),
                            image = getAuthor(category, it),
                            landingImage = it.springboardImage?.selfLink ?: "",
                            speakerLine = speakerLine(it),
                            subtitle = formatSubtitle(date, it),
                            subtitleLink = it.vtt?.selfLink ?: "",
                            created = date,
                            videoInfo = if (category.type == "audio-sermon") {
                                // The parsed value goes into durationMillis as it is, while
                                // liveMillis gets it passed through toMillis.
                                val duration = parseLong(it.duration)
                                // Only the first audio file is used. With no audio, the link is ""
                                // and a null mime type falls through to UNKNOWN.
                                val file = (it.audio ?: listOf()).firstOrNull()
                                val resumePosition = getResumePosition(it.id)
                                // Mime type of the audio file to its media format, then to the format's short name
                                val format = when (file?.fileMime?.toLowerCase()) {
                                    "audio/mpeg" -> MediaFormat.AUDIO_MP3
                                    "video/mp4" -> MediaFormat.VIDEO_MP4
                                    "application/vnd.apple.mpegurl", "application/x-mpegurl" -> MediaFormat.VIDEO_HLS
                                    else -> MediaFormat.UNKNOWN
                                }
                                // "audio/mpeg" ends up as "mp3", and any unmatched mime type ends
                                // up as "unknown".
                                val shortName = when (format) {
                                    MediaFormat.VIDEO_MP4 -> "mp4"
                                    MediaFormat.VIDEO_HLS -> "hls"
                                    MediaFormat.AUDIO_MP3 -> "mp3"
                                    else -> "unknown"
                                }
                                VideoInfo(file?.selfLink ?: "", shortName, durationMillis = duration, resumePosition = resumePosition, liveMillis = duration.toMillis())
                            }
                            else buildHlsItem(it),
                            parent = category
                    )

            }
        }
        return category
    }

    fun formatSubtitle(date: Date?, video: Video): String {
        var full = listOf<String>()
        // The pattern comes from string resources. Without a date this is "", and the date part is
        // left out.
        val dateStr = if (date != null) SimpleDateFormat(app.resources.getString(R.string.simple_date_format_pattern)).format(date) else ""
        if (dateStr.isNotBlank()) full += dateStr
        val speaker = speakerLine(video)
        if (speaker.isNotBlank()) full += speaker
        val durationStr = getDurationStr(video)
        if (durationStr.isNotBlank()) full += durationStr
        // Only non-blank parts are joined, so an item with no date and no speaker gives just the
        // duration.
        return full.joinToString(" | ")
    }

    fun buildHlsItem(video: Video): VideoInfo {
        val duration = parseLong(video.duration)
        val resumePosition = getResumePosition(video.id)
        // hls is preferred and video720 is the fallback. With neither, the link is "" but the
        // format is still "hls".
        val hlsFile = if (video.hls != null) video.hls else video.video720
        return VideoInfo(hlsFile?.selfLink ?: "", "hls", durationMillis = duration, resumePosition = resumePosition, liveMillis = duration.toMillis())
    }



    private fun getDurationStr(video: Video): String {
        // printZeroAlways forces every field to print, with at least two digits each, so a zero or
        // unparsable duration gives "00:00:00".
        val duration = Duration(parseLong(video.duration).toMillis())
        val formatter = PeriodFormatterBuilder().printZeroAlways().minimumPrintedDigits(2).appendHours().appendSeparator(":")
                .printZeroAlways().minimumPrintedDigits(2).appendMinutes().appendSeparator(":")
                .printZeroAlways().minimumPrintedDigits(2).appendSeconds().toFormatter()
        val durationStr = formatter.print(duration.toPeriod())
        return if (durationStr.isNotBlank()) durationStr else ""
    }

    // The position is taken from whatever the repository hands to the callback; 0 if nothing is stored
    fun getResumePosition(contentId: String?): Long {
        // This stays 0 when contentId is null, when the app has no repository, or when the stored
        // position is null.
        var resumePosition = 0L
        if (contentId != null) {
            app.repository?.fetchResumePosition(contentId) { _, resumeBookmarkAnalytics ->
                resumePosition = resumeBookmarkAnalytics?.position ?: 0L
            }
        }
        return resumePosition
    }
}
