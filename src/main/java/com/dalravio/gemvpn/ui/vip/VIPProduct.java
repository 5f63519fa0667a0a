/*
 * Drives the plan carousel: it holds the list of five plans, sizes the RecyclerView to a third of
 * the screen height, lays it out horizontally with a scaling GalleryLayoutManager and tracks the
 * selected plan in VIPProductAdapter's static gSelectIndex, which the adapter also reads to
 * highlight the selected card. On each change of selection it rebinds the cards and reports the
 * new plan to the listener.
 */
package com.dalravio.gemvpn.ui.vip;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.ui.listener.OnRecyclerViewItemClickListener;
import com.dalravio.gemvpn.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class VIPProduct {

    public interface IProductDataListener {
        void onDataChanged(VIPProductAdapter.Product product);
    }

    private IProductDataListener listener;

    private RecyclerView mRecyclerView;
    private VIPProductAdapter mAdapter;

    /**
     * This order is the carousel order and the index space of gSelectIndex; each entry holds id,
     * name, info and promotion string resources, a price label, a tag resource or -1 for none, and
     * a device count.
     */
    List<VIPProductAdapter.Product> products = new ArrayList<VIPProductAdapter.Product>() {
        {
            add(new VIPProductAdapter.Product("com.gem.day", R.string.vip_product_1day, R.string.vip_product_1day_info, R.string.vip_product_1day_promotion, "$0.99", -1, 3));
            add(new VIPProductAdapter.Product("com.gem.month", R.string.vip_product_monthly, R.string.vip_product_monthly_info, R.string.vip_product_monthly_promotion, "$9.99", -1, 3));
            add(new VIPProductAdapter.Product("com.gem.year", R.string.vip_product_annual, R.string.vip_product_annual_info, R.string.vip_product_annual_promotion, "$59.99", R.string.tag_save50, 5));

            add(new VIPProductAdapter.Product("com.gem.monthpro", R.string.vip_product_monthly_pro, R.string.vip_product_monthly_info, R.string.vip_product_monthly_promotion, "$19.99", -1, 10));
            add(new VIPProductAdapter.Product("com.gem.yearpro", R.string.vip_product_annual_pro, R.string.vip_product_annual_info, R.string.vip_product_annual_promotion, "$119.99", R.string.tag_save50, 20));
        }
    };

    public VIPProduct(Activity context, IProductDataListener listener) {

        this.listener = listener;
        this.mRecyclerView = context.findViewById(R.id.vip_product);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.mRecyclerView.getLayoutParams();
        // Changes the existing LayoutParams object in place; the cast requires the RecyclerView's
        // parent to be a LinearLayout.
        params.height = DisplayUtils.getScreenHeight(context)/3;
        //设置布局管理器
        GalleryLayoutManager manager = new GalleryLayoutManager(RecyclerView.HORIZONTAL);
        // The carousel starts at position 0, with no selection left from an earlier screen.
        VIPProductAdapter.gSelectIndex = -1;
        manager.attach(this.mRecyclerView, 0);
        //手动设置Item转换器，实现由大及小缩放
        manager.setItemTransformer(new ScaleTransformer());
        mAdapter = new VIPProductAdapter(context, products, new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a card only scrolls to it; gSelectIndex changes only in the
                // item-selected listener below.
                mRecyclerView.smoothScrollToPosition(position);
            }
        });
        this.mRecyclerView.setAdapter(mAdapter);

        //monitor scroll
        manager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                // Repeated reports of the same position are ignored, so the cards rebind and the
                // listener fires once per change.
                if (VIPProductAdapter.gSelectIndex != position) {
                    VIPProductAdapter.gSelectIndex = position;
                    Handler handler = new Handler(Looper.myLooper());
                    // Deferred by 50 ms and reads gSelectIndex afresh when it runs, so if the
                    // selection moved again in the meantime, both posted runs report the latest
                    // plan.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            if (listener != null) {
                                listener.onDataChanged(products.get(VIPProductAdapter.gSelectIndex));
                            }
                        }
                    }, 50);
                }
            }
        });
    }

    /**
     * Returns null until the first selection has been reported, because the constructor resets
     * gSelectIndex to -1.
     */
    public VIPProductAdapter.Product getCurrentProduct() {
        if (VIPProductAdapter.gSelectIndex == -1) {
            return null;
        }
        return products.get(VIPProductAdapter.gSelectIndex);
    }

}
