/*
 * Drives two question lists that share one click callback. optionAdapter and questionAdapter are
 * QuestionAdapter instances; each inflates its own layout and binds a list of string resource ids.
 * A row's layout decides how it binds. Without an iv_icon view the row is numbered and clickable
 * as a whole; with one it gets a matching icon and separate icon and title listeners. Every
 * listener looks up onItemClickListener at tap time and passes it the row's id, so that field must
 * be set before a user can click.
 */
package account.help.faq;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.AndroidViewModel;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dreamavatar.R;

import java.util.List;

public final class QuestionViewModel extends AndroidViewModel {

    public QuestionAdapter optionAdapter;

    public QuestionAdapter questionAdapter;

    public OnItemClickListener onItemClickListener;

    /**
     * An inner class, so each holder belongs to a view model instance; iconView and indexView stay
     * null when the inflated layout lacks those ids, and binding checks for that.
     */
    public final class QuestionViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;

        public final TextView titleView;

        public TextView indexView;

        public QuestionViewHolder(View rootView) {
            super(rootView);
            this.iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
            View questionView = this.itemView.findViewById(R.id.tv_question);
            this.titleView = (TextView) questionView;
            this.indexView = (TextView) this.itemView.findViewById(R.id.tv_question_index);
        }
    }

    public final class QuestionAdapter extends RecyclerView.Adapter<QuestionViewHolder> {

        public final List<Integer> ids;

        public final int layoutId;

        /**
         * layoutId lets adapters inflate different rows with the same binding code; the id list is
         * kept by reference.
         */
        public QuestionAdapter(List<Integer> list, int layoutId) {
            this.ids = list;
            this.layoutId = layoutId;
        }

        @Override
        public int getItemCount() {
            return this.ids.size();
        }

        @Override
        public void onBindViewHolder(QuestionViewHolder questionViewHolder, int i) {
            Context context = questionViewHolder.itemView.getContext();
            int intValue = this.ids.get(i).intValue();
            ImageView iconView = questionViewHolder.iconView;
            // No icon view means the plain row style: the index view is optional and the whole
            // item reacts to taps.
            if (iconView == null) {
                TextView indexView = questionViewHolder.indexView;
                if (indexView != null) {
                    // Same numbering as the FAQ rows: position 1 shows "2" followed by the comma
                    // string.
                    indexView.setText(i + 1 + context.getString(R.string.account_sdk_comma));
                }
                questionViewHolder.titleView.setText(context.getString(intValue));
                questionViewHolder.itemView.setOnClickListener(new QuestionItemClickListener(QuestionViewModel.this, intValue));
                return;
            }
            questionViewHolder.titleView.setText(intValue);
            // Only these five string ids have an icon; any other id leaves the image view's
            // current picture in place.
            if (intValue == R.string.accountsdk_login_forget_password) {
                iconView.setImageResource(R.drawable.accountsdk_login_forget_password);
            } else if (intValue == R.string.accountsdk_query_login_method) {
                iconView.setImageResource(R.drawable.accountsdk_query_login_method);
            } else if (intValue == R.string.accountsdk_query_bind_method) {
                iconView.setImageResource(R.drawable.accountsdk_query_bind_method);
            } else if (intValue == R.string.account_sdk_no_email_verification_code_received) {
                iconView.setImageResource(R.drawable.account_sdk_no_email_verification_code_received);
            } else if (intValue == R.string.account_sdk_no_mobile_phone_verification_code_received) {
                iconView.setImageResource(R.drawable.account_sdk_no_mobile_phone_verification_code_received);
            }
            // In the icon style only the icon and the title are clickable, not the whole row; both
            // report the same id.
            iconView.setOnClickListener(new QuestionIconClickListener(QuestionViewModel.this, intValue));
            questionViewHolder.titleView.setOnClickListener(new QuestionTextClickListener(QuestionViewModel.this, intValue));
        }

        @Override
        public QuestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            QuestionViewModel questionViewModel = QuestionViewModel.this;
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutId, viewGroup, false);
            // Because the holder is an inner class, it must be created through the view model
            // instance.
            return questionViewModel.new QuestionViewHolder(itemView);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(int i);
    }

    public QuestionViewModel(Application application) {
        super(application);
    }

    public final OnItemClickListener getOnItemClickListener() {
        return this.onItemClickListener;
    }
}
