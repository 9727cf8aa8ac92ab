/*
 * Accepts or rejects directory entries by name, with kind choosing between two
 * CrashlyticsReportPersistence checks.
 */
package filtering;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.io.FilenameFilter;

public final class ReportFilenameFilter implements FilenameFilter {
    public final int kind;

    public ReportFilenameFilter(int i) {
        this.kind = i;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String str) {
        // Only kind 0 selects the first check; any other value, such as 1 or -5, uses the second.
        switch (this.kind) {
            case 0:
                return CrashlyticsReportPersistence.b(file, str);
            default:
                return CrashlyticsReportPersistence.d(file, str);
        }
    }
}
