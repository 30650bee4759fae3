package cn.seltavex.design.module.client.car.adapter;

import cn.seltavex.design.module.server.adapter.GridImageAdapter;
import cn.seltavex.design.module.server.vo.temp.GridImageVo;

import java.util.List;

/**
 * The GridImageAdapter grid, with the picture, delete and add cells all reported as child clicks.
 */
public class PictureSelectAdapter extends GridImageAdapter {

    public PictureSelectAdapter(List<GridImageVo> data, int max) {
        super(data, max, true);
    }
}
