// Stand-in for Realm's android-adapters io.realm.RealmRecyclerViewAdapter: a RecyclerView adapter over
// a RealmResults or RealmList that refreshes itself after commits that change its data.
package io.realm;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RealmRecyclerViewAdapter<T extends RealmModel, S extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<S> {
    private final boolean hasAutoUpdates;
    private final boolean updateOnModification;
    /**
     * Every change ends in notifyDataSetChanged here, unlike Realm's adapter, which reports the
     * inserted, removed and changed ranges from the change set.
     */
    private final Runnable listener = this::notifyDataSetChanged;
    @Nullable
    private OrderedRealmCollection<T> adapterData;

    public RealmRecyclerViewAdapter(@Nullable OrderedRealmCollection<T> data, boolean autoUpdate) {
        this(data, autoUpdate, true);
    }

    public RealmRecyclerViewAdapter(@Nullable OrderedRealmCollection<T> data, boolean autoUpdate,
                                    boolean updateOnModification) {
        if (data != null && !data.isManaged()) {
            throw new IllegalStateException("Only use this adapter with managed RealmCollection, "
                    + "for un-managed lists you can just use the BaseRecyclerViewAdapter");
        }
        this.adapterData = data;
        this.hasAutoUpdates = autoUpdate;
        this.updateOnModification = updateOnModification;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (hasAutoUpdates && isDataValid()) {
            addListener(adapterData);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (hasAutoUpdates && isDataValid()) {
            removeListener(adapterData);
        }
    }

    @Override
    public int getItemCount() {
        return isDataValid() ? adapterData.size() : 0;
    }

    @Nullable
    public T getItem(int index) {
        return isDataValid() ? adapterData.get(index) : null;
    }

    @Nullable
    public OrderedRealmCollection<T> getData() {
        return adapterData;
    }

    public void updateData(@Nullable OrderedRealmCollection<T> data) {
        if (hasAutoUpdates) {
            if (isDataValid()) {
                removeListener(adapterData);
            }
            if (data != null) {
                addListener(data);
            }
        }
        this.adapterData = data;
        notifyDataSetChanged();
    }

    private static Store storeOf(OrderedRealmCollection<?> data) {
        return data instanceof RealmResults ? ((RealmResults<?>) data).store : ((RealmList<?>) data).store;
    }

    private void addListener(OrderedRealmCollection<T> data) {
        storeOf(data).listen(data, listener, () -> {
            if (updateOnModification) {
                return Store.state(data);
            }
            List<Object> ids = new ArrayList<>();
            for (T item : new ArrayList<>(data)) {
                ids.add(System.identityHashCode(item));
            }
            return ids;
        }, listener);
    }

    private void removeListener(OrderedRealmCollection<T> data) {
        storeOf(data).unlisten(data, listener);
    }

    private boolean isDataValid() {
        return adapterData != null && adapterData.isValid();
    }
}
