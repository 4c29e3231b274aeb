/*
 * Shows address rows in one of two layouts, chosen by the mode passed to setType. In
 * AddressActivity.TYPE_EDIT mode every row gets view type 1001, which inflates the edit layout and
 * binds through convertEdit. Any other mode falls back to the base adapter's default path and
 * convert, which only shows text.
 */
package com.renvato.project.module.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvato.project.R;
import com.renvato.project.module.activity.AddressActivity;
import com.renvato.project.module.basic.base.BaseRecyclerHolder;
import com.renvato.project.module.vo.AddressListVo;

public class AddressAdapter extends BaseQuickAdapter<AddressListVo.AreaListVo, BaseRecyclerHolder> {

    /**
     * Starts at 0 until setType is called.
     */
    int type;

    public AddressAdapter() {
        super(R.layout.item_address);
    }

    public void setType(int type) {
        this.type = type;
        // Rebinds every row so that a mode switch swaps layouts at once.
        notifyDataSetChanged();
    }

    @Override
    protected int getDefItemViewType(int position) {
        // TYPE_EDIT forces every row to the edit view type 1001. Any other value defers to the base
        // adapter.
        if (this.type == AddressActivity.TYPE_EDIT) {
            return 1001;
        }
        return super.getDefItemViewType(position);
    }

    @Override
    protected BaseRecyclerHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1001) {
            return this.createBaseViewHolder(this.getItemView(R.layout.item_address_edit, parent));
        } else {
            return super.onCreateDefViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        if (holder.getItemViewType() == 1001) {
            // The holder position counts header views, so the header count is subtracted; with one
            // header, position 3 maps to item 2.
            convertEdit(holder, getItem(position - getHeaderLayoutCount()));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, AddressListVo.AreaListVo item) {
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_mobile, item.phone);
        helper.setText(R.id.tv_address, item.address);
    }

    private void convertEdit(BaseRecyclerHolder helper, AddressListVo.AreaListVo item) {
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_mobile, item.phone);
        helper.setText(R.id.tv_address, item.address);
        // Registers child views with the base adapter so that its child click listener receives
        // taps on default, edit and delete.
        helper.addOnClickListener(R.id.iv_default);
        helper.addOnClickListener(R.id.tv_default);
        helper.addOnClickListener(R.id.tv_edit);
        helper.addOnClickListener(R.id.tv_delete);
        // An item type of 0 shows the checked box; any other value shows it empty.
        helper.setImageResource(R.id.iv_default, item.type == 0 ? R.drawable.ic_choose_square : R.drawable.ic_unchoose_square);
    }

}
