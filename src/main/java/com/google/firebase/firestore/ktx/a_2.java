package com.google.firebase.firestore.ktx;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import kotlinx.coroutines.channels.ProducerScope;

public final class a_2 implements EventListener {
    public final int a;
    public final ProducerScope b;

    public a_2(ProducerScope scope, int i) {
        this.a = i;
        this.b = scope;
    }

    @Override
    public final void onEvent(Object obj, FirebaseFirestoreException firebaseFirestoreException) {
        switch (this.a) {
            case 0:
                FirestoreKt$snapshots$1.a(this.b, (DocumentSnapshot) obj, firebaseFirestoreException);
                return;
            default:
                FirestoreKt$snapshots$2.a(this.b, (QuerySnapshot) obj, firebaseFirestoreException);
                return;
        }
    }
}
