package app.ui.adapter;

import android.view.View;

/**
 * <DataType> 列表项数据类型
 */
public abstract class RecyclerHolderHandler<DataType> {

    /**
     * Set by the adapter that owns this handler.
     */
    public MultiTypeAdapter adapter;

    /**
     * 获取布局ID
     */
    public abstract int getLayoutId();

    /**
     * 初始化ItemView
     *
     * @param itemView 列表项
     */
    public abstract void initItemView(View itemView, int viewType);

    /**
     * 绑定列表项与数据
     *
     * @param holder   列表项Holder
     * @param viewData 列表项数据
     * @param position 列表项位置索引
     */
    public abstract void bindItem(RecyclerItemHolder holder,
                                  RecyclerViewData<DataType> viewData,
                                  int position);
}
