/*
 * Declares storage operations, each keyed by a url string, for three kinds of records: dispatch
 * results, dispatch states with an attached log string, and raw dispatch results. Each kind has
 * save, lookup and single delete, and each has a bulk delete.
 */
package com.danikula.videocache.lib3.db;

import androidx.annotation.Keep;

@Keep
public interface DispatchDao {

    void saveDispatchResult(DispatchResultEntity object);

    void updateDispatchResult(String url, String beanJson);

    DispatchResultEntity getDispatchResult(String url);

    void deleteDispatchResult(String url);

    void deleteDispatchResults();

    int countDispatchResult(String url);

    void saveDispatchState(DispatchStateEntity object);

    /**
     * There are two updateDispatchState overloads: this one writes an int and a string, the other
     * writes only the int.
     */
    void updateDispatchState(String url, int toInt, String toString);

    void updateDispatchLog(String url, String string);

    void updateDispatchState(String url, int toInt);


    void deleteDispatchStates();

    void deleteDispatchState(String url);

    int countDispatchState(String url);

    DispatchStateEntity getDispatchState(String url);


    void saveDispatchRawResult(DispatchResultRawEntity object);

    DispatchResultRawEntity getDispatchRawResult(String url);

    void deleteDispatchRawResult(String url);

    void deleteRawDispatchData();

}
