/*
 * Rebuilds the home list when configuration data arrives. If the config's home section has at
 * least one card, it sets the page background, clears the view model's items and adds a slogan
 * entry first. It then appends each card: type 1 cards go in as they are, and any other type
 * becomes a coming-soon entry built from the card's image and title. Finally, the activity's
 * adapter is told that the whole data set changed.
 */
package app.main.observer;

import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.renvozo.dacommon.entity.MainCardsEntity;
import com.renvozo.dacommon.entity.MainComingSoonEntity;
import com.renvozo.dacommon.entity.MainConfigEntity;
import com.renvozo.dacommon.entity.MainSloganEntity;
import com.renvozo.dreamavatar.R;
import com.renvozo.dreamavatar.ui.main.view.MainActivity;
import com.renvozo.dreamavatar.ui.main.vm.MainViewModel;

/**
 * 首页配置数据的观察者
 */
public final class MainConfigObserver implements Observer {

    public final MainActivity activity;

    @Override
    public final void onChanged(Object obj) {
        MainActivity activity = this.activity;
        MainConfigEntity config = (MainConfigEntity) obj;
        int i = MainActivity.defaultCode;
        // A null config, a null home section or an empty card list leaves the current items and
        // background untouched. For example, cards of types 1, 2, 1 yield slogan, card,
        // coming-soon, card.
        if ((config == null ? null : config.getHome()) != null && !config.getHome().getCards().isEmpty()) {
            ((ImageView) activity.getCachedView(R.id.mIvBg)).setBackgroundResource(R.mipmap.bg_main);

            ((MainViewModel) activity.getViewModel()).getItems().clear();

            // 添加标语
            ((MainViewModel) activity.getViewModel()).getItems().add(new MainSloganEntity(""));

            // 遍历所有的卡片
            for (MainCardsEntity cards: config.getHome().getCards()) {
                // 卡片
                if (cards.getType() == 1) {
                    ((MainViewModel) activity.getViewModel()).getItems().add(cards);
                } else {// 敬请期待
                    // 敬请期待对象
                    MainComingSoonEntity future = new MainComingSoonEntity(cards.getImg(), cards.getTitle());
                    ((MainViewModel) activity.getViewModel()).getItems().add(future);
                }
            }

            // 更新界面
            activity.adapter.notifyDataSetChanged();
        }
    }

    public MainConfigObserver(MainActivity activity) {
        this.activity = activity;
    }
}
