/*
 * Plain data bean that carries a push client id and the device's operator, OS, model and network
 * type.
 */
package com.renvozo.library.account.open;

import androidx.annotation.Keep;

import com.renvozo.library.account.bean.AccountSdkBaseBean;

@Keep
public class DeviceMessage  extends AccountSdkBaseBean {
 
    private String gid;//getui 的cid
    private String clientOperator;//客户端当前运营商
    private String clientOs;//客户端当前使用的操作系统
    private String clientModel;//客户端手机型号
    private String clientNetwork;//客户端当前使用的网络类型

    /**
     * Only gid is set here; the other fields stay null until their setters are called.
     */
    public DeviceMessage(String gid) {
        this.gid = gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGid() {
        return gid;
    }

    public void setClientOperator(String clientOperator) {
        this.clientOperator = clientOperator;
    }

    public String getClientOperator() {
        return clientOperator;
    }

    public void setClientOs(String clientOs) {
        this.clientOs = clientOs;
    }

    public String getClientOs() {
        return clientOs;
    }

    public void setClientModel(String clientModel) {
        this.clientModel = clientModel;
    }

    public String getClientModel() {
        return clientModel;
    }

    public void setClientNetwork(String clientNetwork) {
        this.clientNetwork = clientNetwork;
    }

    public String getClientNetwork() {
        return clientNetwork;
    }
}
