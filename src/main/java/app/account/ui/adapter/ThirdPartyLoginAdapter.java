/*
 * RecyclerView adapter that lists the platforms held by a platform panel, and that panel also acts
 * as the click listener for every row. Each row is inflated through data binding and styled per
 * platform with a white icon and a background color. It also gets a label built from the platform
 * and the panel's last platform, and is tagged with its platform so the shared listener can tell
 * rows apart.
 */
package app.account.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.bean.AccountSdkPlatform;

import account.databinding.IconLabelBinding;
import account.bind.layout.PlatformPanel;

/**
 * 第三方登录列表
 *
 */
public final class ThirdPartyLoginAdapter extends RecyclerView.Adapter {

    public final PlatformPanel clickListener;
    public final ThirdPartyLoginViewModel viewModel;

    public ThirdPartyLoginAdapter(PlatformPanel clickListener,
                                  ThirdPartyLoginViewModel viewModel) {
        this.clickListener = clickListener;
        this.viewModel = viewModel;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the panel's list, so a change to that list needs an
        // adapter notify call before it shows.
        return clickListener.recentPlatforms.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThirdPartyLoginViewModel.DataBindingHolder bindingHolder = (ThirdPartyLoginViewModel.DataBindingHolder) holder;
        AccountSdkPlatform platform = clickListener.recentPlatforms.get(position);

        AccountSdkPlatform.setImageResourceWhite(platform, bindingHolder.binding.iconView);
        AccountSdkPlatform.setBackgroundColor(platform, bindingHolder.binding.getRoot());

        bindingHolder.binding.tvName.setText(AccountSdkPlatform.getLoginLabel(viewModel.getApplication(), platform, clickListener.lastPlatform));

        // Google rows get a dark text color from resources, and every other platform uses white.
        if (platform == AccountSdkPlatform.GOOGLE) {
            bindingHolder.binding.tvName.setTextColor(viewModel.getApplication().getColor(R.color.color161617));
        } else {
            bindingHolder.binding.tvName.setTextColor(Color.WHITE);
        }
        // The tag carries the platform to the shared click listener, because one listener serves
        // every row.
        bindingHolder.binding.getRoot().setTag(platform);
        bindingHolder.binding.getRoot().setOnClickListener(clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the item view to the list itself.
        IconLabelBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.account_item_third_party, parent, false);
        return new ThirdPartyLoginViewModel.DataBindingHolder(binding);
    }
}
