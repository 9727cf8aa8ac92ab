/*
 * Routes database operations for ten model classes (SyncRequest, VariationItem, Variation, Token,
 * Restaurant, MenuItem, Image, Category, CartItem and Address) to static methods on each class's
 * matching RealmProxy class. Every operation follows the same pattern: it gets the model class
 * from a Class argument, a short name or an object, taking the superclass when the object is a
 * RealmObjectProxy. It then compares that class against the ten in a fixed if/else chain and calls
 * the matching proxy method; anything unmatched ends in an exception from
 * getMissingProxyClassException. MODEL_CLASSES, the schema map, the short-name table and every
 * dispatch chain name the same ten classes, so adding or removing a model means editing all of
 * them together. The mediator holds no instance state; apart from the read-only class set, the
 * only state it touches is the object context that newInstance sets and clears around proxy
 * construction.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data Model Mediator. Contains all {@link io.realm.RealmObject}
 * of the library project.
 */
@SuppressWarnings("unchecked")
@RealmModule
class LibraryModuleMediator extends RealmProxyMediator {

    /**
     * Holds the ten model classes served by this mediator. getModelClasses hands out this one
     * instance on every call. Because it is wrapped as unmodifiable, a caller that tries to add or
     * remove a class gets UnsupportedOperationException, and what the mediator reports never
     * changes.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // An initial capacity of 10 rounds up to a 16-slot table with a resize threshold of 12
        // under the default 0.75 load factor, so the ten adds below never cause a rehash. The
        // order of the adds has no bearing on the set's iteration order.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(10);
        // Every class added here also needs a branch in each dispatch chain below; a class listed
        // here but missing from a chain would reach that chain's exception branch instead of a
        // proxy.
        modelClasses.add(com.selrotia.core.data.syncing.SyncRequest.class);
        modelClasses.add(com.selrotia.core.data.local.models.VariationItem.class);
        modelClasses.add(com.selrotia.core.data.local.models.Variation.class);
        modelClasses.add(com.selrotia.core.data.local.models.Token.class);
        modelClasses.add(com.selrotia.core.data.local.models.Restaurant.class);
        modelClasses.add(com.selrotia.core.data.local.models.MenuItem.class);
        modelClasses.add(com.selrotia.core.data.local.models.Image.class);
        modelClasses.add(com.selrotia.core.data.local.models.Category.class);
        modelClasses.add(com.selrotia.core.data.local.models.CartItem.class);
        modelClasses.add(com.selrotia.core.data.local.models.Address.class);
        // The wrap happens only after all ten adds, and the mutable builder set is not stored
        // anywhere, so the published set cannot change after class initialisation.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Takes no arguments and sets nothing, because every table the mediator uses is either static
     * or built fresh inside each call.
     */
    public LibraryModuleMediator() {
    }

