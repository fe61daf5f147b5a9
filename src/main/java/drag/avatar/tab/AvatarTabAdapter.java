/*
 * Binds avatar entries into a RecyclerView through the multitype ItemViewBinder. createViewHolder
 * inflates the tab item layout, and bind fills in the name, loads the thumbnail with Glide and
 * logs a show event carrying the role id.
 */
package drag.avatar.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dacommon.entity.DaDragAvatarEntity;
import com.renvozo.dacommon.widget.SquareLayout;
import com.renvozo.dreamavatar.R;

import app.common.CommonUtilKt;
import app.multitype.ItemViewBinder;

/**
 * 人物适配器.
 *
 */
public final class AvatarTabAdapter extends ItemViewBinder<DaDragAvatarEntity, AvatarTabAdapter.AvatarTabHolder> {

    /**
     * Glide requests made in bind are tied to this context.
     */
    public Context context;

    @Override
    public AvatarTabHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.da_item_drag_avatar_tab_layout, viewGroup, false);
        return new AvatarTabHolder(view);
    }

    @Override
    public void bind(AvatarTabHolder holder, DaDragAvatarEntity item) {
        holder.nameText.setText(item.getName());
        com.bumptech.glide.Glide.with(context).load(item.getThumb().getUrl()).into(holder.avatarImage);
        // The event fires on every bind, so an item scrolled back into view logs it again.
        CommonUtilKt.trackEventWithParam("wonder_profilepage_popup_show", "digitalhuman_id", item.getRole_id());
    }

    public AvatarTabAdapter(Context context) {
        this.context = context;
    }

    public static final class AvatarTabHolder extends RecyclerView.ViewHolder {

        public final ImageView avatarImage;
        public final TextView nameText;

        /**
         * Looks up the avatar image and name views once per holder, so bind does no view lookups.
         */
        public AvatarTabHolder(View view) {
            super(view);
            this.avatarImage = (ImageView) view.findViewById(R.id.iv_avatar);
            this.nameText = (TextView) view.findViewById(R.id.text_view);
            SquareLayout avatarLayout = (SquareLayout) view.findViewById(R.id.rl_avatar);
        }
    }
}
