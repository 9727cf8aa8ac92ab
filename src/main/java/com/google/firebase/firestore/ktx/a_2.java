/*
 * Firestore EventListener that forwards each snapshot event, with the captured coroutine
 * ProducerScope, to the document-snapshot handler for kind 0 or the query-snapshot handler for any
 * other kind. The snapshot is cast to the matching type first, so a non-null snapshot of the other
 * type fails the cast. The exception argument is passed through unchanged, whether or not it is
 * null.
 */
package com.google.firebase.firestore.ktx;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import kotlinx.coroutines.channels.ProducerScope;

public final class a_2 implements EventListener {
    public final int kind;
    public final ProducerScope scope;

    public a_2(ProducerScope scope, int kind) {
        this.kind = kind;
        this.scope = scope;
    }

    @Override
    public final void onEvent(Object obj, FirebaseFirestoreException firebaseFirestoreException) {
        switch (this.kind) {
            case 0:
                FirestoreKt$snapshots$1.a(this.scope, (DocumentSnapshot) obj, firebaseFirestoreException);
                return;
            default:
                FirestoreKt$snapshots$2.a(this.scope, (QuerySnapshot) obj, firebaseFirestoreException);
                return;
        }
    }
}
