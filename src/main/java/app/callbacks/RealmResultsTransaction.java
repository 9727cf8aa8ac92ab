/*
 * Realm transaction that applies one of two bulk operations to a captured query result inside the
 * transaction's Realm. Kind 0 deletes existing addresses, and any other kind marks cart items as
 * deleted.
 */
package app.callbacks;

import com.selrotia.core.data.AddressService;
import com.selrotia.core.data.CartService;

import io.realm.Realm;
import io.realm.RealmResults;

public final class RealmResultsTransaction implements Realm.Transaction {

    public final int kind;
    public final RealmResults results;

    public RealmResultsTransaction(RealmResults results, int kind) {
        this.kind = kind;
        this.results = results;
    }

    @Override
    public final void execute(Realm realm) {
        switch (this.kind) {
            case 0:
                AddressService.invokeDeleteExistingAddresses(this.results, realm);
                break;
            default:
                CartService.markItemsDeleted(this.results, realm);
                break;
        }
    }
}
