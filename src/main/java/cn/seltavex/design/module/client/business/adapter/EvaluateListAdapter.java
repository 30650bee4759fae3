/*
 * Renders each review of an EvaluateListVo page as a row. The row shows the reviewer's avatar and
 * name, the formatted creation time, a read-only star rating and a horizontal strip of picture
 * thumbnails. convert fills the simple views first, then delegates to handleStar for the rating
 * and handlePicture for the strip. handlePicture builds one new ImageView per attached file
 * through getImageView.
 */
package cn.seltavex.design.module.client.business.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.client.business.vo.EvaluateListVo;
import cn.seltavex.widget.autolayout.utils.AutoUtils;
import cn.seltavex.widget.component.StarBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.utils.CommonTools;

public class EvaluateListAdapter extends BaseQuickAdapter<EvaluateListVo.ListBean, BaseRecyclerHolder> {
    public EvaluateListAdapter() {
        super(R.layout.item_evaluate_list);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, EvaluateListVo.ListBean item) {

        helper.setImageManager(mContext, R.id.mSelectableRoundedImageView, item.userFile, R.drawable.default_header, R.drawable.ic_placeholder_1);
        helper.setText(R.id.tv_name, item.userName);
        helper.setText(R.id.tv_time, CommonTools.getFormatTime(item.createTime));

        //星星数
        handleStar(helper, item);

        //图片
        handlePicture(helper, item);
    }

    /**
     * Shows startLevel as whole stars and disables touch changes, so the bar only displays the
     * rating.
     */
    private void handleStar(BaseRecyclerHolder helper, EvaluateListVo.ListBean item) {
        StarBar mStarBar = helper.getView(R.id.mStarBar);
        mStarBar.setStarMark(item.startLevel);
        mStarBar.setChangeable(false);
        mStarBar.setIntegerMark(true);
    }

    private void handlePicture(BaseRecyclerHolder helper, EvaluateListVo.ListBean item) {
        LinearLayout layout = helper.getView(R.id.ll_picture);
        // Row views are recycled, so the previous review's thumbnails must be cleared first or
        // they would stay on this row. This also leaves the strip empty when evaluateFiles is null
        // or empty.
        layout.removeAllViews();
        if (item.evaluateFiles == null || item.evaluateFiles.size() <= 0) {
            return;
        }
        for (int i = 0; i < item.evaluateFiles.size(); i++) {
            EvaluateListVo.ListBean.EvaluateFilesBean picture = item.evaluateFiles.get(i);
            layout.addView(getImageView(picture));
        }
    }

    private View getImageView(EvaluateListVo.ListBean.EvaluateFilesBean picture) {
        ImageView imageView = new ImageView(mContext);
        ImageManager.load(mContext, imageView, picture.fileId, R.drawable.ic_placeholder_1, R.drawable.ic_placeholder_1);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each thumbnail is a square whose side comes from AutoUtils scaling of 100. The 20 right
        // margin is set directly in pixels, without that scaling.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(100), AutoUtils.getPercentWidthSize(100));
        params.rightMargin = 20;
        imageView.setLayoutParams(params);
        return imageView;
    }
}