    /**
     * Builds a new map on every call, with one entry per member of MODEL_CLASSES, keyed by model
     * class and valued with the schema description that class's proxy expects. Because nothing is
     * cached, a caller that modifies the returned map does not affect later calls.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Sized like the class set: a capacity of 10 gives 16 buckets and a threshold of 12, so
        // the ten puts below fit without a rehash.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(10);
        // Each key must be paired with its own proxy's schema info; pairing SyncRequest with
        // another proxy's value would give that class the wrong expected schema, and nothing here
        // would detect the mismatch.
        infoMap.put(com.selrotia.core.data.syncing.SyncRequest.class, io.realm.com_selrotia_core_data_syncing_SyncRequestRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.selrotia.core.data.local.models.VariationItem.class, io.realm.com_selrotia_core_data_local_models_VariationItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.selrotia.core.data.local.models.Variation.class, io.realm.com_selrotia_core_data_local_models_VariationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.selrotia.core.data.local.models.Token.class, io.realm.com_selrotia_core_data_local_models_TokenRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.selrotia.core.data.local.models.Restaurant.class, io.realm.com_selrotia_core_data_local_models_RestaurantRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.selrotia.core.data.local.models.MenuItem.class, io.realm.com_selrotia_core_data_local_models_MenuItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.selrotia.core.data.local.models.Image.class, io.realm.com_selrotia_core_data_local_models_ImageRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.selrotia.core.data.local.models.Category.class, io.realm.com_selrotia_core_data_local_models_CategoryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.selrotia.core.data.local.models.CartItem.class, io.realm.com_selrotia_core_data_local_models_CartItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.selrotia.core.data.local.models.Address.class, io.realm.com_selrotia_core_data_local_models_AddressRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Returns the column info that the matching proxy builds from the supplied OsSchemaInfo. Only
     * the ten exact model classes are accepted; any other class ends at the final branch, so the
     * method never returns null.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // Runs before any comparison, so an argument that the base-class check rejects never
        // reaches the equality chain.
        checkClass(clazz);

        // equals requires the identical Class object, so a subclass of SyncRequest, including its
        // proxy class, does not match this branch and falls through to the exception.
        if (clazz.equals(com.selrotia.core.data.syncing.SyncRequest.class)) {
            return io.realm.com_selrotia_core_data_syncing_SyncRequestRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.selrotia.core.data.local.models.VariationItem.class)) {
            return io.realm.com_selrotia_core_data_local_models_VariationItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.selrotia.core.data.local.models.Variation.class)) {
            return io.realm.com_selrotia_core_data_local_models_VariationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.selrotia.core.data.local.models.Token.class)) {
            return io.realm.com_selrotia_core_data_local_models_TokenRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.selrotia.core.data.local.models.Restaurant.class)) {
            return io.realm.com_selrotia_core_data_local_models_RestaurantRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.selrotia.core.data.local.models.MenuItem.class)) {
            return io.realm.com_selrotia_core_data_local_models_MenuItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.selrotia.core.data.local.models.Image.class)) {
            return io.realm.com_selrotia_core_data_local_models_ImageRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.selrotia.core.data.local.models.Category.class)) {
            return io.realm.com_selrotia_core_data_local_models_CategoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.selrotia.core.data.local.models.CartItem.class)) {
            return io.realm.com_selrotia_core_data_local_models_CartItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.selrotia.core.data.local.models.Address.class)) {
            return io.realm.com_selrotia_core_data_local_models_AddressRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Reached by any class that is not one of the ten. The exception is obtained from the
            // base mediator and thrown here, rather than a null result being returned.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Gives each model class a fixed short name. getClazzImpl accepts exactly these strings in
     * reverse, so MenuItem.class yields "MenuItem" and "MenuItem" yields MenuItem.class. Changing
     * a string on one side without the other breaks that round trip.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // As in createColumnInfo, the base check runs before the chain, and only exact matches
        // below return a name.
        checkClass(clazz);

        if (clazz.equals(com.selrotia.core.data.syncing.SyncRequest.class)) {
            return "SyncRequest";
        } else if (clazz.equals(com.selrotia.core.data.local.models.VariationItem.class)) {
            return "VariationItem";
        } else if (clazz.equals(com.selrotia.core.data.local.models.Variation.class)) {
            return "Variation";
        } else if (clazz.equals(com.selrotia.core.data.local.models.Token.class)) {
            return "Token";
        } else if (clazz.equals(com.selrotia.core.data.local.models.Restaurant.class)) {
            return "Restaurant";
        } else if (clazz.equals(com.selrotia.core.data.local.models.MenuItem.class)) {
            return "MenuItem";
        } else if (clazz.equals(com.selrotia.core.data.local.models.Image.class)) {
            return "Image";
        } else if (clazz.equals(com.selrotia.core.data.local.models.Category.class)) {
            return "Category";
        } else if (clazz.equals(com.selrotia.core.data.local.models.CartItem.class)) {
            return "CartItem";
        } else if (clazz.equals(com.selrotia.core.data.local.models.Address.class)) {
            return "Address";
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns a constant true, so the base mediator gets the same answer on every call, whatever
     * the state of any realm.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }

    /**
     * Creates a proxy for clazz that is bound to an existing row. The realm, row, column info,
     * default-value flag and excluded-field list are not passed to the proxy constructor. They are
     * stored in the object context first, so the context must be filled before a constructor below
     * runs.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Fetches the context once, so the same instance is both filled here and cleared in the
        // finally block.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The cast of baseRealm to BaseRealm throws ClassCastException for any other type.
            // That happens inside the try, so the finally block still clears the context.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // The class check comes after the context is filled, so even a rejected class goes
            // through the finally block, which removes the values just stored.
            checkClass(clazz);

            if (clazz.equals(com.selrotia.core.data.syncing.SyncRequest.class)) {
                // clazz.cast succeeds because each proxy subclasses the model class that clazz
                // equals, and it returns the new object typed as E.
                return clazz.cast(new io.realm.com_selrotia_core_data_syncing_SyncRequestRealmProxy());
            } else if (clazz.equals(com.selrotia.core.data.local.models.VariationItem.class)) {
                return clazz.cast(new io.realm.com_selrotia_core_data_local_models_VariationItemRealmProxy());
            } else if (clazz.equals(com.selrotia.core.data.local.models.Variation.class)) {
                return clazz.cast(new io.realm.com_selrotia_core_data_local_models_VariationRealmProxy());
            } else if (clazz.equals(com.selrotia.core.data.local.models.Token.class)) {
                return clazz.cast(new io.realm.com_selrotia_core_data_local_models_TokenRealmProxy());
            } else if (clazz.equals(com.selrotia.core.data.local.models.Restaurant.class)) {
                return clazz.cast(new io.realm.com_selrotia_core_data_local_models_RestaurantRealmProxy());
            } else if (clazz.equals(com.selrotia.core.data.local.models.MenuItem.class)) {
                return clazz.cast(new io.realm.com_selrotia_core_data_local_models_MenuItemRealmProxy());
            } else if (clazz.equals(com.selrotia.core.data.local.models.Image.class)) {
                return clazz.cast(new io.realm.com_selrotia_core_data_local_models_ImageRealmProxy());
            } else if (clazz.equals(com.selrotia.core.data.local.models.Category.class)) {
                return clazz.cast(new io.realm.com_selrotia_core_data_local_models_CategoryRealmProxy());
            } else if (clazz.equals(com.selrotia.core.data.local.models.CartItem.class)) {
                return clazz.cast(new io.realm.com_selrotia_core_data_local_models_CartItemRealmProxy());
            } else if (clazz.equals(com.selrotia.core.data.local.models.Address.class)) {
                return clazz.cast(new io.realm.com_selrotia_core_data_local_models_AddressRealmProxy());
            } else {
                // An unknown class throws here, and the finally block below still runs before the
                // exception leaves the method.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing in finally ensures that the realm, row and column info stored above are
            // never left in the context after this method, whether it returned a proxy or threw.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set itself, not a copy, so repeated calls return the
     * identical object.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Unlike the other lookups, this uses isAssignableFrom, so it answers true for a model class
     * and for any subclass of one, such as its proxy. For example, the Token proxy class gives
     * true. All ten classes are tested, so the result is true for any class at or below one of
     * them and false for any other class, and the method never throws.
     */
    @Override
    public boolean hasPrimaryKeyImpl(Class<? extends RealmModel> clazz) {
        return com.selrotia.core.data.syncing.SyncRequest.class.isAssignableFrom(clazz)
                || com.selrotia.core.data.local.models.VariationItem.class.isAssignableFrom(clazz)
                || com.selrotia.core.data.local.models.Variation.class.isAssignableFrom(clazz)
                || com.selrotia.core.data.local.models.Token.class.isAssignableFrom(clazz)
                || com.selrotia.core.data.local.models.Restaurant.class.isAssignableFrom(clazz)
                || com.selrotia.core.data.local.models.MenuItem.class.isAssignableFrom(clazz)
                || com.selrotia.core.data.local.models.Image.class.isAssignableFrom(clazz)
                || com.selrotia.core.data.local.models.Category.class.isAssignableFrom(clazz)
                || com.selrotia.core.data.local.models.CartItem.class.isAssignableFrom(clazz)
                || com.selrotia.core.data.local.models.Address.class.isAssignableFrom(clazz);
    }

