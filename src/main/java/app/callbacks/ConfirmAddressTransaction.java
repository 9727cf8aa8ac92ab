/*
 * Uses the same single-object callback pattern as the dispatcher, but holds three captured values.
 * Kind picks the branch in execute(Realm) and then(). The Sentry, Firestore function and scheduler
 * callbacks use first, second and third in fixed roles whatever the kind. Each method casts the
 * stored values and forwards them, with its own argument, to a static method elsewhere.
 */
package app.callbacks;

import com.selrotia.core.data.CartService;
import com.selrotia.core.data.local.models.Address;
import com.selrotia.core.data.network.dto.CartItemDTO;
import com.selrotia.core.data.network.dto.RestaurantDTO;
import com.selrotia.core.data.syncing.SyncRequest;
import com.selrotia.user.ui.fragments.AddressesFragment;
import com.selrotia.user.ui.fragments.ConfirmAddressFragment;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.firestore.util.Function;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;

import io.realm.Realm;
import io.sentry.IScope;
import io.sentry.ITransaction;
import io.sentry.Scope;
import io.sentry.android.core.internal.gestures.SentryGestureListener;

import java.util.concurrent.Executor;

public final class ConfirmAddressTransaction implements Realm.Transaction,
        SynchronizationGuard.CriticalSection,
        Function,
        Continuation,
        Scope.IWithTransaction {

    public final int kind;
    public final Object first;
    /**
     * The general constructor stores its last argument here. The fragment constructor stores the
     * Realm here and the id in second.
     */
    public final Object third;
    public final Object second;

    public ConfirmAddressTransaction(Object first, int kind, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Fixes kind at 2, which execute(Realm) sends to its default branch. It stores the Realm in
     * third and the id in second, matching the casts that branch applies.
     */
    public ConfirmAddressTransaction(ConfirmAddressFragment fragment, Realm realm,
                                     String id) {
        this.kind = 2;
        this.first = fragment;
        this.third = realm;
        this.second = id;
    }

    @Override
    public final void accept(ITransaction transaction) {
        SentryGestureListener.a((SentryGestureListener) first, (IScope) second, (ITransaction) third, transaction);
    }

    @Override
    public final Object apply(Object target) {
        return FirebaseFirestore.c((FirebaseFirestore) this.first, (Executor) this.second, (Transaction.Function) this.third, (com.google.firebase.firestore.core.Transaction) target);
    }

    @Override
    public final Object execute() {
        return DefaultScheduler.b((DefaultScheduler) this.first, (TransportContext) this.second, (EventInternal) this.third);
    }

    @Override
    public final void execute(Realm realm) {
        // Kind 0 saves a cart item and kind 1 deletes an address with its sync request. Any other
        // kind saves a confirmed address, so unexpected kinds land on that branch.
        switch(this.kind) {
            case 0  : CartService.saveCartItemTransaction((CartItemDTO) first, (RestaurantDTO) second, (Realm) third, realm); break;
            case 1  : AddressesFragment.runDeleteAddressTransaction((Address)first,(SyncRequest)second,(AddressesFragment) third, realm); break;
            default : ConfirmAddressFragment.saveAddressTransaction((ConfirmAddressFragment)first,(Realm)third,(String)second, realm);
        }
    }

    @Override
    public final Object then(Task task) {
        // Kind 5 forwards to FirebaseRemoteConfig. Every other kind, including kind 2 set by the
        // fragment constructor, casts first to ConfigRealtimeHttpClient.
        switch (this.kind) {
            case 5 : return FirebaseRemoteConfig.g((FirebaseRemoteConfig) first, (Task) second, (Task) third, task);
            default: return ConfigRealtimeHttpClient.b((ConfigRealtimeHttpClient) first, (Task) second, (Task) third, task);
        }
    }
}
