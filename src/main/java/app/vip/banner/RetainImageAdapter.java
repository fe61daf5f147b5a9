/*
 * Feeds a RecyclerView with images that repeat without end: the reported item count is
 * Integer.MAX_VALUE and each position maps back into dataSet by modulo, so scrolling cycles
 * through the list. Each item is inflated from one layout and its image is loaded with Glide.
 */
package app.vip.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.widget.RoundedImageView;

import java.util.List;

public final class RetainImageAdapter extends RecyclerView.Adapter {

    /**
     * Must hold at least one entry, since binding takes the position modulo its size.
     */
    public List<Integer> dataSet;

    /**
     * Created lazily from the first parent's context and then reused for every item.
     */
    public LayoutInflater inflater;

    public RetainImageAdapter(List<Integer> dataSet) {
        this.dataSet = dataSet;
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    public final static class RetainImageViewHolder extends RecyclerView.ViewHolder {
        public final RoundedImageView imageView;

        public RetainImageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.retain_item_iv);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = this.inflater.inflate(R.layout.mtsub_vip__item_vip_sub_retain_item,
                parent, false);
        return new RetainImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RetainImageViewHolder retainImageViewHolder = (RetainImageViewHolder)holder;
        RequestManager requestManager = Glide.with(retainImageViewHolder.imageView.getContext());
        // Example: with three images, position 7 binds index 7 % 3 = 1.
        requestManager.load(this.dataSet
                        .get(position % this.dataSet.size()))
                .into(retainImageViewHolder.imageView);
    }
}