    /**
     * Answers false for each of the ten classes and does not call checkClass first. Because the
     * comparison is exact equality, any other class, including a subclass of a model, throws
     * rather than returning false.
     */
    @Override
    public <E extends RealmModel> boolean isEmbedded(Class<E> clazz) {
        if (clazz.equals(com.selrotia.core.data.syncing.SyncRequest.class)) {
            return false;
        } else if (clazz.equals(com.selrotia.core.data.local.models.VariationItem.class)) {
            return false;
        } else if (clazz.equals(com.selrotia.core.data.local.models.Variation.class)) {
            return false;
        } else if (clazz.equals(com.selrotia.core.data.local.models.Token.class)) {
            return false;
        } else if (clazz.equals(com.selrotia.core.data.local.models.Restaurant.class)) {
            return false;
        } else if (clazz.equals(com.selrotia.core.data.local.models.MenuItem.class)) {
            return false;
        } else if (clazz.equals(com.selrotia.core.data.local.models.Image.class)) {
            return false;
        } else if (clazz.equals(com.selrotia.core.data.local.models.Category.class)) {
            return false;
        } else if (clazz.equals(com.selrotia.core.data.local.models.CartItem.class)) {
            return false;
        } else if (clazz.equals(com.selrotia.core.data.local.models.Address.class)) {
            return false;
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Gets the model class from obj and calls the matching proxy's copyOrUpdate. That class's
     * column info from the realm's schema is passed along, and update, cache and flags go through
     * unchanged. The proxy's result is cast back to the resolved class.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (obj instanceof RealmObjectProxy) ? (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();

        // Dispatch relies on the superclass step above. A managed CartItem proxy has CartItem as
        // its superclass, and a plain CartItem object is its own class, so both reach the CartItem
        // branch. A subclass of a model that is not a proxy keeps its own class and ends at the
        // exception.
        if (clazz.equals(com.selrotia.core.data.syncing.SyncRequest.class)) {
            // The column info from realm.getSchema() is downcast to this proxy's own ColumnInfo
            // subtype. That cast holds because the lookup key is the same model class the branch
            // matched.
            return clazz.cast(io.realm.com_selrotia_core_data_syncing_SyncRequestRealmProxy.copyOrUpdate(realm, (io.realm.com_selrotia_core_data_syncing_SyncRequestRealmProxy.SyncRequestColumnInfo) realm.getSchema().getColumnInfo(com.selrotia.core.data.syncing.SyncRequest.class), (com.selrotia.core.data.syncing.SyncRequest) obj, update, cache, flags));
        } else if (clazz.equals(com.selrotia.core.data.local.models.VariationItem.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_VariationItemRealmProxy.copyOrUpdate(realm, (io.realm.com_selrotia_core_data_local_models_VariationItemRealmProxy.VariationItemColumnInfo) realm.getSchema().getColumnInfo(com.selrotia.core.data.local.models.VariationItem.class), (com.selrotia.core.data.local.models.VariationItem) obj, update, cache, flags));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Variation.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_VariationRealmProxy.copyOrUpdate(realm, (io.realm.com_selrotia_core_data_local_models_VariationRealmProxy.VariationColumnInfo) realm.getSchema().getColumnInfo(com.selrotia.core.data.local.models.Variation.class), (com.selrotia.core.data.local.models.Variation) obj, update, cache, flags));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Token.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_TokenRealmProxy.copyOrUpdate(realm, (io.realm.com_selrotia_core_data_local_models_TokenRealmProxy.TokenColumnInfo) realm.getSchema().getColumnInfo(com.selrotia.core.data.local.models.Token.class), (com.selrotia.core.data.local.models.Token) obj, update, cache, flags));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Restaurant.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_RestaurantRealmProxy.copyOrUpdate(realm, (io.realm.com_selrotia_core_data_local_models_RestaurantRealmProxy.RestaurantColumnInfo) realm.getSchema().getColumnInfo(com.selrotia.core.data.local.models.Restaurant.class), (com.selrotia.core.data.local.models.Restaurant) obj, update, cache, flags));
        } else if (clazz.equals(com.selrotia.core.data.local.models.MenuItem.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_MenuItemRealmProxy.copyOrUpdate(realm, (io.realm.com_selrotia_core_data_local_models_MenuItemRealmProxy.MenuItemColumnInfo) realm.getSchema().getColumnInfo(com.selrotia.core.data.local.models.MenuItem.class), (com.selrotia.core.data.local.models.MenuItem) obj, update, cache, flags));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Image.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_ImageRealmProxy.copyOrUpdate(realm, (io.realm.com_selrotia_core_data_local_models_ImageRealmProxy.ImageColumnInfo) realm.getSchema().getColumnInfo(com.selrotia.core.data.local.models.Image.class), (com.selrotia.core.data.local.models.Image) obj, update, cache, flags));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Category.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_CategoryRealmProxy.copyOrUpdate(realm, (io.realm.com_selrotia_core_data_local_models_CategoryRealmProxy.CategoryColumnInfo) realm.getSchema().getColumnInfo(com.selrotia.core.data.local.models.Category.class), (com.selrotia.core.data.local.models.Category) obj, update, cache, flags));
        } else if (clazz.equals(com.selrotia.core.data.local.models.CartItem.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_CartItemRealmProxy.copyOrUpdate(realm, (io.realm.com_selrotia_core_data_local_models_CartItemRealmProxy.CartItemColumnInfo) realm.getSchema().getColumnInfo(com.selrotia.core.data.local.models.CartItem.class), (com.selrotia.core.data.local.models.CartItem) obj, update, cache, flags));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Address.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_AddressRealmProxy.copyOrUpdate(realm, (io.realm.com_selrotia_core_data_local_models_AddressRealmProxy.AddressColumnInfo) realm.getSchema().getColumnInfo(com.selrotia.core.data.local.models.Address.class), (com.selrotia.core.data.local.models.Address) obj, update, cache, flags));
        } else {
            // Reached only when the resolved class is none of the ten, for example an object whose
            // class merely subclasses a model without being a RealmObjectProxy.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object using the same class resolution as copyOrUpdate and returns the long
     * produced by the proxy's insert. The caller's cache map is passed straight through, so any
     * entries the proxy records there stay visible to later calls that reuse the same map.
     */
    @Override
    public long insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

        if (clazz.equals(com.selrotia.core.data.syncing.SyncRequest.class)) {
            return io.realm.com_selrotia_core_data_syncing_SyncRequestRealmProxy.insert(realm, (com.selrotia.core.data.syncing.SyncRequest) object, cache);
        } else if (clazz.equals(com.selrotia.core.data.local.models.VariationItem.class)) {
            return io.realm.com_selrotia_core_data_local_models_VariationItemRealmProxy.insert(realm, (com.selrotia.core.data.local.models.VariationItem) object, cache);
        } else if (clazz.equals(com.selrotia.core.data.local.models.Variation.class)) {
            return io.realm.com_selrotia_core_data_local_models_VariationRealmProxy.insert(realm, (com.selrotia.core.data.local.models.Variation) object, cache);
        } else if (clazz.equals(com.selrotia.core.data.local.models.Token.class)) {
            return io.realm.com_selrotia_core_data_local_models_TokenRealmProxy.insert(realm, (com.selrotia.core.data.local.models.Token) object, cache);
        } else if (clazz.equals(com.selrotia.core.data.local.models.Restaurant.class)) {
            return io.realm.com_selrotia_core_data_local_models_RestaurantRealmProxy.insert(realm, (com.selrotia.core.data.local.models.Restaurant) object, cache);
        } else if (clazz.equals(com.selrotia.core.data.local.models.MenuItem.class)) {
            return io.realm.com_selrotia_core_data_local_models_MenuItemRealmProxy.insert(realm, (com.selrotia.core.data.local.models.MenuItem) object, cache);
        } else if (clazz.equals(com.selrotia.core.data.local.models.Image.class)) {
            return io.realm.com_selrotia_core_data_local_models_ImageRealmProxy.insert(realm, (com.selrotia.core.data.local.models.Image) object, cache);
        } else if (clazz.equals(com.selrotia.core.data.local.models.Category.class)) {
            return io.realm.com_selrotia_core_data_local_models_CategoryRealmProxy.insert(realm, (com.selrotia.core.data.local.models.Category) object, cache);
        } else if (clazz.equals(com.selrotia.core.data.local.models.CartItem.class)) {
            return io.realm.com_selrotia_core_data_local_models_CartItemRealmProxy.insert(realm, (com.selrotia.core.data.local.models.CartItem) object, cache);
        } else if (clazz.equals(com.selrotia.core.data.local.models.Address.class)) {
            return io.realm.com_selrotia_core_data_local_models_AddressRealmProxy.insert(realm, (com.selrotia.core.data.local.models.Address) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection through one proxy, chosen from the first element. That element
     * goes through the single-object insert. Then the same iterator, already past the first
     * element, goes to the proxy's iterator-based insert for everything remaining. An empty
     * collection allocates the cache but inserts nothing and throws nothing.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // The iterator is created once and used by both stages. Starting a fresh iterator for the
        // second stage would insert the first element a second time.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One map serves both the first insert and the bulk insert of the rest, so anything
        // recorded for the first element is available while the remaining elements are written.
        // The collection size is only a capacity hint.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // With no elements the whole block is skipped and the method returns after allocating the
        // empty cache.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

            // Only the first element's class is examined. Later elements go to this same proxy
            // without their own class being checked here, so the collection is expected to hold
            // objects of a single model class.
            if (clazz.equals(com.selrotia.core.data.syncing.SyncRequest.class)) {
                io.realm.com_selrotia_core_data_syncing_SyncRequestRealmProxy.insert(realm, (com.selrotia.core.data.syncing.SyncRequest) object, cache);
            } else if (clazz.equals(com.selrotia.core.data.local.models.VariationItem.class)) {
                io.realm.com_selrotia_core_data_local_models_VariationItemRealmProxy.insert(realm, (com.selrotia.core.data.local.models.VariationItem) object, cache);
            } else if (clazz.equals(com.selrotia.core.data.local.models.Variation.class)) {
                io.realm.com_selrotia_core_data_local_models_VariationRealmProxy.insert(realm, (com.selrotia.core.data.local.models.Variation) object, cache);
            } else if (clazz.equals(com.selrotia.core.data.local.models.Token.class)) {
                io.realm.com_selrotia_core_data_local_models_TokenRealmProxy.insert(realm, (com.selrotia.core.data.local.models.Token) object, cache);
            } else if (clazz.equals(com.selrotia.core.data.local.models.Restaurant.class)) {
                io.realm.com_selrotia_core_data_local_models_RestaurantRealmProxy.insert(realm, (com.selrotia.core.data.local.models.Restaurant) object, cache);
            } else if (clazz.equals(com.selrotia.core.data.local.models.MenuItem.class)) {
                io.realm.com_selrotia_core_data_local_models_MenuItemRealmProxy.insert(realm, (com.selrotia.core.data.local.models.MenuItem) object, cache);
            } else if (clazz.equals(com.selrotia.core.data.local.models.Image.class)) {
                io.realm.com_selrotia_core_data_local_models_ImageRealmProxy.insert(realm, (com.selrotia.core.data.local.models.Image) object, cache);
            } else if (clazz.equals(com.selrotia.core.data.local.models.Category.class)) {
                io.realm.com_selrotia_core_data_local_models_CategoryRealmProxy.insert(realm, (com.selrotia.core.data.local.models.Category) object, cache);
            } else if (clazz.equals(com.selrotia.core.data.local.models.CartItem.class)) {
                io.realm.com_selrotia_core_data_local_models_CartItemRealmProxy.insert(realm, (com.selrotia.core.data.local.models.CartItem) object, cache);
            } else if (clazz.equals(com.selrotia.core.data.local.models.Address.class)) {
                io.realm.com_selrotia_core_data_local_models_AddressRealmProxy.insert(realm, (com.selrotia.core.data.local.models.Address) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // False for a one-element collection, so no bulk call is made and the single insert
            // above is the only write.
            if (iterator.hasNext()) {
                // insert the rest into the same table
                if (clazz.equals(com.selrotia.core.data.syncing.SyncRequest.class)) {
                    // The proxy receives the iterator rather than the collection, so it continues
                    // from the second element; the first was already consumed by iterator.next()
                    // above.
                    io.realm.com_selrotia_core_data_syncing_SyncRequestRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.selrotia.core.data.local.models.VariationItem.class)) {
                    io.realm.com_selrotia_core_data_local_models_VariationItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.selrotia.core.data.local.models.Variation.class)) {
                    io.realm.com_selrotia_core_data_local_models_VariationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.selrotia.core.data.local.models.Token.class)) {
                    io.realm.com_selrotia_core_data_local_models_TokenRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.selrotia.core.data.local.models.Restaurant.class)) {
                    io.realm.com_selrotia_core_data_local_models_RestaurantRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.selrotia.core.data.local.models.MenuItem.class)) {
                    io.realm.com_selrotia_core_data_local_models_MenuItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.selrotia.core.data.local.models.Image.class)) {
                    io.realm.com_selrotia_core_data_local_models_ImageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.selrotia.core.data.local.models.Category.class)) {
                    io.realm.com_selrotia_core_data_local_models_CategoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.selrotia.core.data.local.models.CartItem.class)) {
                    io.realm.com_selrotia_core_data_local_models_CartItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.selrotia.core.data.local.models.Address.class)) {
                    io.realm.com_selrotia_core_data_local_models_AddressRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Routes exactly as the single-object insert does, but calls each proxy's insertOrUpdate. The
     * returned long and the pass-through cache behave the same way as in insert(Realm, RealmModel,
     * Map).
     */
    @Override
    public long insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (obj instanceof RealmObjectProxy) ? (Class<RealmModel>) obj.getClass().getSuperclass() : (Class<RealmModel>) obj.getClass();

        // As in insert, a managed proxy and a plain model object of the same class both resolve to
        // this branch through the superclass step above.
        if (clazz.equals(com.selrotia.core.data.syncing.SyncRequest.class)) {
            return io.realm.com_selrotia_core_data_syncing_SyncRequestRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.syncing.SyncRequest) obj, cache);
        } else if (clazz.equals(com.selrotia.core.data.local.models.VariationItem.class)) {
            return io.realm.com_selrotia_core_data_local_models_VariationItemRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.local.models.VariationItem) obj, cache);
        } else if (clazz.equals(com.selrotia.core.data.local.models.Variation.class)) {
            return io.realm.com_selrotia_core_data_local_models_VariationRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.local.models.Variation) obj, cache);
        } else if (clazz.equals(com.selrotia.core.data.local.models.Token.class)) {
            return io.realm.com_selrotia_core_data_local_models_TokenRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.local.models.Token) obj, cache);
        } else if (clazz.equals(com.selrotia.core.data.local.models.Restaurant.class)) {
            return io.realm.com_selrotia_core_data_local_models_RestaurantRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.local.models.Restaurant) obj, cache);
        } else if (clazz.equals(com.selrotia.core.data.local.models.MenuItem.class)) {
            return io.realm.com_selrotia_core_data_local_models_MenuItemRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.local.models.MenuItem) obj, cache);
        } else if (clazz.equals(com.selrotia.core.data.local.models.Image.class)) {
            return io.realm.com_selrotia_core_data_local_models_ImageRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.local.models.Image) obj, cache);
        } else if (clazz.equals(com.selrotia.core.data.local.models.Category.class)) {
            return io.realm.com_selrotia_core_data_local_models_CategoryRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.local.models.Category) obj, cache);
        } else if (clazz.equals(com.selrotia.core.data.local.models.CartItem.class)) {
            return io.realm.com_selrotia_core_data_local_models_CartItemRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.local.models.CartItem) obj, cache);
        } else if (clazz.equals(com.selrotia.core.data.local.models.Address.class)) {
            return io.realm.com_selrotia_core_data_local_models_AddressRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.local.models.Address) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Mirrors the collection insert. The first element chooses the proxy and is written alone
     * through insertOrUpdate. Then the advanced iterator and the shared cache go to the proxy's
     * iterator-based insertOrUpdate. An empty collection writes nothing.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // Skipped entirely when the collection is empty, leaving only the allocated cache.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

            // Routing again depends only on the first element. Every later element is passed to
            // the same proxy's iterator method below without being compared here.
            if (clazz.equals(com.selrotia.core.data.syncing.SyncRequest.class)) {
                io.realm.com_selrotia_core_data_syncing_SyncRequestRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.syncing.SyncRequest) object, cache);
            } else if (clazz.equals(com.selrotia.core.data.local.models.VariationItem.class)) {
                io.realm.com_selrotia_core_data_local_models_VariationItemRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.local.models.VariationItem) object, cache);
            } else if (clazz.equals(com.selrotia.core.data.local.models.Variation.class)) {
                io.realm.com_selrotia_core_data_local_models_VariationRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.local.models.Variation) object, cache);
            } else if (clazz.equals(com.selrotia.core.data.local.models.Token.class)) {
                io.realm.com_selrotia_core_data_local_models_TokenRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.local.models.Token) object, cache);
            } else if (clazz.equals(com.selrotia.core.data.local.models.Restaurant.class)) {
                io.realm.com_selrotia_core_data_local_models_RestaurantRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.local.models.Restaurant) object, cache);
            } else if (clazz.equals(com.selrotia.core.data.local.models.MenuItem.class)) {
                io.realm.com_selrotia_core_data_local_models_MenuItemRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.local.models.MenuItem) object, cache);
            } else if (clazz.equals(com.selrotia.core.data.local.models.Image.class)) {
                io.realm.com_selrotia_core_data_local_models_ImageRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.local.models.Image) object, cache);
            } else if (clazz.equals(com.selrotia.core.data.local.models.Category.class)) {
                io.realm.com_selrotia_core_data_local_models_CategoryRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.local.models.Category) object, cache);
            } else if (clazz.equals(com.selrotia.core.data.local.models.CartItem.class)) {
                io.realm.com_selrotia_core_data_local_models_CartItemRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.local.models.CartItem) object, cache);
            } else if (clazz.equals(com.selrotia.core.data.local.models.Address.class)) {
                io.realm.com_selrotia_core_data_local_models_AddressRealmProxy.insertOrUpdate(realm, (com.selrotia.core.data.local.models.Address) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // For a single element this is false, so only the call above runs. For three elements,
            // one goes through the single call and two through the iterator call.
            if (iterator.hasNext()) {
                // insert the rest into the same table
                if (clazz.equals(com.selrotia.core.data.syncing.SyncRequest.class)) {
                    // Receives the shared iterator positioned after the first element and the
                    // cache already used for that element.
                    io.realm.com_selrotia_core_data_syncing_SyncRequestRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.selrotia.core.data.local.models.VariationItem.class)) {
                    io.realm.com_selrotia_core_data_local_models_VariationItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.selrotia.core.data.local.models.Variation.class)) {
                    io.realm.com_selrotia_core_data_local_models_VariationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.selrotia.core.data.local.models.Token.class)) {
                    io.realm.com_selrotia_core_data_local_models_TokenRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.selrotia.core.data.local.models.Restaurant.class)) {
                    io.realm.com_selrotia_core_data_local_models_RestaurantRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.selrotia.core.data.local.models.MenuItem.class)) {
                    io.realm.com_selrotia_core_data_local_models_MenuItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.selrotia.core.data.local.models.Image.class)) {
                    io.realm.com_selrotia_core_data_local_models_ImageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.selrotia.core.data.local.models.Category.class)) {
                    io.realm.com_selrotia_core_data_local_models_CategoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.selrotia.core.data.local.models.CartItem.class)) {
                    io.realm.com_selrotia_core_data_local_models_CartItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.selrotia.core.data.local.models.Address.class)) {
                    io.realm.com_selrotia_core_data_local_models_AddressRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates or updates an object of clazz from a JSONObject through the matching proxy, passing
     * the update flag through as given. A JSONException raised inside the proxy propagates to the
     * caller unchanged.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Here the class comes from the caller rather than from an object, so checkClass validates
        // it before any branch runs.
        checkClass(clazz);

        if (clazz.equals(com.selrotia.core.data.syncing.SyncRequest.class)) {
            // clazz.cast confirms that the proxy's result is an instance of the requested class
            // before it is returned as E.
            return clazz.cast(io.realm.com_selrotia_core_data_syncing_SyncRequestRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.selrotia.core.data.local.models.VariationItem.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_VariationItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Variation.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_VariationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Token.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_TokenRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Restaurant.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_RestaurantRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.selrotia.core.data.local.models.MenuItem.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_MenuItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Image.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_ImageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Category.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_CategoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.selrotia.core.data.local.models.CartItem.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_CartItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Address.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_AddressRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // Reached for any class outside the ten, including a subclass of one, because the
            // chain compares with equals.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reads one object of clazz from a streaming JsonReader through the matching proxy. An
     * IOException from reading propagates to the caller.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // Validates the caller-supplied class before the reader is handed to any proxy.
        checkClass(clazz);

        if (clazz.equals(com.selrotia.core.data.syncing.SyncRequest.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_syncing_SyncRequestRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.selrotia.core.data.local.models.VariationItem.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_VariationItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Variation.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_VariationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Token.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_TokenRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Restaurant.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_RestaurantRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.selrotia.core.data.local.models.MenuItem.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_MenuItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Image.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_ImageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Category.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_CategoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.selrotia.core.data.local.models.CartItem.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_CartItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Address.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_AddressRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Makes an unmanaged copy of an object through the proxy's createDetachedCopy. The class is
     * always taken from the superclass, with no instanceof test, so realmObject is expected to be
     * a proxy instance. A plain CartItem would resolve to whatever CartItem extends and would
     * match a branch only if that were one of the ten.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();
        // Every branch passes the literal 0 ahead of maxDepth and hands the caller's cache through
        // unchanged, so maxDepth and cache behave the same for all ten classes.
        if (clazz.equals(com.selrotia.core.data.syncing.SyncRequest.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_syncing_SyncRequestRealmProxy.createDetachedCopy((com.selrotia.core.data.syncing.SyncRequest) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.selrotia.core.data.local.models.VariationItem.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_VariationItemRealmProxy.createDetachedCopy((com.selrotia.core.data.local.models.VariationItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Variation.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_VariationRealmProxy.createDetachedCopy((com.selrotia.core.data.local.models.Variation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Token.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_TokenRealmProxy.createDetachedCopy((com.selrotia.core.data.local.models.Token) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Restaurant.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_RestaurantRealmProxy.createDetachedCopy((com.selrotia.core.data.local.models.Restaurant) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.selrotia.core.data.local.models.MenuItem.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_MenuItemRealmProxy.createDetachedCopy((com.selrotia.core.data.local.models.MenuItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Image.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_ImageRealmProxy.createDetachedCopy((com.selrotia.core.data.local.models.Image) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Category.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_CategoryRealmProxy.createDetachedCopy((com.selrotia.core.data.local.models.Category) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.selrotia.core.data.local.models.CartItem.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_CartItemRealmProxy.createDetachedCopy((com.selrotia.core.data.local.models.CartItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.selrotia.core.data.local.models.Address.class)) {
            return clazz.cast(io.realm.com_selrotia_core_data_local_models_AddressRealmProxy.createDetachedCopy((com.selrotia.core.data.local.models.Address) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Performs the reverse of getSimpleClassNameImpl using exact, case-sensitive string
     * comparison. For example, "Token" returns Token.class, while "token" or a fully qualified
     * class name reaches the exception branch.
     */
    @Override
    public Class<? extends RealmModel> getClazzImpl(String className) {
        // Runs before the chain, so a name rejected by the base check never reaches the equals
        // comparisons below.
        checkClassName(className);

        if (className.equals("SyncRequest")) {
            return com.selrotia.core.data.syncing.SyncRequest.class;
        } else if (className.equals("VariationItem")) {
            return com.selrotia.core.data.local.models.VariationItem.class;
        } else if (className.equals("Variation")) {
            return com.selrotia.core.data.local.models.Variation.class;
        } else if (className.equals("Token")) {
            return com.selrotia.core.data.local.models.Token.class;
        } else if (className.equals("Restaurant")) {
            return com.selrotia.core.data.local.models.Restaurant.class;
        } else if (className.equals("MenuItem")) {
            return com.selrotia.core.data.local.models.MenuItem.class;
        } else if (className.equals("Image")) {
            return com.selrotia.core.data.local.models.Image.class;
        } else if (className.equals("Category")) {
            return com.selrotia.core.data.local.models.Category.class;
        } else if (className.equals("CartItem")) {
            return com.selrotia.core.data.local.models.CartItem.class;
        } else if (className.equals("Address")) {
            return com.selrotia.core.data.local.models.Address.class;
        } else {
            // This overload receives the unmatched string, so the exception reports the name that
            // was looked up rather than a class.
            throw getMissingProxyClassException(className);
        }
    }

    /**
     * isEmbedded reports false for all ten classes, and every matched branch here throws the
     * not-embedded exception, so the method never returns normally. A class outside the ten gets
     * the missing-proxy exception instead.
     */
    @Override
    public <E extends RealmModel> void updateEmbeddedObject(Realm realm, E unmanagedSource, E managedDestination, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The managed destination is a generated proxy, so its superclass is the model class
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) managedDestination.getClass().getSuperclass();
        // The superclass is taken unconditionally; it is the model class when managedDestination
        // is a proxy, which is how the branches below are reached.
        if (clazz.equals(com.selrotia.core.data.syncing.SyncRequest.class)) {
            // The message names the class as a string literal, so renaming or moving the class
            // means editing this text as well as the class reference in the condition above.
            throw getNotEmbeddedClassException("com.selrotia.core.data.syncing.SyncRequest");
        } else if (clazz.equals(com.selrotia.core.data.local.models.VariationItem.class)) {
            throw getNotEmbeddedClassException("com.selrotia.core.data.local.models.VariationItem");
        } else if (clazz.equals(com.selrotia.core.data.local.models.Variation.class)) {
            throw getNotEmbeddedClassException("com.selrotia.core.data.local.models.Variation");
        } else if (clazz.equals(com.selrotia.core.data.local.models.Token.class)) {
            throw getNotEmbeddedClassException("com.selrotia.core.data.local.models.Token");
        } else if (clazz.equals(com.selrotia.core.data.local.models.Restaurant.class)) {
            throw getNotEmbeddedClassException("com.selrotia.core.data.local.models.Restaurant");
        } else if (clazz.equals(com.selrotia.core.data.local.models.MenuItem.class)) {
            throw getNotEmbeddedClassException("com.selrotia.core.data.local.models.MenuItem");
        } else if (clazz.equals(com.selrotia.core.data.local.models.Image.class)) {
            throw getNotEmbeddedClassException("com.selrotia.core.data.local.models.Image");
        } else if (clazz.equals(com.selrotia.core.data.local.models.Category.class)) {
            throw getNotEmbeddedClassException("com.selrotia.core.data.local.models.Category");
        } else if (clazz.equals(com.selrotia.core.data.local.models.CartItem.class)) {
            throw getNotEmbeddedClassException("com.selrotia.core.data.local.models.CartItem");
        } else if (clazz.equals(com.selrotia.core.data.local.models.Address.class)) {
            throw getNotEmbeddedClassException("com.selrotia.core.data.local.models.Address");
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }
}
