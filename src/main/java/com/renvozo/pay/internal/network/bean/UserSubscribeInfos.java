/*
 * Carries one subscription record from the subscription query as public snake_case fields, with no
 * accessors and no validation. Amounts and every timestamp stay strings, while type, period and
 * status codes are ints. Channel details sit in channel_info, and toString renders the whole
 * record on one line.
 */
package com.renvozo.pay.internal.network.bean;

/**
 * 用户订阅信息
 */
public class UserSubscribeInfos {
    public String out_pay_id;
    public String agreement_id;
    public String third_pay_id;
    public String third_agreement_id;
    public String payer_uid;
    public String subject;
    /**
     * All three amounts are strings, so any arithmetic or comparison needs the caller to parse
     * them first.
     */
    public String amount;
    public String total_amount;
    public String plan_amount;
    public int business_type;
    public int period;
    public int current_period;
    public int period_type;
    public int product_type;
    public String pay_channel;
    public int status;
    public int pay_status;
    public String pay_at;
    public String sign_time;
    public String valid_time;
    public String invalid_time;
    public String create_at;
    public UserSubscribeChannelInfo channel_info;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are printed bare. A null string
        // prints as 'null' inside the quotes, and channel_info goes through its own toString. For
        // example, a fresh instance shows out_pay_id='null', status=0 and channel_info=null.
        final StringBuilder sb = new StringBuilder("UserSubscribeInfos{");
        sb.append("out_pay_id='").append(out_pay_id).append('\'');
        sb.append(", agreement_id='").append(agreement_id).append('\'');
        sb.append(", third_pay_id='").append(third_pay_id).append('\'');
        sb.append(", third_agreement_id='").append(third_agreement_id).append('\'');
        sb.append(", payer_uid='").append(payer_uid).append('\'');
        sb.append(", subject='").append(subject).append('\'');
        sb.append(", amount='").append(amount).append('\'');
        sb.append(", total_amount='").append(total_amount).append('\'');
        sb.append(", plan_amount='").append(plan_amount).append('\'');
        sb.append(", business_type=").append(business_type);
        sb.append(", period=").append(period);
        sb.append(", current_period=").append(current_period);
        sb.append(", period_type=").append(period_type);
        sb.append(", product_type=").append(product_type);
        sb.append(", pay_channel='").append(pay_channel).append('\'');
        sb.append(", status=").append(status);
        sb.append(", pay_status=").append(pay_status);
        sb.append(", pay_at='").append(pay_at).append('\'');
        sb.append(", sign_time='").append(sign_time).append('\'');
        sb.append(", valid_time='").append(valid_time).append('\'');
        sb.append(", invalid_time='").append(invalid_time).append('\'');
        sb.append(", create_at='").append(create_at).append('\'');
        sb.append(", channel_info=").append(channel_info);
        sb.append('}');
        return sb.toString();
    }
}
