package com.renvozo.pay.event;

/**
 * Event inside the pay SDK: 258 closes the uri entry screen, 259 closes the channel picker.
 */
public class PayInnerEvent extends BaseBusEvent {
    private final int type;
    private final int subType;
    private final Object data;

    /**
     * subType and data are read only by toString; getType is the only accessor.
     */
    public PayInnerEvent(int type, int subType, Object data) {
        this.type = type;
        this.subType = subType;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "PayInnerEvent(type=" + type + ", subType=" + subType + ", data=" + data + ")";
    }
}
