/*
 * Turns a Recording and its highlight, note, tag and image lists into display strings. It counts
 * or sums values, then picks a dedicated zero-case resource or a quantity plural. Low-level
 * helpers such as totalHighlightMinutes, countWords, toKilobytes and locationText feed the summary
 * builders, and date formatting is handed to DateTimeHelper. Many methods map a null input to an
 * empty string, null or zero instead of throwing.
 */
package com.belnelio.lib_utils.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belnelio.lib_utils.R;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.tag.Tag;

import io.realm.RealmList;

import java.util.Date;

public class RecordingHelper {
    /**
     * Tab-padded bullet placed between subtitle parts; it is static but not final, so every caller
     * shares one value.
     */
    private static String SEPARATOR = "\t\t\u2022\t\t";

    public static int totalHighlightMinutes(@Nullable RealmList<Highlight> highlights) {
        long sum = 0;
        if (highlights == null) return 0;
        for (Highlight highlight : highlights) {
            // Raw durations are summed before converting, so two 40,000 ms highlights give 80,000
            // ms, which is 1 minute, where converting each first would give 0.
            sum += highlight.getDuration();
        }
        return (int) DateTimeHelper.toMinutes(sum);
    }

    public static int countWords(@Nullable RealmList<Note> notes) {
        int count = 0;
        if (notes == null) return 0;
        for (Note note : notes) {
            if (note.getContent() != null)
                count += note.getContent().split(" ").length;
        }
        return count;
    }

    @NonNull
    public static String joinTags(@Nullable RealmList<Tag> tags) {
        if (tags == null) return "";

        StringBuilder builder = new StringBuilder();

        for (Tag t : tags) {
            // Null or empty names are skipped, and each kept tag adds "#name " with a trailing
            // space: work and home give "#work #home ".
            if (t.getName() != null && !t.getName().isEmpty())
                builder.append("#").append(t.getName()).append(" ");
        }

        return builder.toString();
    }

    @NonNull
    public static String buildSubtitle(@NonNull Context context, @Nullable Recording r) {
        if (r == null)
            return "";

        // Parts are joined in this order: age, separator, duration, then an optional location; the
        // duration goes through describeAgo so it reads as a span from zero.
        StringBuilder builder = new StringBuilder();

        // Add elapsed
        builder.append(DateTimeHelper.describeRelativeTime(context, r.getCreated(), new Date().getTime()));

        // Append separator
        builder.append(SEPARATOR);

        // Recording duration
        builder.append(DateTimeHelper.describeAgo(context, r.getDuration()));

        // Location is appended only when locality or address is non-empty, so no empty part
        // follows a separator.
        if ((r.getLocality() != null && !r.getLocality().isEmpty()) || (r.getAddress() != null && !r.getAddress().isEmpty())) {

            // Append separator
            builder.append(SEPARATOR);

            // Append Location String
            builder.append(locationText(context, r));
        }

        return builder.toString();
    }

    @Nullable
    public static String imageDisplayPath(@Nullable Image image) {
        if (image != null) {
            return image.getDisplayPath();
        }

        return null;
    }

    @Nullable
    public static String thumbnailPath(@Nullable Recording recording) {
        if(recording == null) return null;

        // An explicit thumbnail takes priority, then the first image; null is returned when
        // neither exists.
        if(recording.getThumbnail() != null)
            return imageDisplayPath(recording.getThumbnail());

        if (recording.getImages() == null || recording.getImages().size() == 0) {
            return null;
        }

        return imageDisplayPath(recording.getImages().get(0));
    }

    @NonNull
    public static String uploadPath(@Nullable Recording recording) {
        if(recording == null)
            return "";

        // The local path is returned only when upload metadata is also present.
        if(recording.getUploadMetadata() == null)
            return "";

        if(recording.getUploadableLocalFilePath() == null)
            return "";

        return recording.getUploadableLocalFilePath();
    }

