/*
 * Renders the home screen as up to four stacked sections (workers, material stores, companies,
 * house leases), one list item per section. processData wraps each non-empty list from HomeIndexVo
 * in its section bean and installs them. getDefItemViewType maps each bean to a view type, and
 * onBindViewHolder routes that type to a convert method that fills the section's container with
 * one freshly inflated card per entry. Each card carries its section index and its own index,
 * which are handed to the two optional click listeners; those listeners are read when cards are
 * built, so they must be set before binding.
 */
package cn.seltavex.design.module.client.home.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.client.home.vo.HomeIndexVo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.listener.OnAdapterExtendClickListener;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<Object, BaseRecyclerHolder> {
    /**
     * Receives taps on a whole card, with the section index and the card's index within that
     * section; it is read only when cards are built, so setting it later leaves already bound
     * cards without a handler until they are rebound.
     */
    private OnAdapterExtendClickListener onAdapterExtendClickListener;
    /**
     * Receives taps on one control inside a card: the image in a worker card, or the consult icon
     * in the other three card kinds.
     */
    private OnAdapterExtendClickListener onAdapterChildClickListener;
    /**
     * item_home is the layout whose tv_section_title and layout_container the convert methods fill
     * for every section type.
     */
    public HomeAdapter() {
        super(R.layout.item_home);
    }

    // Each section bean gets its own view type, handled in onBindViewHolder
    @Override
    protected int getDefItemViewType(int position) {
        Object object = getItem(position);
        // The type numbers only need to match the cases in onBindViewHolder; any other object
        // keeps the base class's type and is bound by the base class.
        if(object instanceof HomeIndexVo.HomeWorkerBean){
            return 1;
        }else if(object instanceof HomeIndexVo.HomeMaterialBean){
            return 4;
        }else if(object instanceof HomeIndexVo.HomeCompanyBean){
            return 2;
        }else if(object instanceof HomeIndexVo.HomeHouseBean){
            return 3;
        }
        return super.getDefItemViewType(position);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        switch (holder.getItemViewType()){
            case 1:
                // The data index is the holder's layout position minus the header count, because
                // header views take the first layout positions; with one header, layout position 3
                // reads mData.get(2).
                convertWorker(holder, mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            case 2:
                convertCompany(holder, mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            case 3:
                convertHouse(holder, mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            case 4:
                convertMaterial(holder, mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            default:
                // Any other view type is left to the base adapter; convert below is empty, so
                // nothing is drawn for a plain data item here.
                super.onBindViewHolder(holder,position);
        }
    }

    /**
     * Left empty because every section type is bound by the convert methods through
     * onBindViewHolder.
     */
    @Override
    protected void convert(BaseRecyclerHolder helper, Object item) {

    }

    private void convertWorker(BaseRecyclerHolder helper, Object item){
        if(item instanceof HomeIndexVo.HomeWorkerBean){
            HomeIndexVo.HomeWorkerBean worker = (HomeIndexVo.HomeWorkerBean) item;
            // Section index in mData with headers not counted; indexOf returns the first equal
            // entry, and this index is passed to every card's click listeners.
            int position = mData.indexOf(worker);
            LinearLayout layoutContainer = helper.getView(R.id.layout_container);
            // Holders are reused across binds, so old cards are removed first; without this, each
            // rebind would append another copy of the cards.
            layoutContainer.removeAllViews();
            helper.setText(R.id.tv_section_title,UIUtils.getString(R.string.a_recommend_worker));
            // A null list leaves the section showing its title with no cards.
            if (worker.HomeListWorker != null) {
                for (int i = 0; i < worker.HomeListWorker.size(); i++) {
                    HomeIndexVo.WorkersBean workersBean = worker.HomeListWorker.get(i);
                    layoutContainer.addView(getWorkerView(workersBean,position,i));
                }
            }
        }
    }
    private void convertMaterial(BaseRecyclerHolder helper, Object item){
        if(item instanceof HomeIndexVo.HomeMaterialBean){
            HomeIndexVo.HomeMaterialBean material = (HomeIndexVo.HomeMaterialBean) item;
            int position = mData.indexOf(material);
            LinearLayout layoutContainer = helper.getView(R.id.layout_container);
            layoutContainer.removeAllViews();
            helper.setText(R.id.tv_section_title,UIUtils.getString(R.string.a_recommend_material));
            if (material.HomeListMaterial != null) {
                for (int i = 0; i < material.HomeListMaterial.size(); i++) {
                    HomeIndexVo.MaterialStoresBean materialStoresBean = material.HomeListMaterial.get(i);
                    // Material stores use the generic business card layout; the loop builds them
                    // the same way as the worker cards.
                    layoutContainer.addView(getBusinessView(materialStoresBean,position,i));
                }
            }
        }
    }
    private void convertCompany(BaseRecyclerHolder helper, Object item){
        if(item instanceof HomeIndexVo.HomeCompanyBean){
            HomeIndexVo.HomeCompanyBean company = (HomeIndexVo.HomeCompanyBean) item;
            int position = mData.indexOf(company);
            LinearLayout layoutContainer = helper.getView(R.id.layout_container);
            layoutContainer.removeAllViews();
            helper.setText(R.id.tv_section_title,UIUtils.getString(R.string.a_recommend_company));
            if (company.HomeListCompanay != null) {
                for (int i = 0; i < company.HomeListCompanay.size(); i++) {
                    HomeIndexVo.CompaniesBean companiesBean = company.HomeListCompanay.get(i);
                    layoutContainer.addView(getCompanyView(companiesBean,position,i));
                }
            }
        }
    }
    private void convertHouse(BaseRecyclerHolder helper, Object item){
        if(item instanceof HomeIndexVo.HomeHouseBean){
            HomeIndexVo.HomeHouseBean house = (HomeIndexVo.HomeHouseBean) item;
            int position = mData.indexOf(house);
            LinearLayout layoutContainer = helper.getView(R.id.layout_container);
            layoutContainer.removeAllViews();
            helper.setText(R.id.tv_section_title,UIUtils.getString(R.string.a_recommend_house));
            if (house.HomeListHouse != null) {
                for (int i = 0; i < house.HomeListHouse.size(); i++) {
                    HomeIndexVo.HourseLeasesBean hourseLeasesBean = house.HomeListHouse.get(i);
                    layoutContainer.addView(getHouseView(hourseLeasesBean,position,i));
                }
            }
        }
    }
    private View getWorkerView(HomeIndexVo.WorkersBean workersBean,int position,int childPosition){
        // A new card is inflated for every entry on every bind, without a parent, so the XML
        // root's layout parameters are not applied and addView gives it the container's defaults.
        View view = View.inflate(mContext, R.layout.item_home_worker, null);
        ImageView iv_image = view.findViewById(R.id.iv_image);
        // The head portrait goes into the card's image view; ic_placeholder_1 is passed for both
        // drawable arguments.
        ImageManager.load(mContext,iv_image,workersBean.headPortrait,R.drawable.ic_placeholder_1,R.drawable.ic_placeholder_1);
        ((TextView)view.findViewById(R.id.tv_name)).setText(workersBean.name);
        ((TextView)view.findViewById(R.id.tv_type)).setText(TextUtils.isEmpty(workersBean.categoryName)? UIUtils.getString(R.string.a_other):workersBean.categoryName);
        ((TextView)view.findViewById(R.id.tv_distance)).setText(String.format("%1$s%2$.2f%3$s", UIUtils.getString(R.string.a_distance_),workersBean.distance, "km"));
        ((TextView)view.findViewById(R.id.tv_price)).setText(String.format("%1$s%2$.2f%3$s", "¥", workersBean.totalPrice, UIUtils.getString(R.string.a_unit_day)));
        // The listener is checked now, not at tap time, so cards built while it is null stay
        // without a handler until they are rebound.
        if(onAdapterExtendClickListener != null){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterExtendClickListener.onAdapterChildClick(v,position,childPosition);
                }
            });
        }
        // In worker cards the child listener is attached to the image; the other card kinds attach
        // it to the consult icon.
        if(onAdapterChildClickListener != null){
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterChildClickListener.onAdapterChildClick(v,position,childPosition);
                }
            });
        }
        return view;
    }

    private View getBusinessView(HomeIndexVo.MaterialStoresBean materialStoresBean,int position,int childPosition){
        // Material cards show name, main business and distance.
        View view = View.inflate(mContext, R.layout.item_business_list, null);
        ImageView iv_image = view.findViewById(R.id.iv_image);
        ImageManager.load(mContext,iv_image,materialStoresBean.fileId,R.drawable.ic_placeholder_1,R.drawable.ic_placeholder_1);
        ImageView iv_consult = view.findViewById(R.id.iv_consult);
        ((TextView)view.findViewById(R.id.tv_name)).setText(materialStoresBean.name);
        ((TextView)view.findViewById(R.id.tv_main)).setText(materialStoresBean.mainBusiness);
        ((TextView)view.findViewById(R.id.tv_distance)).setText(String.format("%1$s%2$s%3$s", UIUtils.getString(R.string.a_distance_),materialStoresBean.distance, "km"));
        if(onAdapterExtendClickListener != null){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterExtendClickListener.onAdapterChildClick(v,position,childPosition);
                }
            });
        }
        // Only the consult icon reports to the child listener; a tap elsewhere on the card reaches
        // the extend listener when one is set.
        if(onAdapterChildClickListener != null){
            iv_consult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterChildClickListener.onAdapterChildClick(v,position,childPosition);
                }
            });
        }
        return view;
    }
    private View getCompanyView(HomeIndexVo.CompaniesBean companiesBean,int position,int childPosition){
        View view = View.inflate(mContext, R.layout.item_company_list, null);
        ImageView iv_image = view.findViewById(R.id.iv_image);
        ImageManager.load(mContext,iv_image,companiesBean.fileId,R.drawable.ic_placeholder_1,R.drawable.ic_placeholder_1);
        // The text fields below each join a localized label with the raw value through %s; the
        // visitor count is placed between a_visitor_num_ and a_count.
        ImageView iv_consult = view.findViewById(R.id.iv_consult);
        ((TextView)view.findViewById(R.id.tv_name)).setText(companiesBean.name);
        ((TextView)view.findViewById(R.id.tv_introduce)).setText(String.format("%1$s%2$s", UIUtils.getString(R.string.a_introduce_),companiesBean.describe));
        ((TextView)view.findViewById(R.id.tv_num)).setText(String.format("%1$s%2$s%3$s", UIUtils.getString(R.string.a_visitor_num_),companiesBean.visitorNumber,UIUtils.getString(R.string.a_count)));
        ((TextView)view.findViewById(R.id.tv_address)).setText(String.format("%1$s%2$s", UIUtils.getString(R.string.a_address_),companiesBean.address));
        if(onAdapterExtendClickListener != null){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterExtendClickListener.onAdapterChildClick(v,position,childPosition);
                }
            });
        }
        if(onAdapterChildClickListener != null){
            iv_consult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterChildClickListener.onAdapterChildClick(v,position,childPosition);
                }
            });
        }
        return view;
    }
    private View getHouseView(HomeIndexVo.HourseLeasesBean hourseLeasesBean,int position,int childPosition){
        View view = View.inflate(mContext, R.layout.item_house, null);
        ImageView iv_image = view.findViewById(R.id.iv_image);
        ImageManager.load(mContext,iv_image,hourseLeasesBean.fileId,R.drawable.ic_placeholder_1,R.drawable.ic_placeholder_1);
        // House cards fill only price and address; the price uses two decimals and the per-month
        // unit, so 3000 becomes ¥3000.00 followed by a_unit_month.
        ImageView iv_consult = view.findViewById(R.id.iv_consult);
        ((TextView)view.findViewById(R.id.tv_price)).setText(String.format("%1$s%2$.2f%3$s", "¥", hourseLeasesBean.price,UIUtils.getString(R.string.a_unit_month)));
        ((TextView)view.findViewById(R.id.tv_address)).setText(String.format("%1$s%2$s", UIUtils.getString(R.string.a_address_),hourseLeasesBean.address));
        if(onAdapterExtendClickListener != null){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterExtendClickListener.onAdapterChildClick(v,position,childPosition);
                }
            });
        }
        if(onAdapterChildClickListener != null){
            iv_consult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterChildClickListener.onAdapterChildClick(v,position,childPosition);
                }
            });
        }
        return view;
    }

    /**
     * Rebuilds the section list from a HomeIndexVo and returns how many sections it holds, from 0
     * to 4. Sections are always ordered workers, materials, companies, houses, and a null or empty
     * list adds no section; for example, with only materials and houses present the list is
     * [material, house], the method returns 2, and those sections get indices 0 and 1.
     */
    public int processData(HomeIndexVo homeIndexVo) {
        List<Object> data = new ArrayList<>();
        // A null response returns 0 before anything is cleared, so the sections already shown stay
        // on screen.
        if (homeIndexVo == null) {
            return data.size();
        }
        if (homeIndexVo.workers != null && homeIndexVo.workers.size() > 0) {
            data.add(new HomeIndexVo.HomeWorkerBean(homeIndexVo.workers));
        }
        if (homeIndexVo.materialStores != null && homeIndexVo.materialStores.size() > 0) {
            data.add(new HomeIndexVo.HomeMaterialBean(homeIndexVo.materialStores));
        }
        if (homeIndexVo.companies != null && homeIndexVo.companies.size() > 0) {
            data.add(new HomeIndexVo.HomeCompanyBean(homeIndexVo.companies));
        }
        if (homeIndexVo.hourseLeases != null && homeIndexVo.hourseLeases.size() > 0) {
            data.add(new HomeIndexVo.HomeHouseBean(homeIndexVo.hourseLeases));
        }
        // The old list is cleared before setNewData installs the new one and refreshes the
        // RecyclerView.
        mData.clear();
        setNewData(data);
        return data.size();
    }

    public void setOnAdapterExtendClickListener(OnAdapterExtendClickListener onAdapterExtendClickListener){
        this.onAdapterExtendClickListener = onAdapterExtendClickListener;
    }
    /**
     * Set both listeners before data arrives, because cards only pick them up while they are being
     * built.
     */
    public void setOnAdapterChildClickListener(OnAdapterExtendClickListener onAdapterChildClickListener){
        this.onAdapterChildClickListener = onAdapterChildClickListener;
    }
}
