package cn.seltavex.design.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.seltavex.design.R;

/**
 * TabBar 的子项：上图标下文字，选中态由图标 selector 与文字颜色表现
 */
public class NormalTabItem extends LinearLayout {
    private ImageView ivIcon;
    private TextView tvTitle;

    public NormalTabItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.widget_tab_item, this);
        ivIcon = findViewById(R.id.iv_tab_icon);
        tvTitle = findViewById(R.id.tv_tab_title);
    }

    public NormalTabItem init(@DrawableRes int icon, String title) {
        ivIcon.setImageResource(icon);
        tvTitle.setText(title);
        return this;
    }
}
