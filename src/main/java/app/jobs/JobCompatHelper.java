/*
 * Thin static wrappers, each forwarding its arguments to a single StringJoiner, JobInfo.Builder or
 * LocaleList call.
 */
package app.jobs;

import android.app.job.JobInfo;
import android.os.LocaleList;

import java.util.StringJoiner;

public abstract class JobCompatHelper {

    /**
     * Joining "a" and "b" gives "(one of: a, b)". With no items added the result is "(one of: )".
     */
    public static StringJoiner newOneOfJoiner() {
        return new StringJoiner(", ", "(one of: ", ")");
    }

    public static void appendJoinerItem(StringJoiner joiner, String item) {
        joiner.add(item);
    }

    public static void setTriggerDelay(JobInfo.Builder builder, long delayMillis) {
        builder.setTriggerContentUpdateDelay(delayMillis);
    }

    public static void addTriggerUri(JobInfo.Builder builder, JobInfo.TriggerContentUri uri) {
        builder.addTriggerContentUri(uri);
    }

    /**
     * localeList must not be null, while locales may be any object; a null locales gives false.
     */
    public static boolean matchesLocaleList(Object locales, LocaleList localeList) {
        return localeList.equals(locales);
    }

}
