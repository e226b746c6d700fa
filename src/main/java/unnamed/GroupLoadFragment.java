/*
 * Obtains a token, requests the lists for the uid in the arguments, then reorders and labels them
 * on the io scheduler and delivers the result on the main thread. The two flatMap steps run in
 * order. The second one turns the response into an Object[] pair: the converted BillingItems, and
 * the ids of lists flagged as containing the user. The subscription is registered with
 * addDisposable. On success the pair is unpacked, the dialog is dismissed and GroupNavigator is
 * opened with both lists. An error shows a message and dismisses the dialog.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.FragmentManager;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

/**
 * Loading dialog that fetches a user's lists, hands them to GroupNavigator, then dismisses
 * itself.
 */
public class GroupLoadFragment extends BaseDialogFragment {

    /**
     * Creates the dialog, fills its arguments and shows it in one call. The uid travels in the
     * arguments bundle, so it is still there if the fragment is recreated.
     */
    public static GroupLoadFragment newInstance(FragmentManager fragmentManager, String uid) {
        GroupLoadFragment fragment = new GroupLoadFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        fragment.setArguments(args);
        DialogUtils.showFragmentSafely(fragment, fragmentManager, "getGroup");
        return fragment;
    }

    @Override
    public void onDialogCreated(Bundle savedInstanceState) {
        super.onDialogCreated(savedInstanceState);
        // With no arguments no request is made.
        if (getArguments() != null) {
            final String uid = getArguments().getString("uid");
            ApiClient.ensureToken().flatMap(new Function<String, Observable<GroupListResponse>>() {
                @Override
                public Observable<GroupListResponse> apply(String value) {
                    UrlBuilder builder = new UrlBuilder();
                    WeiboUrls.putBaseParams(builder.getParams());
                    WeiboUrls.putVersionParams(builder.getParams());
                    builder.put2("fuid", uid);
                    builder.putInt("is_follow", 0);
                    return ApiClients.getIpService().getUserLists(builder.getParams());
                }
            }).flatMap(new Function<GroupListResponse, Observable<Object[]>>() {
                @Override
                public Observable<Object[]> apply(GroupListResponse value) {
                    ArrayList<String> checkedGroups = new ArrayList();
                    if (!(value == null || EmptyUtils.isEmpty(value.getLists()))) {
                        int count = value.getLists().size();
                        List<GroupItem> items = value.getLists();
                        // Move each suggested list in front of the first non-suggested one before it
                        int i = 0;
                        while (i < count) {
                            GroupItem item = items.get(i);
                            if (item.getSuggest() == 1) {
                                int j = 0;
                                while (j < i) {
                                    if (items.get(j).getSuggest() != 1) {
                                        // The entry is inserted first and then the original is
                                        // removed at i + 1, because the insertion shifted it one
                                        // place right. The size stays count. For example, [A, B,
                                        // C*] with C suggested becomes [C*, A, B], and [A*, B, C*]
                                        // becomes [A*, C*, B]. Suggested lists end up first, in
                                        // their original order.
                                        items.add(j, item);
                                        items.remove(i + 1);
                                        break;
                                    } else {
                                        j++;
                                    }
                                }
                            }
                            i++;
                        }
                        // Lists whose in-group flag is 1 and that have an id are collected as
                        // pre-checked. Suggested lists get a display name built from the
                        // suggestion template; all others show their plain name.
                        for (GroupItem invoker : value.getLists()) {
                            if (invoker.getInGroup() == 1 && invoker.getIdStr() != null) {
                                checkedGroups.add(invoker.getIdStr());
                            }
                            if (invoker.getSuggest() == 1) {
                                invoker.setDisplayName(ResourceUtils.formatString(R.string.list_suggest_template, new Object[]{invoker.getName()}));
                            } else {
                                invoker.setDisplayName(invoker.getName());
                            }
                        }
                    }
                    // Conversion runs even when the response or its lists are empty. A null result
                    // is replaced by an empty list, so both lists handed on are non-null.
                    ArrayList<BillingItem> groupItems = BillingItem.fromResponse(value, uid);
                    if (groupItems == null) {
                        groupItems = new ArrayList();
                    }
                    // onResult reads index 0 as the items and index 1 as the checked ids, so the
                    // packing order here must match.
                    return Observable.just(RecordFactory.of(groupItems, checkedGroups));
                }
            }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new ResultCallback() {
                @Override
                public void onNext(Object value) {
                    onResult((Object[]) value);
                }

                @Override
                public void onSubscribe(Disposable loadTask) {
                    GroupLoadFragment.this.addDisposable(loadTask);
                }

                public void onResult(Object[] value) {
                    ArrayList<BillingItem> groupItems = (ArrayList) value[0];
                    ArrayList<String> checkedGroups = (ArrayList) value[1];
                    // The loading dialog is dismissed before GroupNavigator is opened with the
                    // same uid and both lists.
                    GroupLoadFragment.this.dismiss();
                    GroupNavigator.newInstance(GroupLoadFragment.this.getFragmentManager(), uid, groupItems, checkedGroups);
                }

                @Override
                public void onError(Throwable errorInfo) {
                    ErrorUtil.showError(errorInfo);
                    GroupLoadFragment.this.dismiss();
                }
            });
        }
    }
}
