package com.valrobex.lupingds.fromwjm.present;

import com.elmemex.base.retrofitnet.HttpUtils;
import com.valrobex.lupingds.fromwjm.model.AccountApi;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A presenter: the pages registered with it, and requests to the account server whose answers reach
 * them on the main thread.
 */
public abstract class BasePresent<C> {
    private final List<C> callbacks = new ArrayList<>();

    public void registerCallback(C callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(C callback) {
        callbacks.remove(callback);
    }

    protected void each(Consumer<C> call) {
        for (C callback : new ArrayList<>(callbacks)) {
            call.accept(callback);
        }
    }

    protected static AccountApi api() {
        return HttpUtils.setService(AccountApi.class);
    }

    /** Runs the request off the main thread; the answer, or the failure, comes back on it. */
    protected <T> void request(Observable<T> call, Consumer<T> onAnswer, Runnable onFailure) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onAnswer::accept, error -> onFailure.run());
    }
}