    @NonNull
    public static String formatSize(@NonNull Context context, long size) {
        // Units are decimal: 1,500,000 bytes is 1,500 KB, which is at least 1,024, so it shows in
        // the MB string as 1.
        if (RecordingHelper.toKilobytes(size) < 1024)
            return context.getString(R.string.size_KB, RecordingHelper.toKilobytes(size));
        else
            return context.getString(R.string.size_MB, RecordingHelper.toMegabytes(size));
    }

    public static int toMegabytes(long bytes) {
        return toKilobytes(bytes) / 1000;
    }

    public static int toKilobytes(long bytes) {
        // Integer division truncates, so 999 bytes is 0 KB; the int cast overflows past about 2.1
        // trillion bytes.
        return (int) (bytes / 1000);
    }

    @NonNull
    public static String formatDate(long millis) {
        return DateTimeHelper.formatDate(millis);
    }

    @NonNull
    public static String locationText(Context context, @Nullable Recording rec) {
        if (rec == null) {
            return "";
        } else if (rec.getLocality() != null && !rec.getLocality().isEmpty() && rec.getAddress() != null && !rec.getAddress().isEmpty()) {
            return context.getString(R.string.location_string_placeholder, rec.getLocality(), rec.getAddress());
        } else if (rec.getLocality() != null && !rec.getLocality().isEmpty()) {
            return rec.getLocality();
        } else if (rec.getAddress() != null && !rec.getAddress().isEmpty()) {
            return rec.getAddress();
        } else
            return "";
    }

    @NonNull
    public static String highlightsSummary(Context context, @NonNull RealmList<Highlight> highlights) {
        // Fills the shared two-argument resource with the minutes text first, then the highlight
        // count.
        return context.getString(R.string.recording_two_comma_seprated_text, highlightsMinutesText(context, highlights), highlightsCountText(context, highlights));
    }

    @NonNull
    public static String notesSummary(Context context, @NonNull RealmList<Note> notes) {
        // Same two-argument resource as highlightsSummary, with the note count first and then the
        // word count.
        return context.getString(R.string.recording_two_comma_seprated_text,
                notesCountText(context, notes),
                wordCountText(context, notes));
    }

    public static String notesCountText(Context context, RealmList<Note> notes) {
        if (notes == null || notes.size() == 0) {
            return context.getString(R.string.recording_no_notes);
        }
        // The size is passed twice: once to select the plural form and once as the format
        // argument.
        return context.getResources().getQuantityString(R.plurals.notes_count, notes.size(), notes.size());
    }


    @NonNull
    public static String highlightsMinutesText(Context context, @Nullable RealmList<Highlight> highlights) {
        int minutes = totalHighlightMinutes(highlights);
        if (minutes == 0) {
            // A zero total gets its own string, which also covers sums under 60,000 ms that
            // truncate to 0 minutes.
            return context.getString(R.string.time_zero_minute);
        }
        return context.getResources().getQuantityString(R.plurals.minutes, minutes, minutes);
    }

    @NonNull
    public static String wordCountText(Context context, @Nullable RealmList<Note> notes) {
        int words = countWords(notes);
        if (words == 0) {
            return context.getString(R.string.recording_no_word);
        }
        return context.getResources().getQuantityString(R.plurals.word_count, words, words);
    }

    @NonNull
    public static String highlightsCountText(Context context, @Nullable RealmList<Highlight> highlights) {
        if (highlights == null || highlights.size() == 0) {
            return context.getString(R.string.recording_highlight_count_zero);
        } else {
            return context.getResources().getQuantityString(R.plurals.highlights_count, highlights.size(), highlights.size());
        }
    }

    public static String imagesCountText(Context context, RealmList<Image> images) {
        // images must be non-null because size() is called directly.
        if (images.size() == 0) {
            return context.getString(R.string.recording_zero_images);
        } else {
            return context.getResources().getQuantityString(R.plurals.image_count, images.size(), images.size());
        }
    }

    @NonNull
    public static String playbackElapsed(Context context, int elapsed, int total) {
        // Both values use the short format, so an elapsed 65,000 of a total 3,725,000 ms gives
        // 01:05 and 01:02:05.
        return context.getString(R.string.playback_elapsed_duration, DateTimeHelper.formatElapsed(elapsed, true), DateTimeHelper.formatElapsed(total,true));
    }
}
