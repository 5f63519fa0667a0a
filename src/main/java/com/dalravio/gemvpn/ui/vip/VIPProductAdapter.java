/*
 * Binds the plan list to carousel cards: each card shows name, info, a price whose first character
 * is drawn at 12 dp, a device-count line whose number is drawn at 15 dp, and a tag that is hidden
 * when the plan has none. The card at the static gSelectIndex is fully opaque and the others are
 * half transparent, so whoever changes that index must call notifyDataSetChanged for the highlight
 * to move.
 */
package com.dalravio.gemvpn.ui.vip;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.ui.listener.OnRecyclerViewItemClickListener;
import com.dalravio.gemvpn.utils.DisplayUtils;

import java.util.List;

public class VIPProductAdapter extends RecyclerView.Adapter<VIPProductAdapter.ProductViewHolder> {
    private List<Product> mProductList;
    private Context mContext;
    private OnRecyclerViewItemClickListener mClickItemListener;

    /**
     * Shared by all instances and written from VIPProduct; -1 means nothing is selected, which
     * leaves every card at half opacity.
     */
    public static int gSelectIndex = -1;

    public VIPProductAdapter(Context context, List<Product> productList, OnRecyclerViewItemClickListener listener) {
        mContext = context;
        mProductList = productList;
        this.mClickItemListener = listener;
    }

    /**
     * Returns null instead of throwing for a null list or a position outside 0..size-1; with three
     * items, position 3 or -1 gives null.
     */
    public Product getItemData(int position) {
        if (mProductList == null || position > mProductList.size() - 1 || position < 0) {
            return null;
        }
        return mProductList.get(position);
    }

    public void reloadData(List<Product> list) {
        mProductList = list;
        notifyDataSetChanged();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_product, parent, false);
        return new ProductViewHolder(view, mClickItemListener);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        if (position == gSelectIndex) {
            holder.rlRoot.setAlpha(1.0f);
        } else {
            holder.rlRoot.setAlpha(0.5f);
        }

        Product data = mProductList.get(position);

        SpannableStringBuilder prices = new SpannableStringBuilder(data.productPrice);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
        // For price $9.99 only the leading $ is set to 12, the true flag above making that unit dp
        // rather than px.
        prices.setSpan(absoluteSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.tvProductPrice.setText(prices);

        String deviceCountStr = Integer.toString(data.deviceCount);
        String promotion4 = String.format(holder.itemView.getResources().getString(R.string.vip_promotion_4), data.deviceCount);
        SpannableStringBuilder spb = new SpannableStringBuilder(promotion4);
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(15, true);
        // The span covers as many leading characters as the count has digits, so count 10 sizes
        // the first two characters at 15 dp, which lands on the number when the format string
        // starts with it.
        spb.setSpan(textSize, 0, deviceCountStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.tvDevice.setText(spb);

        holder.tvProductName.setText(data.productNameResId);
        holder.tvProductInfo.setText(data.productInfoResId);

        // The else branch must make the tag visible again, because a recycled holder may have been
        // hidden while bound to another plan.
        if (data.tagResId == -1) {
            holder.rlTag.setVisibility(View.GONE);
        } else {
            holder.rlTag.setVisibility(View.VISIBLE);
            holder.tvProductTag.setText(data.tagResId);
        }
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    /**
     * Non-static so it can reach the adapter's context for sizing; that context must be an
     * Activity because of the cast below.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlRoot;

        TextView tvProductName;
        TextView tvProductPrice;
        TextView tvDevice;
        TextView tvProductInfo;

        RelativeLayout rlTag;
        TextView tvProductTag;


        public ProductViewHolder(View view, OnRecyclerViewItemClickListener listener) {
            super(view);
            this.rlRoot = view.findViewById(R.id.item_vip_product);
            GalleryLayoutManager.LayoutParams params = (GalleryLayoutManager.LayoutParams) this.rlRoot.getLayoutParams();
            // Each card is half the screen width, for example 540 px on a 1080 px wide screen.
            params.width = DisplayUtils.getScreenWidth((Activity) VIPProductAdapter.this.mContext)/2;
            this.tvProductName = view.findViewById(R.id.item_product_name);
            this.tvProductPrice = view.findViewById(R.id.item_product_price);
            this.tvDevice = view.findViewById(R.id.vip_promotion_devices);
            this.tvProductInfo=view.findViewById(R.id.vip_product_info);

            this.rlTag = view.findViewById(R.id.item_vip_tag);
            this.tvProductTag = view.findViewById(R.id.item_tag_name);

            // The position is read at click time, so it stays correct after items move.
            view.setOnClickListener(v -> listener.onItemClick(v, getAbsoluteAdapterPosition()));
        }
    }

    /**
     * Plain value holder; tagResId -1 marks a plan with no tag.
     */
    public static class Product {
        public String productId;                        //商品id
        public int productNameResId;                    //商品时长
        public int productInfoResId;                    //商品描述
        public int productPromotionResId;               //商品推广信息
        public String productPrice;                     //商品价格
        public int tagResId;                            //商品标签
        public int deviceCount;                         //终端数

        public Product(String id, int name, int info, int promotion, String price, int tagResid, int deviceCount) {
            this.productId = id;
            this.productNameResId = name;
            this.productInfoResId = info;
            this.productPromotionResId = promotion;
            this.productPrice = price;
            this.tagResId = tagResid;
            this.deviceCount = deviceCount;
        }
    }
}
