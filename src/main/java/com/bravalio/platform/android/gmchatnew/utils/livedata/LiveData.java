/*
 * Holds one value and, on setValue, calls onChanged with it on each registered observer in the
 * caller's thread. setValueWithoutNotify and getValue touch only the value, and clear drops all
 * observers.
 */
package com.bravalio.platform.android.gmchatnew.utils.livedata;

import java.util.ArrayList;

public class LiveData<T> {

    private ArrayList<Observer<? super T>> mObservers = new ArrayList<Observer<? super T>>();

    private Object mData;

    public LiveData(){

    }

    public LiveData(Object defaultValue){
        mData = defaultValue;
    }

    private void notifyChanged() {
        // Walks from the last registered observer to the first, so later observers hear first.
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onChanged((T) mData);
        }
    }

    /**
     * 注册数据接收者
     *
     * @param observer 数据变化时被通知的接收者
     */
    public void observe(Observer<? super T> observer) {
        mObservers.add(observer);
    }

    /**
     * 设置通知源并通知注册的数据接受者接受数据
     */
    public void setValue(T value) {
        mData = value;
        notifyChanged();
    }

    public void setValueWithoutNotify(T value) {
        mData = value;
    }

    public void clear(){
        mObservers.clear();
    }

    public T getValue(){
        return (T) mData;
    }

}
