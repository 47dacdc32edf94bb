package app.io.files;

/* Library part left out of the build (see README):
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;
*/

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;

/**
 * Raw comparator whose rule is set by type: 0 newest modified first, 1 ascending Doubles, 2 name
 * prefix (left out of the build, see README, so 2 falls to the default), any other value name in
 * reverse order. Elements of the wrong class throw ClassCastException.
 */
public final class FileNameComparator implements Comparator {

    public final int type;

    public FileNameComparator(int type) {
        this.type = type;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                return compareByLastModifiedDesc(obj, obj2);
            case 1:
                // Double.compareTo orders -0.0 before 0.0 and puts NaN last.
                return compareDoubles(obj, (Double) obj2);
            /* Library part (crashlytics event-file order), left out of the build (see README):
            case 2:
                return compareByNamePrefix(obj, obj2);
            */
            default:
                return compareByNameDesc(obj, obj2);
        }
    }

    private int compareByNameDesc(Object obj, Object obj2) {
        File fileNameFirst = (File) obj;
        File fileNameSecond = (File) obj2;

        /* Library part left out of the build (see README):
        Charset STORAGE_CHARSET = CrashlyticsReportPersistence.e;
        */
        return fileNameSecond.getName().compareTo(fileNameFirst.getName());
    }

    private int compareByLastModifiedDesc(Object obj, Object obj2) {
        File fileNameFirst = (File) obj;
        File fileNameSecond = (File) obj2;

        // Long.compare gives the right sign for any pair of timestamps, where subtracting and
        // casting to int could overflow.
        return Long.compare(fileNameSecond.lastModified(), fileNameFirst.lastModified());
    }

    private int compareDoubles(Object obj, Double obj2) {
        return ((Double) obj).compareTo(obj2);
    }

    /* Library part (crashlytics event-file order), left out of the build (see README):
    private int compareByNamePrefix(Object obj, Object obj2) {
        File file1 = (File) obj;
        File file2 = (File) obj2;

        Charset STORAGE_CHARSET = CrashlyticsReportPersistence.e;
        String name1 = file1.getName();
        // Both names must be at least substringEnd characters long, or substring throws
        // StringIndexOutOfBoundsException.
        int substringEnd = CrashlyticsReportPersistence.f;

        return name1
                .substring(0, substringEnd)
                .compareTo(
                        file2
                            .getName()
                            .substring(0, substringEnd)
                );
    }
    */
}
