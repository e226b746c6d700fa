/*
 * Carries out the list screen's requests. Lists are loaded and saved through the ListDataSource,
 * unsaved changes are checked against AccountManager, and create, update and delete calls go to
 * the lists API once a token is obtained. Each stream works on the io scheduler and delivers on
 * the main thread, where the observer passes the view to onSuccess or onError. Network results are
 * converted with the current uid, read when the request is made, and reported with a null error on
 * success or a null item on failure.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;

public class ListPresenter extends LoadPresenter2<GroupListContract.ContractView> implements GroupListContract.Presenter {
    private final ListDataSource service;

    public ListPresenter(GroupListContract.ContractView contractView, ListDataSource service) {
        super(contractView);
        this.service = service;
    }

    @Override
    public void loadData() {
        // A first load reports fresh as true; reloadData reports false, which is what makes the
        // fragment set its result code.
        this.service.getItems().subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new LoadObserver<List<BillingItem>>(true) {
            @Override
            public void onSubscribe(Disposable loadTask) {
                super.onSubscribe(loadTask);
            }

            @Override
            public void onSuccess(GroupListContract.ContractView view, List<BillingItem> items) {
                super.onSuccess(view, items);
                view.onDataLoaded(true, items);
            }
        });
    }

    @Override
    public void reloadData() {
        // Reads getCachedItems instead of getItems, so the rows come from that stream.
        this.service.getCachedItems().subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new LoadObserver<List<BillingItem>>(true) {
            @Override
            public void onSuccess(GroupListContract.ContractView view, List<BillingItem> items) {
                super.onSuccess(view, items);
                view.onDataLoaded(false, items);
            }
        });
    }

    @Override
    public void deleteItems(ArrayList<BillingItem> items) {
        // The items are saved through saveItems, and any emitted Boolean, false included, reaches
        // onDeleteResult as null. Only a stream error is passed on as an error.
        this.service.saveItems(items).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new RequestObserver<Boolean>() {
            @Override
            public void onSuccess(GroupListContract.ContractView view, Boolean aBoolean) {
                view.onDeleteResult(null);
            }

            @Override
            public void onError(GroupListContract.ContractView view, Throwable error) {
                view.onDeleteResult(error);
            }
        });
    }

    @Override
    public void hasChanges(List<BillingItem> items) {
        Observable.just(items).flatMap(new Function<List<BillingItem>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> apply(List<BillingItem> billingItems) {
                // List.equals compares size and then each element in order, so a moved row counts
                // as a change. For example, stored [A, B] against rows [B, A] gives true.
                return Observable.just(Boolean.valueOf(!billingItems.equals(AccountManager.getGroups(true))));
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new RequestObserver<Boolean>() {
            @Override
            public void onSuccess(GroupListContract.ContractView view, Boolean aBoolean) {
                view.onChangesChecked(aBoolean.booleanValue());
            }

            @Override
            public void onError(GroupListContract.ContractView view, Throwable error) {
                // A failed check reports no changes, so the screen closes without asking.
                view.onChangesChecked(false);
            }
        });
    }

    @Override
    public void createList(final String title, final String comment) {
        final UrlBuilder builder = new UrlBuilder();
        // uid is read when the call is made and is used to convert the returned item.
        final String uid = AccountManager.getCurrentUid();
        builder.put2("name", title);
        // An empty description is left out here, whereas newList always sends one, as an empty
        // string when it is null.
        if (!TextUtils.isEmpty(comment)) {
            builder.put2("description", comment);
        }
        ApiClient.ensureToken().flatMap(new Function<String, Observable<GroupItem>>() {
            @Override
            public Observable<GroupItem> apply(String value) {
                WeiboUrls.putBaseParams(builder.getParams());
                return ApiClients.getIpService().createList(builder.getParams());
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new RequestObserver<GroupItem>() {
            @Override
            public void onSuccess(GroupListContract.ContractView view, GroupItem groupItem) {
                // Success here goes to onItemRemoved, which in the fragment appends the created
                // list.
                view.onItemRemoved(null, BillingItem.fromGroupItem(groupItem, uid));
            }

            @Override
            public void onError(GroupListContract.ContractView view, Throwable error) {
                view.onItemRemoved(error, null);
            }
        });
    }

    @Override
    public void newList(final String id, final String title, String comment) {
        final UrlBuilder builder = new UrlBuilder();
        final String uid = AccountManager.getCurrentUid();
        builder.put2("list_id", id);
        builder.put2("name", title);
        // A null description is sent as an empty string.
        builder.put2("description", comment == null ? "" : comment);
        ApiClient.ensureToken().flatMap(new Function<String, Observable<GroupItem>>() {
            @Override
            public Observable<GroupItem> apply(String value) {
                WeiboUrls.putBaseParams(builder.getParams());
                return ApiClients.getIpService().updateList(builder.getParams());
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new RequestObserver<GroupItem>() {
            @Override
            public void onSuccess(GroupListContract.ContractView view, GroupItem groupItem) {
                view.onItemUpdated(null, BillingItem.fromGroupItem(groupItem, uid));
            }

            @Override
            public void onError(GroupListContract.ContractView view, Throwable error) {
                view.onItemUpdated(error, null);
            }
        });
    }

    @Override
    public void saveList(final String listId) {
        final UrlBuilder builder = new UrlBuilder();
        final String uid = AccountManager.getCurrentUid();
        // Only the list id is sent. The item returned by deleteList goes to onItemAdded, which
        // takes that list out of the fragment's adapter and AccountManager.
        builder.put2("list_id", listId);
        ApiClient.ensureToken().flatMap(new Function<String, Observable<GroupItem>>() {
            @Override
            public Observable<GroupItem> apply(String value) {
                WeiboUrls.putBaseParams(builder.getParams());
                return ApiClients.getIpService().deleteList(builder.getParams());
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new RequestObserver<GroupItem>() {
            @Override
            public void onSuccess(GroupListContract.ContractView view, GroupItem groupItem) {
                view.onItemAdded(null, BillingItem.fromGroupItem(groupItem, uid));
            }

            @Override
            public void onError(GroupListContract.ContractView view, Throwable error) {
                view.onItemAdded(error, null);
            }
        });
    }
}
