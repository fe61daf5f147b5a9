/*
 * RecyclerView adapter that shows a list of rights entries. Each entry has a key line and a value
 * line, and one highlighted word in the value line is coloured with the theme's highlight colour.
 * The inflater is created from the first parent's context and reused for every later view holder.
 */
package app.vip.banner;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.UserRightsInfoData;

import com.renvozo.dreamavatar.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RightsInfoAdapter extends RecyclerView.Adapter<RightsInfoAdapter.RightsInfoViewHolder> {
   public LayoutInflater inflater;
   public List<UserRightsInfoData.ShowItem> items;

   /**
    * The list is stored as given, not copied. getItemCount reads its size on each call, so whoever
    * changes the list must notify the adapter.
    */
   public RightsInfoAdapter(@NotNull List<UserRightsInfoData.ShowItem> dataSet) {
      super();
      this.items = dataSet;
   }

   @Override
   public void onBindViewHolder(@NotNull RightsInfoViewHolder holder, int position) {
      holder.tv1.setText(this.items.get(position).getKey());
      TextView tv2 = holder.tv2;
      String text = this.items.get(position).getValue();
      String linkWord = this.items.get(position).getLightWords();
      Context context = holder.tv2.getContext();
      SpannableStringBuilder builder = new SpannableStringBuilder(text);
      // position of the highlighted word inside the text
      int start = kotlin.text.StringsKt.indexOf(text, linkWord, 0, false);
      int end = linkWord.length() + start;
      TypedValue value = new TypedValue();
      context.getTheme().resolveAttribute(R.attr.mtsub_color_contentDescriptionHighlight, value, true);
      ForegroundColorSpan span = new ForegroundColorSpan(value.data);
      // 34 = Spanned.SPAN_EXCLUSIVE_INCLUSIVE
      if (start >= 0) {
         builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      }
      tv2.setText(builder);
   }

   @NotNull
   @Override
   public RightsInfoViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
      LayoutInflater inflater = this.inflater;
      if (inflater == null) {
         inflater = LayoutInflater.from(parent.getContext());
         this.inflater = inflater;
      }

      // Passing attachToRoot as false lets RecyclerView attach the row itself while the row still
      // uses the parent's layout params.
      View view = inflater.inflate(R.layout.mtsub_vip__item_vip_sub_rights_info_item, parent, false);
      return new RightsInfoViewHolder(view);
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   /**
    * Looks up the two text views once per inflated row, so binding only sets their text.
    */
   public static final class RightsInfoViewHolder extends RecyclerView.ViewHolder {
      @NotNull
      public final TextView tv1;
      @NotNull
      public final TextView tv2;

      public RightsInfoViewHolder(@NotNull View itemView) {
         super(itemView);
         this.tv1 = itemView.findViewById(R.id.mtsub_vip__rights_info_item_tv1);
         this.tv2 = itemView.findViewById(R.id.mtsub_vip__rights_info_item_tv2);
      }
   }
}
