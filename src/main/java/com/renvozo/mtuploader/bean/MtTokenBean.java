package com.renvozo.mtuploader.bean;

import java.util.List;

/**
 * One group of upload tokens from the token server: a token per provider (mtyun, qiniu) and the
 * order in which the providers are to be tried.
 */
public class MtTokenBean {
    /**
     * Provider names in order. MtUploadService$a uses only the first entry, and any value other
     * than "mtyun" means qiniu.
     */
    private List<String> order;
    private MtTokenItem mtyun;
    private MtTokenItem qiniu;

    public List<String> getOrder() {
        return order;
    }

    public void setOrder(List<String> order) {
        this.order = order;
    }

    public MtTokenItem getMtyun() {
        return mtyun;
    }

    public void setMtyun(MtTokenItem mtyun) {
        this.mtyun = mtyun;
    }

    public MtTokenItem getQiniu() {
        return qiniu;
    }

    public void setQiniu(MtTokenItem qiniu) {
        this.qiniu = qiniu;
    }

    /**
     * Drops both tokens and empties the order, keeping the list itself.
     */
    public void clearBean() {
        mtyun = null;
        qiniu = null;
        // A null order stays null. Either way the bean then fails the empty-order check in
        // MtUploadService$a.
        if (order != null) {
            order.clear();
        }
    }

    @Override
    public String toString() {
        return "MtTokenBean{order=" + order + ", mtyun=" + mtyun + ", qiniu=" + qiniu + '}';
    }
}
