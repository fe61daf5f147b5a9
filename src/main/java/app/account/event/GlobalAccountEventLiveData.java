/*
 * A single process-wide shared AccountEventLiveData, created eagerly when the class loads.
 */
package app.account.event;

//全局单例的账号事件 LiveData
public final class GlobalAccountEventLiveData extends AccountEventLiveData {


    public final static GlobalAccountEventLiveData instance = new GlobalAccountEventLiveData();



}
