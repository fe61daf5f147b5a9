/*
 * Forwards a tap on a whole plain-style question row to the owning QuestionViewModel's
 * OnItemClickListener, passing the row's string resource id.
 */
package account.help.faq;

import android.view.View;

public final class QuestionItemClickListener implements View.OnClickListener {

    public final QuestionViewModel owner;

    public final int resId;

    public QuestionItemClickListener(QuestionViewModel questionViewModel, int resId) {
        this.owner = questionViewModel;
        this.resId = resId;
    }

    @Override
    public final void onClick(View view) {
        owner.getOnItemClickListener().onItemClick(resId);
    }
}
