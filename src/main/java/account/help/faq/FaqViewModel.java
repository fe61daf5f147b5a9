/*
 * Holds the adapter for an FAQ list and defines what it uses. FaqBean pairs an answer string
 * resource id with an optional description resource id. FaqAdapter binds a list of beans into rows
 * inflated from accountsdk_faq_item, and FaqViewHolder caches each row's three text views.
 * RecyclerView calls onCreateViewHolder to build a holder, then onBindViewHolder for each shown
 * position, which numbers the row and fills or hides the description.
 */
package account.help.faq;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.AndroidViewModel;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dreamavatar.R;

import java.util.List;

public final class FaqViewModel extends AndroidViewModel {

    public FaqAdapter adapter;

    public static final class FaqAdapter extends RecyclerView.Adapter<FaqViewHolder> {

        public final List<FaqBean> faqs;

        public FaqAdapter(List<FaqBean> list) {
            // The list is kept by reference, not copied, so later changes to it only appear once
            // the adapter is notified.
            this.faqs = list;
        }

        @Override
        public int getItemCount() {
            return this.faqs.size();
        }

        @Override
        public void onBindViewHolder(FaqViewHolder faqViewHolder, int i) {
            FaqBean faqBean = this.faqs.get(i);
            Context context = faqViewHolder.answerView.getContext();
            // i + 1 is added as an int before the string is appended, so position 0 shows "1"
            // followed by the account_sdk_comma string.
            faqViewHolder.indexView.setText(i + 1 + context.getString(R.string.account_sdk_comma));
            faqViewHolder.answerView.setText(faqBean.answer);
            // Resource ids are positive, so a desc of 0 marks an entry with no description.
            if (faqBean.desc > 0) {
                faqViewHolder.descView.setText(faqBean.desc);
                faqViewHolder.descView.setVisibility(View.VISIBLE);
                return;
            }
            // Rows are recycled, so a holder that showed a description for an earlier item must be
            // hidden again; GONE also frees its space.
            faqViewHolder.descView.setVisibility(View.GONE);
        }

        @Override
        public FaqViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.accountsdk_faq_item, viewGroup, false);
            return new FaqViewHolder(itemView);
        }
    }

    public static final class FaqBean {

        public final int answer;

        public final int desc;

        public FaqBean(int answer, int desc) {
            this.answer = answer;
            this.desc = desc;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof FaqBean)) {
                return false;
            }
            FaqBean faqBean = (FaqBean) obj;
            if (this.answer != faqBean.answer) {
                return false;
            }
            if (this.desc != faqBean.desc) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Uses both fields that equals compares; for answer 2 and desc 3 the hash is 2 * 31 +
            // 3 = 65.
            return (this.answer * 31) + this.desc;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("FaqBean(answer=");
            sb.append(this.answer);
            sb.append(", desc=");
            sb.append(this.desc);
            sb.append(')');
            return sb.toString();
        }
    }

    public static final class FaqViewHolder extends RecyclerView.ViewHolder {

        public final TextView indexView;

        public final TextView answerView;

        public final TextView descView;

        /**
         * Each id must exist in the inflated layout as a TextView, or the cast or a later setText
         * fails.
         */
        public FaqViewHolder(View view) {
            super(view);
            View indexRoot = view.findViewById(R.id.tv_faq_answer_index);
            this.indexView = (TextView) indexRoot;
            View answerRoot = view.findViewById(R.id.tv_faq_answer);
            this.answerView = (TextView) answerRoot;
            View descRoot = view.findViewById(R.id.tv_faq_answer_desc);
            this.descView = (TextView) descRoot;
        }
    }

    public FaqViewModel(Application application) {
        super(application);
    }
}
