/*
 * Orders objects with one of nine comparison routines, chosen by the integer kind fixed at
 * construction, so one Comparator class can serve many sorts. Each branch casts both arguments to
 * the type it expects, so a pair of the wrong type throws ClassCastException. Kinds 0 and 1
 * compare File objects, 2 Document, 3 DocumentKey, 4 FieldIndex, 5 MutableDocument, 6
 * AsyncQueue.DelayedTask and 7 any Comparable.
 */
package filtering;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;
import com.google.firebase.firestore.model.Document;
import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.model.FieldIndex;
import com.google.firebase.firestore.model.MutableDocument;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.firebase.firestore.util.Util;

import java.io.File;
import java.util.Comparator;

public final class MultiComparator implements Comparator {
    /**
     * Set once by the constructor and never changed, so it alone decides the branch every compare
     * call takes.
     */
    public final int kind;

    public MultiComparator(int i) {
        this.kind = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return CrashlyticsReportPersistence.c((File) obj, (File) obj2);
            case 1:
                return CrashlyticsReportPersistence.a((File) obj, (File) obj2);
            case 2:
                return com.google.firebase.firestore.model.a_2.a((Document) obj, (Document) obj2);
            case 3:
                return ((DocumentKey) obj).compareTo((DocumentKey) obj2);
            case 4:
                return FieldIndex.a((FieldIndex) obj, (FieldIndex) obj2);
            case 5:
                return FieldIndex.IndexOffset.a((MutableDocument) obj, (MutableDocument) obj2);
            case 6:
                return AsyncQueue.c((AsyncQueue.DelayedTask) obj, (AsyncQueue.DelayedTask) obj2);
            case 7:
                // Calls compareTo directly on the first argument, so a null first argument throws
                // NullPointerException here.
                return ((Comparable) obj).compareTo((Comparable) obj2);
            default:
                // Kind 8 and every value outside 0 to 7, such as -1 or 12, land here.
                return Util.b((Comparable) obj, (Comparable) obj2);
        }
    }
}
