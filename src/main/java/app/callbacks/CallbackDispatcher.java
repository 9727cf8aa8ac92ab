/*
 * Packs an integer selector and two captured objects into one object that can be handed to several
 * callback interfaces: Realm transactions, a map camera listener, a critical section, task
 * continuations, and Sentry scope and transaction callbacks. Each interface method casts the
 * stored objects to the types its target expects and forwards them, with its own argument, to a
 * static method elsewhere. Only execute(), then() and execute(Realm) read kind to pick that
 * target. All fields are final and set once in a constructor, so the caller must pair each kind
 * with objects of matching types, or the casts throw ClassCastException.
 */
package app.callbacks;

import com.selrotia.core.data.AddressService;
import com.selrotia.core.data.CartService;
import com.selrotia.core.data.local.models.Address;
import com.selrotia.core.data.local.models.CartItem;
import com.selrotia.core.data.local.models.Token;
import com.selrotia.core.data.network.dto.AddressDTO;
import com.selrotia.core.data.syncing.SyncManager;
import com.selrotia.core.data.syncing.SyncRequest;
import com.selrotia.user.data.CartManager;
import com.selrotia.user.data.local.ServiceArea;
import com.selrotia.user.ui.activities.BaseActivity_ExtensionKt;
import com.selrotia.user.ui.activities.ManageAddressActivity;
import com.selrotia.user.ui.activities.VariationsActivity;
import com.selrotia.user.ui.fragments.AccountFragment;
import com.selrotia.user.ui.fragments.SearchFragment;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;

import io.realm.Realm;
import io.sentry.IScope;
import io.sentry.ITransaction;
import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.android.core.AnrV2Integration;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.android.core.cache.AndroidEnvelopeCache;
import io.sentry.android.core.internal.gestures.SentryGestureListener;
import io.sentry.util.HintUtils;

import java.util.Date;
import java.util.Map;

// Shared callback whose behaviour is selected by kind.
public final class CallbackDispatcher implements
        Realm.Transaction,
        GoogleMap.OnCameraMoveListener,
        SynchronizationGuard.CriticalSection,
        Continuation,
        HintUtils.SentryConsumer,
        ScopeCallback,
        Scope.IWithTransaction {
    /**
     * Read only by execute(), then() and execute(Realm). Values with no case fall to each switch's
     * default branch; for example, kind 6 in execute(Realm) reaches the recent-search branch.
     */
    public final int kind;
    public final Object second;
    public final Object first;

    /**
     * Puts the Realm in second, which is where execute(Realm) kinds 0, 5, 7 and 9 and the default
     * branch cast it from.
     */
    public CallbackDispatcher(Realm realm, Object first, int kind) {
        this.kind = kind;
        this.second = realm;
        this.first = first;
    }

    public CallbackDispatcher(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(ITransaction transaction) {
        SentryGestureListener listener = (SentryGestureListener) first;
        SentryGestureListener.b((IScope) second, transaction, listener);
    }

    @Override
    public final void accept(Object value) {
        AndroidEnvelopeCache.c((AndroidEnvelopeCache) first, (SentryAndroidOptions) second, (AnrV2Integration.AnrV2Hint) value);
    }

    /**
     * Same listener as accept(ITransaction), but with the roles reversed: the scope arrives as the
     * argument and the transaction comes from second.
     */
    @Override
    public final void run(IScope scope) {
        SentryGestureListener listener = (SentryGestureListener) first;
        SentryGestureListener.c(scope, (ITransaction) second, listener);
    }

    @Override
    public final void onCameraMove() {
        ManageAddressActivity.onCameraMoved((ManageAddressActivity) first, (GoogleMap) second);
    }

    @Override
    public final Object execute() {
        // Kind 11 treats second as an Iterable. Every other kind treats it as a Map.
        switch (this.kind) {
            case 11  : return Uploader.g((Uploader) first, (Iterable) second);
            default: return Uploader.c((Uploader) first, (Map) second);
        }
    }

    @Override
    public final Object then(Task task) {
        // Kinds 13 and 14 read second as a Date or a Map. Any other kind reads it as a Task and
        // forwards both the stored task and the completed one.
        switch (this.kind) {
            case 13: return ConfigFetchHandler.d((ConfigFetchHandler) first, (Date) second, task);
            case 14: return ConfigFetchHandler.e((ConfigFetchHandler) first, (Map) second, task);
            default : return ConfigRealtimeHttpClient.a((ConfigRealtimeHttpClient) first, (Task) second, task);
        }
    }

    @Override
    public final void execute(Realm realm) {
        switch (this.kind) {

            case 0 : AddressService.invokeSaveAddress((AddressDTO) first, (Realm) second,realm); break;

            case 1 : AddressService.invokeUpdateRemoteId((Address) first, (String) second,realm); break;

            case 2 : CartService.setRemoteIdInTransaction((CartItem) first, (String) second,realm); break;

            case 3 : SyncManager.changeRequestStatusTransaction((String) first, (SyncRequest) second,realm); break;

            case 4 : CartManager.runDeleteCartItemAction((CartItem) first, (SyncRequest) second,realm); break;

            // Unlike most cases here, first holds the ServiceArea and second the Realm, so the
            // constructor arguments must come in that order.
            case 5 : BaseActivity_ExtensionKt.saveServiceAreaInTransaction((Realm) second, (ServiceArea) first,realm); break;

            case 7 : VariationsActivity.invokeCreateCartItemTransaction((VariationsActivity) first, (Realm) second,realm); break;

            case 8 : VariationsActivity.invokeUpdateCartItemTransaction((VariationsActivity) first, (SyncRequest) second,realm); break;

            case 9 : AccountFragment.addDummyTokenSyncRequestTransaction((Token) first, (Realm) second,realm); break;

            // Also catches kind 6 and every value above 9, so any such kind casts second to Realm
            // and first to String.
            default: SearchFragment.saveRecentSearch((Realm) second, (String) first,realm); break;
        }
    }
}
