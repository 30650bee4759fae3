package cn.seltavex.design.module.server.adapter;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.server.vo.temp.GridImageVo;
import cn.seltavex.design.module.server.vo.temp.UploadVo;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Grid of uploaded pictures followed by an add cell, which goes away while the grid holds max
 * pictures. iv_del reports as a child click; the picture (iv_look) and the add cell (fl_add) report
 * as row clicks, or as child clicks when childClicks is set.
 */
public class GridImageAdapter extends BaseQuickAdapter<GridImageVo, BaseRecyclerHolder> {
    private final int max;
    private final boolean childClicks;

    public GridImageAdapter(List<GridImageVo> data, int max) {
        this(data, max, false);
    }

    protected GridImageAdapter(List<GridImageVo> data, int max, boolean childClicks) {
        super(R.layout.item_grid_image, data);
        this.max = max;
        this.childClicks = childClicks;
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, GridImageVo item) {
        helper.setGone(R.id.fl_add, item.isAdd);
        helper.setGone(R.id.iv_look, !item.isAdd);
        helper.setGone(R.id.iv_del, !item.isAdd);
        if (!item.isAdd) {
            helper.setImageManager(mContext, R.id.iv_look, item.path, R.drawable.ic_placeholder_1, R.drawable.ic_placeholder_1);
        }
        helper.addOnClickListener(R.id.iv_del);
        if (childClicks) {
            helper.addOnClickListener(R.id.iv_look, R.id.fl_add);
        }
    }

    /**
     * Puts the uploaded picture before the add cell; ignored once the grid is full.
     */
    public void insertPicture(UploadVo vo) {
        if (canAddMax() <= 0) {
            return;
        }
        mData.add(getPictureCount(), new GridImageVo(false, vo.fileUrl, vo.fileId));
        if (canAddMax() == 0) {
            mData.remove(mData.size() - 1);
        }
        notifyDataSetChanged();
    }

    public void deletePicture(int position) {
        GridImageVo item = getItem(position);
        if (item == null || item.isAdd) {
            return;
        }
        mData.remove(position);
        if (mData.isEmpty() || !mData.get(mData.size() - 1).isAdd) {
            mData.add(new GridImageVo(true, "", ""));
        }
        notifyDataSetChanged();
    }

    public int getPictureCount() {
        int count = 0;
        for (GridImageVo item : mData) {
            if (!item.isAdd) {
                count++;
            }
        }
        return count;
    }

    public int canAddMax() {
        return max - getPictureCount();
    }

    public boolean isCanAdd(int position) {
        GridImageVo item = getItem(position);
        return item != null && item.isAdd;
    }

    /**
     * The pictures' file ids joined by ",".
     */
    public String getFileIdList() {
        StringBuilder sb = new StringBuilder();
        for (GridImageVo item : mData) {
            if (!item.isAdd) {
                sb.append(sb.length() == 0 ? "" : ",").append(item.fileId);
            }
        }
        return sb.toString();
    }
}
