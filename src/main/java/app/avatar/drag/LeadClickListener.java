/*
 * A stateless, shared listener whose empty handler makes the view it is set on consume taps.
 */
package app.avatar.drag;

import android.view.View;

public final class LeadClickListener implements View.OnClickListener{

    public static final LeadClickListener INSTANCE = new LeadClickListener();

    @Override public final void onClick(View view){
        // 拦截点击，不传递到下层视图
    }

}
