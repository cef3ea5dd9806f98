/*
 * Decides whether a keyed red dot should show, builds its display info, and pushes changes to
 * registered listeners. Badge data comes from an IRedDotRepository built from the account token.
 * The repository is rebuilt on login and cleared on logout, and while it is null, queries answer
 * false, 0 or an empty string and updates are ignored. A dot shows when the remote badge compares
 * as newer than the locally saved copy, or when any badge it depends on shows. Hiding saves the
 * remote badge as the local one and reports the click. Listener calls reach the main thread either
 * directly or through a main-looper handler.
 */
package com.velvatra.lib.reddot;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.net.lift.ResultSubscriber;
import com.elralix.net.lift.RxSchedulers;
import com.velvatra.accountservice.AccountListener;
import com.velvatra.accountservice.AccountService;
import com.velvatra.accountservice.IAccountService;
import com.velvatra.accountservice.LoginType;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.lib.reddot.repo.Badge;
import com.velvatra.lib.reddot.repo.BadgeRepositoryImp;
import com.velvatra.lib.reddot.repo.IRedDotRepository;
import com.velvatra.lib.reddot.repo.net.BadgeApi;
import com.velvatra.util.base.ScreenUtil;
import com.velvatra.util.log.LogUtil;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RedDotManager {
    private static final String TAG = "RedDotManager";
    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile RedDotManager instance;
    public static String allTab = "all";
    /**
     * refresh falls back to this tab code when it is given an empty one.
     */
    public String homeTab;
    public String chatPage;

    private IRedDotRepository repository;

    /**
     * Keys are badge tag ids. The outer map is concurrent, while each value is a plain HashSet
     * filled by addListener.
     */
    private Map<String, Set<RedDotListener>> listenerMap;
    private Handler handler;

    private RedDotManager() {
        AppMethodBeat.i(27325);
        homeTab = "home_tab";
        chatPage = "chat_page";
        listenerMap = new ConcurrentHashMap<>();
        // Bound to the main looper so that dispatch from a background thread can move listener
        // calls onto the main thread.
        handler = new Handler(Looper.getMainLooper());

        // Without an account service the constructor returns early. The repository stays null and
        // no account listener is added, so this instance reports no dots for its whole life.
        if (ARouter.getInstance().navigation(IAccountService.class) == null) {
            AppMethodBeat.o(27325);
            return;
        }

        initRepository();
        // Keeps the repository tied to the signed-in account: login rebuilds it with the new
        // token, and logout drops it.
        AccountService.getInstance().addListener(new AccountListener() {
            @Override
            public void onLogin(IAccountService accountService, LoginType type) {
                AppMethodBeat.i(27316);
                RedDotManager.this.initRepository();
                AppMethodBeat.o(27316);
            }

            @Override
            public void onLogout(IAccountService accountService) {
                AppMethodBeat.i(27317);
                // After logout, every method that reads the repository sees null and returns
                // early.
                RedDotManager.this.repository = null;
                AppMethodBeat.o(27317);
            }

            @Override
            public void onUpdated(IAccountService accountService) {
            }
        });
        AppMethodBeat.o(27325);
    }


    public static RedDotManager getInstance() {
        AppMethodBeat.i(27323);
        if (instance == null) {
            synchronized (RedDotManager.class) {
                if (instance == null) {
                    instance = new RedDotManager();
                }
            }
        }
        RedDotManager result = instance;
        AppMethodBeat.o(27323);
        return result;
    }

    private void initRepository() {
        AppMethodBeat.i(27327);
        String token = AccountService.getInstance().getToken();
        // An empty token leaves the field as it was rather than replacing it.
        if (TextUtils.isEmpty(token)) {
            AppMethodBeat.o(27327);
            return;
        }
        this.repository = new BadgeRepositoryImp(EnvironmentService.getInstance().getContext(), token);
        AppMethodBeat.o(27327);
    }

    // region get info

    public boolean hasRedDot(String key) {
        AppMethodBeat.i(27329);
        // The field is copied locally so a logout on another thread cannot null it between the
        // check and the reads below.
        IRedDotRepository repo = repository;
        if (TextUtils.isEmpty(key) || repo == null) {
            AppMethodBeat.o(27329);
            return false;
        }
        Badge remote = repo.getRemote(key);
        // Type 0 never shows a dot, whatever its version or depends.
        if (remote == null || remote.type == 0) {
            AppMethodBeat.o(27329);
            return false;
        }

        // A leaf badge with an empty or "0" version has nothing to compare against the local copy,
        // so it stays hidden.
        if ((remote.depends == null || remote.depends.isEmpty()) &&
                (TextUtils.isEmpty(remote.version) || "0".equals(remote.version))) {
            AppMethodBeat.o(27329);
            return false;
        }

        Badge local = repo.getLocal(key);
        // A positive result means the remote badge is newer than the one saved when the dot was
        // last hidden.
        if (remote.compareTo(local) > 0) {
            AppMethodBeat.o(27329);
            return true;
        }

        // Otherwise the dot shows if any dependency shows, checked recursively. For example, a
        // parent that depends on A and B shows while either child does.
        if (remote.depends != null) {
            for (String depend : remote.depends) {
                if (hasRedDot(depend)) {
                    AppMethodBeat.o(27329);
                    return true;
                }
            }
        }
        AppMethodBeat.o(27329);
        return false;
    }

    /**
     * Returns null only for an empty key. In every other case it returns info whose show flag is
     * false when there is no dot.
     */
    public RedDotInfo getRedDotInfo(String key) {
        AppMethodBeat.i(27331);
        if (TextUtils.isEmpty(key)) {
            AppMethodBeat.o(27331);
            return null;
        }
        RedDotInfo ret = new RedDotInfo();
        ret.key = key;
        if (hasRedDot(key)) {
            ret.show = true;
            Badge remote = repository.getRemote(key);
            ret.type = remote.type;
            ret.sideText = remote.sideText;
            // Types 1, 5 and 7 use showText, types 2 and 3 use the count text, type 4 shows a bare
            // dot with no text, and type 6 carries the icon. Any other type is hidden. Text-based
            // types are also hidden when their text comes out empty.
            switch (remote.type) {
                case 1:
                case 5:
                case 7:
                    ret.text = remote.showText;
                    if (TextUtils.isEmpty(ret.text)) {
                        ret.show = false;
                    }
                    break;
                case 2:
                case 3:
                    ret.text = getCountText(key);
                    if (TextUtils.isEmpty(ret.text)) {
                        ret.show = false;
                    }
                    break;
                case 4:
                    break;
                case 6:
                    ret.text = remote.icon;
                    if (!TextUtils.isEmpty(remote.iconSize)) {
                        // icon size is given as "width*height"
                        String[] size = remote.iconSize.split("\\*");
                        // For example, "20*16" gives 20 dp and 16 dp converted to pixels. A part
                        // that is not a number parses as 0, and a string without exactly two parts
                        // leaves width and height unset.
                        if (size.length == 2) {
                            ret.width = ScreenUtil.dpToPx((float) parseInt(size[0]));
                            ret.height = ScreenUtil.dpToPx((float) parseInt(size[1]));
                        }
                    }
                    break;
                default:
                    ret.show = false;
                    break;
            }
        }
        AppMethodBeat.o(27331);
        return ret;
    }

    private int getCount(String key) {
        AppMethodBeat.i(27332);
        IRedDotRepository repo = repository;
        if (TextUtils.isEmpty(key) || repo == null) {
            AppMethodBeat.o(27332);
            return 0;
        }
        Badge remote = repo.getRemote(key);
        // A badge whose dot does not show contributes 0, even if it has a non-zero showCount.
        if (remote == null || !hasRedDot(key)) {
            AppMethodBeat.o(27332);
            return 0;
        }
        int count = remote.showCount;
        List<String> depends = remote.depends;
        // A badge with depends ignores its own showCount and sums its children's counts. For
        // example, children with counts 3 (shown) and 5 (already hidden) give 3.
        if (depends != null && !depends.isEmpty()) {
            count = 0;
            for (String depend : depends) {
                count = count + getCount(depend);
            }
        }
        AppMethodBeat.o(27332);
        return count;
    }

    private String getCountText(String key) {
        AppMethodBeat.i(27333);
        int count = getCount(key);
        // A zero count gives an empty string, which getRedDotInfo turns into a hidden dot.
        if (count == 0) {
            AppMethodBeat.o(27333);
            return "";
        }

        Badge badge = repository.getRemote(key);
        int max = badge.countMax;
        // A max of 0 or less means no cap. For example, a count of 120 with countMax 99 and
        // countSuf "+" gives "99+".
        if (max > 0 && count > max) {
            String text = max + badge.countSuf;
            AppMethodBeat.o(27333);
            return text;
        }
        String text = String.valueOf(count);
        AppMethodBeat.o(27333);
        return text;
    }

    // endregion

    // region 隐藏小红点

    public void hideRedDot(String key) {
        AppMethodBeat.i(27334);
        // The one-argument form always notifies listeners.
        hideRedDot(key, true);
        AppMethodBeat.o(27334);
    }

    public void hideRedDot(String key, boolean back) {
        AppMethodBeat.i(27336);
        IRedDotRepository repo = repository;
        if (TextUtils.isEmpty(key) || repo == null) {
            AppMethodBeat.o(27336);
            return;
        }
        Badge badge = repo.getRemote(key);
        if (badge == null) {
            AppMethodBeat.o(27336);
            return;
        }
        // Saves the current remote badge as the local copy that hasRedDot compares against.
        repository.saveLocal(badge);
        // When back is false, listeners are not told, but the local save and the click report
        // still happen.
        if (back) {
            notifyAffected(key);
        }
        BadgeApi.reportClick(key, badge.version).subscribe(new ResultSubscriber());
        LogUtil.log("Hide reddot : " + badge);
        AppMethodBeat.o(27336);
    }

    // endregion

    // region refresh

    public void refreshAll() {
        AppMethodBeat.i(27338);
        refresh(allTab);
        AppMethodBeat.o(27338);
    }

    public void refreshHomeTab() {
        AppMethodBeat.i(27340);
        refresh(homeTab);
        AppMethodBeat.o(27340);
    }

    public void refresh(String tabCode) {
        AppMethodBeat.i(27342);
        // Without a repository nothing is fetched and no listener is called.
        if (repository == null) {
            AppMethodBeat.o(27342);
            return;
        }
        if (TextUtils.isEmpty(tabCode)) {
            tabCode = homeTab;
        }

        repository.fetchRemote(tabCode).subscribe(new ResultSubscriber<List<Badge>>() {
            @Override
            protected void onSuccess(List<Badge> result) {
                AppMethodBeat.i(27319);
                handleBadges(result);
                AppMethodBeat.o(27319);
            }

            protected void handleBadges(List<Badge> result) {
                AppMethodBeat.i(27318);
                // The fetched list is not inspected further here. A non-empty result re-dispatches
                // every registered key, not only the keys returned.
                if (result == null || result.isEmpty()) {
                    AppMethodBeat.o(27318);
                    return;
                }
                notifyAllListeners();
                AppMethodBeat.o(27318);
            }
        });
        AppMethodBeat.o(27342);
    }

    // endregion

    // region updateBadges

    public void updateBadges(final List<Badge> badges) {
        AppMethodBeat.i(27344);
        final IRedDotRepository repo = repository;
        if (repo == null || badges == null) {
            AppMethodBeat.o(27344);
            return;
        }

        // The repository is written first, and then each updated badge's own key is notified. Keys
        // that only depend on an updated badge are not notified here, unlike in hideRedDot.
        Flowable.just(badges).doOnNext(new Consumer<List<Badge>>() {
            @Override
            public void accept(List<Badge> it) throws Exception {
                AppMethodBeat.i(27364);
                repo.saveRemote(it);
                AppMethodBeat.o(27364);
            }
        }).compose(RxSchedulers.ioToMain()).subscribe(new Consumer<List<Badge>>() {
            @Override
            public void accept(List<Badge> it) throws Exception {
                AppMethodBeat.i(27362);
                for (Badge badge : badges) {
                    notifyKey(badge.tagId);
                }
                AppMethodBeat.o(27362);
            }
        });
        AppMethodBeat.o(27344);
    }

    // endregion

    // region listen

    public void addListener(String key, RedDotListener listener) {
        AppMethodBeat.i(27346);
        if (TextUtils.isEmpty(key) || listener == null) {
            AppMethodBeat.o(27346);
            return;
        }

        Set<RedDotListener> listeners = listenerMap.get(key);
        // The first listener for a key creates its set. Adding the same listener again has no
        // effect because the set ignores duplicates.
        if (listeners == null) {
            listeners = new HashSet<>();
            listeners.add(listener);
            listenerMap.put(key, listeners);
        } else {
            listeners.add(listener);
        }
        AppMethodBeat.o(27346);
    }

    public void removeListener(String key, RedDotListener listener) {
        AppMethodBeat.i(27348);
        if (TextUtils.isEmpty(key) || listener == null) {
            AppMethodBeat.o(27348);
            return;
        }
        Set<RedDotListener> listeners = listenerMap.get(key);
        if (listeners == null) {
            AppMethodBeat.o(27348);
            return;
        }
        // An emptied set stays in the map, and the notify loops skip empty sets.
        listeners.remove(listener);
        AppMethodBeat.o(27348);
    }

    // endregion

    // region notify listeners

    private void notifyAffected(final String key) {
        AppMethodBeat.i(27350);
        // Notifies the key itself and every listened key whose depends chain reaches it, so a
        // parent's count updates when a child is hidden.
        for (Map.Entry<String, Set<RedDotListener>> entry : listenerMap.entrySet()) {
            String k = entry.getKey();
            Set<RedDotListener> listeners = entry.getValue();
            if (listeners == null || listeners.isEmpty()) {
                continue;
            }
            if (TextUtils.equals(k, key)) {
                dispatch(key, listeners);
            } else if (dependsOn(k, key)) {
                dispatch(k, listeners);
            }
        }
        AppMethodBeat.o(27350);
    }

    /**
     * Hands the key's current info to its listeners again.
     */
    public void refreshRedDot(String key) {
        notifyKey(key);
    }

    private void notifyKey(String key) {
        AppMethodBeat.i(27352);
        Set<RedDotListener> listeners = listenerMap.get(key);
        if (listeners == null || listeners.isEmpty()) {
            AppMethodBeat.o(27352);
            return;
        }
        dispatch(key, listeners);
        AppMethodBeat.o(27352);
    }


    private boolean dependsOn(String parent, String key) {
        AppMethodBeat.i(27354);
        IRedDotRepository repo = repository;
        if (repo == null) {
            AppMethodBeat.o(27354);
            return false;
        }
        // Walks depends depth first and returns true as soon as the key appears anywhere beneath
        // the parent.
        Badge badge = repo.getRemote(parent);
        if (badge == null || badge.depends == null || badge.depends.isEmpty()) {
            AppMethodBeat.o(27354);
            return false;
        }
        for (String d : badge.depends) {
            if (TextUtils.equals(d, key) || dependsOn(d, key)) {
                AppMethodBeat.o(27354);
                return true;
            }
        }
        AppMethodBeat.o(27354);
        return false;
    }

    private void notifyAllListeners() {
        AppMethodBeat.i(27356);
        for (Map.Entry<String, Set<RedDotListener>> entry : listenerMap.entrySet()) {
            Set<RedDotListener> listeners = entry.getValue();
            if (listeners == null || listeners.isEmpty()) {
                continue;
            }
            dispatch(entry.getKey(), listeners);
        }
        AppMethodBeat.o(27356);
    }

    private void dispatch(final String key, final Set<RedDotListener> listeners) {
        AppMethodBeat.i(27358);
        // On the main thread, listeners are called directly. Otherwise the call is posted, so
        // listeners always run on the main looper.
        if (isMainThread()) {
            for (RedDotListener listener : listeners) {
                // Info is rebuilt for each listener, so each one gets a fresh object that reflects
                // the repository at call time.
                listener.onRedDotChanged(getRedDotInfo(key));
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The posted run uses the same set object, so listeners added or removed
                    // before it runs are reflected.
                    notifyListeners(listeners, key);
                }
            });
        }
        AppMethodBeat.o(27358);
    }

    private void notifyListeners(final Set<RedDotListener> listeners, String key) {
        AppMethodBeat.i(27361);
        for (RedDotListener listener : listeners) {
            listener.onRedDotChanged(getRedDotInfo(key));
        }
        AppMethodBeat.o(27361);
    }

    private boolean isMainThread() {
        AppMethodBeat.i(27359);
        // Compares the current thread with the main looper's thread. The main looper exists in any
        // Android process.
        boolean result = Thread.currentThread().equals(Looper.getMainLooper().getThread());
        AppMethodBeat.o(27359);
        return result;
    }

    // endregion

    static int parseInt(String str) {
        AppMethodBeat.i(27360);
        int value;
        try {
            // A null or non-numeric string yields 0 instead of throwing, which the icon size
            // parsing relies on.
            value = Integer.parseInt(str);
        } catch (Exception e) {
            AppMethodBeat.o(27360);
            return 0;
        }
        AppMethodBeat.o(27360);
        return value;
    }

}
