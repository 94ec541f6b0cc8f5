package com.bravalio.platform.android.gmchatnew.utils.livedata;

/**
 * Receives every value set on the LiveData it observes.
 */
public interface Observer<T> {
    void onChanged(T t);
}
