/*
 * Generic list adapter that inflates one named layout per row and leaves all data binding to a
 * caller-supplied ItemBinder. The binder receives the holder, the row position, the current
 * selection and the whole list. The selection is only an index held here: selectIndex redraws the
 * rows, and getSelectedItem resolves the index against the list.
 */
package com.belbevo.sdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belbevo.sdk.util.ViewHolder;

import java.util.List;

/**
 * 通用适配器（一般用于列表界面）
 *
 */
public class SelectableAdapter<T> extends BaseAdapter {

  private Context context;
  private List<T> items;
  /**
   * -1 means nothing is selected; getSelectedItem then returns null through the range check in
   * getItem.
   */
  private int selectedIndex = -1;
  private ItemBinder itemBinder;
  private String itemLayout;

  private SelectableAdapter(){}

  public SelectableAdapter(Context context,
                           List<T> items, String itemLayout) {
    this.context = context;
    // The list is kept by reference, not copied, and getItems hands back the same object. Outside
    // changes therefore show up after notifyDataSetChanged.
    this.items = items;
    this.itemLayout = itemLayout;
  }

  public void setItemBinder(ItemBinder itemBinder) {
    this.itemBinder = itemBinder;
  }

  /**
   * Only stores the index; unlike selectIndex, it does not redraw the list.
   */
  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  @Override
  public int getCount() {
    if (items == null || items.isEmpty()) {
      return 0;
    }
    return items.size();
  }

  @Override public T getItem(int position) {
    if (items == null || items.isEmpty()) {
      return null;
    }
    // Out-of-range positions, including -1, yield null instead of throwing.
    if(position>= 0 && position< items.size()){
      return items.get(position);
    }
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder = ViewHolder.obtain(context, convertView, parent, itemLayout);
    View rootView = holder.getRootView();
    // With no binder set, the inflated row is returned with no data bound.
    if(itemBinder!=null){
      itemBinder.bindItem(holder, position, selectedIndex, items);//通过回调来绑定视图与数据
    }
    return rootView;
  }

  public void selectIndex(int index) {
    this.selectedIndex = index;
    notifyDataSetChanged();
  }

  public T getSelectedItem() {
    return getItem(selectedIndex);
  }

  public List<T> getItems() {
    return items;
  }


  /**
   * 视图绑定
   */
  public interface ItemBinder<T> {

    /**
     * 绑定视图
     *
     * @param holder 视图控制器
     * @param position 当前位置
     * @param selectedIndex 当前选中项
     * @param list 数据集合
     */
    void bindItem(ViewHolder holder, int position,int selectedIndex, List<T> list);
  }


}
